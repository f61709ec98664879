/*
 * Holds one tab's TextView, listener and index. The package-private constructor and fields let
 * MaterialTabHost create, place and number tabs, while the setters return the tab for chaining.
 */
package circle.game.ui.materialtab;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of a MaterialTabHost: a title, in white, underlined with the host's accent colour when
 * selected.
 */
public class MaterialTab {
    final TextView view;
    MaterialTabListener listener;
    /**
     * Set by MaterialTabHost.addTab to the tab's index in the host; 0 until then.
     */
    int position;

    MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(16);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    /**
     * The font file of that name in the assets.
     */
    public MaterialTab setTypeface(String fontName) {
        // Typeface.createFromAsset throws if the asset isn't a readable font.
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), fontName));
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }
}
