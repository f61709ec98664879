/*
 * Hooks around the pager's own scaling: onPreTransform runs before the page is scaled and
 * onPostTransform after, so the second can override it.
 */
package circle.game.ui.infinitecycleviewpager.infinitecycleviewpager;

import android.view.View;

/**
 * Told about every page as the pager moves: position is the page's offset from the centre in page
 * widths, 0 for the page that has settled there.
 */
public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
