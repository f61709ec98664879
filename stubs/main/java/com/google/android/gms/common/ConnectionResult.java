/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.common;

import android.app.Activity;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The stand-in has no sign-in screen to resolve a failure with.
     */
    public boolean hasResolution() {
        return false;
    }

    /**
     * Starts nothing, where the real call opens the screen that resolves the failure.
     */
    public void startResolutionForResult(Activity activity, int requestCode) {
    }
}
