/*
 * Stand-in for Google's User Messaging Platform (not served here). Consent is not required and ads
 * may be requested; no form is shown and no server is contacted.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
