/*
 * Checked exception whose message is meant for the user, as the hourly rate screen shows it
 * directly.
 */
package com.nordadex.android.mishmaron.exceptions;

public class UserException extends Exception {
    public UserException(String message) {
        super(message);
    }
}
