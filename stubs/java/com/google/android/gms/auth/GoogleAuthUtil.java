/*
 * Stand-in for Google Play services' token source, which google-api-client-android's
 * GoogleAccountCredential calls: there is no Google server, so the token is a plain one naming the
 * account, which the local Drive replacement (com.nordadex.stubs.drive) accepts.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account selected");
        }
        return "local." + accountName;
    }

    /**
     * Nothing is cached, so there is nothing to clear.
     */
    public static void clearToken(Context context, String token) {
    }
}
