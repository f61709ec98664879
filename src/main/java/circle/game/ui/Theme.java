/*
 * Turns the saved theme choices into bitmaps: each getter reads an index from the default shared
 * preferences and picks the matching resource from utils.Resources.
 */
package circle.game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import circle.game.gameboards.DesignMethods;
import circle.game.utils.Prefs;
import circle.game.utils.Resources;

/**
 * The background and bead set chosen in settings. The tick preferences index utils.Resources, 0
 * until a choice is made.
 */
public class Theme {

    private static int getTick(Context context, String tag) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(tag, 0);
    }

    /**
     * The chosen background stretched to width by actualHeight, the whole screen, less the
     * headerHeight rows on top and the bannerHeight rows at the bottom, so the board lines up with
     * the screen's own background.
     */
    public static Bitmap getBackgroundImage(Context context, int width, int actualHeight, int headerHeight, int bannerHeight) {
        Bitmap background = BitmapFactory.decodeResource(context.getResources(),
                Resources.BACKGROUND[getTick(context, Prefs.BACKGROUND_TICK)]);
        background = Bitmap.createScaledBitmap(background, width, actualHeight, true);
        // Keeps the rows from headerHeight up to actualHeight - bannerHeight. For example, a
        // height of 1920 with 200 and 150 gives a 1570-row bitmap starting at row 200. If the
        // header and banner together reach actualHeight, Bitmap.createBitmap throws
        // IllegalArgumentException.
        return Bitmap.createBitmap(background, 0, headerHeight, width, actualHeight - headerHeight - bannerHeight);
    }

    /**
     * The chosen bead of player 1 (the user) or 2 (the opponent).
     */
    public static Bitmap getBeadIcon(Context context, int player) {
        // Any player other than 1 gets the second bead set and its tick.
        Integer[] beads = player == 1 ? Resources.BEAD_1 : Resources.BEAD_2;
        return DesignMethods.getBeadIcon(context, beads[getTick(context, player == 1 ? Prefs.BEAD_1_TICK : Prefs.BEAD_2_TICK)]);
    }
}
