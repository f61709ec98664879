/*
 * Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): plain,
 * an ad never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Fixed at 50 dp, where the SDK picks 32, 50 or 90 by screen height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);
    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density);
    }
}
