package com.nordadex.android.mishmaron;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.nordadex.android.mishmaron";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.1.3";
  public static final int VERSION_CODE = 65;
  public static final long TIMESTAMP = 1712333527261L;
}
