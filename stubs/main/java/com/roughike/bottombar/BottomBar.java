/*
 * Replacement for the bottom bar library (not served here), with the members the app calls: a row
 * of tabs, the child views of the layout, one of them selected. Like the library, setting the
 * listener reports the tab already selected, and a tap reports a tab that was not selected.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#1565C0"), UNSELECTED = Color.parseColor("#90A4AE");
    private OnTabSelectListener listener;
    private View selected;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Fixed background colors mark the selected tab, whereas the library tints icon and
            // title by its active and inactive color attributes.
            getChildAt(i).setBackgroundColor(UNSELECTED);
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    if (tab != selected)
                        select(tab);
                }
            });
        }
        if (getChildCount() > 0)
            select(getChildAt(0));
    }

    private void select(View tab) {
        if (selected != null)
            selected.setBackgroundColor(UNSELECTED);
        selected = tab;
        tab.setBackgroundColor(SELECTED);
        if (listener != null)
            listener.onTabSelected(tab.getId());
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        if (selected != null)
            listener.onTabSelected(selected.getId());
    }
}
