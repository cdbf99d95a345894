/*
 * Stand-in for Google's User Messaging Platform (not served here). Consent is not required and ads
 * may be requested; no form is shown and no server is contacted.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
