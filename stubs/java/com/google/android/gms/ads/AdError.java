/*
 * Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls).
 * It shows no ads and contacts no server: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
