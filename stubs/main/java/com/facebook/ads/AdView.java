/*
 * Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt): plain, an ad never
 * loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests nothing, where the SDK fetches a banner.
     */
    public void loadAd() {
    }
}
