/*
 * Replacement for the bottom bar library (not served here), with the members the app calls.
 */
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
