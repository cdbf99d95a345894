/*
 * Stand-in for Google Play services' "services unavailable" auth error; GoogleAccountCredential
 * catches it by type. The stand-in token source never throws it.
 */
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
