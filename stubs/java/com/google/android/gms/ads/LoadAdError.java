/*
 * Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls).
 * It shows no ads and contacts no server: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
