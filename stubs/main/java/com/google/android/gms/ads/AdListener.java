/*
 * Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): plain,
 * an ad never loads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
