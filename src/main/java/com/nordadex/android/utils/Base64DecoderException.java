package com.nordadex.android.utils;

/**
 * Thrown by Base64.decode for text that is not valid Base64.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
