package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Play services' token error that the user can resolve through the given intent.
 */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
