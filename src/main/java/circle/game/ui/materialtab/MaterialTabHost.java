/*
 * Lays tabs out in a horizontal LinearLayout with equal weights and tracks a single selected
 * index. A tap compares its tab's position with that index to choose between reselecting, or
 * unselecting then selecting, and the underline is redrawn across all tabs on each change.
 */
package circle.game.ui.materialtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs side by side. A tap selects its tab and tells the tab's listener; the selected
 * tab is underlined in the accent colour.
 */
public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<MaterialTab>();
    private int accentColor = Color.WHITE;
    /**
     * -1 means none yet; the first addTab sets it to 0.
     */
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAccentColor(int color) {
        accentColor = color;
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        // Width 0 with weight 1 gives every tab an equal share of the host's width.
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.position == selected) {
                    tab.listener.onTabReselected(tab);
                    return;
                }
                // The previous tab hears onTabUnselected before the new one hears onTabSelected,
                // and the underline moves in between.
                if (selected >= 0)
                    tabs.get(selected).listener.onTabUnselected(tabs.get(selected));
                setSelectedNavigationItem(tab.position);
                tab.listener.onTabSelected(tab);
            }
        });
        // The first tab added is selected silently, without its listener being told.
        if (selected < 0)
            setSelectedNavigationItem(0);
    }

    /**
     * Marks the tab at position as selected, without telling its listener.
     */
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs)
            tab.view.setBackground(tab.position == position ? underline(accentColor) : null);
    }

    private static Drawable underline(int color) {
        LayerDrawable line = new LayerDrawable(new Drawable[]{new ColorDrawable(color), new ColorDrawable(Color.parseColor("#3F51B5"))});
        // The tab's own colour leaves the bottom 6 px of the accent showing.
        line.setLayerInset(1, 0, 0, 0, 6);
        return line;
    }
}
