/*
 * Stand-in for Google Play services' auth error that a user could resolve; GoogleAccountCredential
 * catches it by type. The stand-in token source never throws it.
 */
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
