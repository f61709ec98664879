/*
 * Collects drawable resource IDs for the selectable backgrounds and bead sets, and reads the
 * settings-screen label arrays from the app's string resources. The four ID arrays each hold four
 * entries and line up by index: position i gives set i+1's image in BEAD_SET and its two bead
 * images in BEAD_1 and BEAD_2.
 */
package circle.game.utils;

import android.content.Context;

import circle.game.bead16.R;

public class Resources {

    public static Integer[] BEAD_SET = {
            R.drawable.ic_bead_set_1,
            R.drawable.ic_bead_set_2,
            R.drawable.ic_bead_set_3,
            R.drawable.ic_bead_set_4
    };

    public static Integer[] BEAD_1 = {
            R.drawable.ic_bead_1_1,
            R.drawable.ic_bead_2_1,
            R.drawable.ic_bead_3_1,
            R.drawable.ic_bead_4_1
    };

    public static Integer[] BEAD_2 = {
            R.drawable.ic_bead_1_2,
            R.drawable.ic_bead_2_2,
            R.drawable.ic_bead_3_2,
            R.drawable.ic_bead_4_2
    };

    public static Integer[] BACKGROUND = {
            R.drawable.background,
            R.drawable.background_1,
            R.drawable.background_2,
            R.drawable.background_3
    };


    /**
     * Each getter looks the array up through the given Context on every call; nothing is cached
     * here.
     */
    public static String[] getSettingsMainTabTitle(Context context) {
        return context.getResources().getStringArray(R.array.tab_settings_titles);
    }

    public static String[] getSettingsGeneralItemTitle(Context context) {
        return context.getResources().getStringArray(R.array.settings_general_item_titles);
    }

    public static String[] getSettingsGeneralItemDescription(Context context) {
        return context.getResources().getStringArray(R.array.settings_general_item_description);
    }
}
