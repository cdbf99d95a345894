package com.nordadex.android.utils;

/**
 * Standard Base64 (with padding, no line breaks) for AESObfuscator. The work is done by
 * android.util.Base64, which every API level has (java.util.Base64 needs API 26).
 */
public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 throws Base64DecoderException, so the caller can tell bad stored
     * data from a runtime failure.
     */
    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
