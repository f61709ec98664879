/*
 * Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): plain,
 * an ad never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Requests nothing and reports nothing, where the SDK fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
