/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        GoogleApiClient.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
