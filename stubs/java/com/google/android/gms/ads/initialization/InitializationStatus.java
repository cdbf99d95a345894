/*
 * Stand-in for the Google Mobile Ads SDK (no served version has the API this app calls).
 * It shows no ads and contacts no server: it only lets the app's ad code run.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
