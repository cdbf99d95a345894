/*
 * Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls).
 * It shows no ads and contacts no server: it only lets the app's ad code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = Collections::emptyMap;
        listener.onInitializationComplete(status);
    }
}
