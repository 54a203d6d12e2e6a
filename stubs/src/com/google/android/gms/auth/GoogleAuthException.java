package com.google.android.gms.auth;

/**
 * Stand-in for Play services' token error: the token service refused the request.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
