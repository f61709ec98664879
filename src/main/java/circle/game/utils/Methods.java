/*
 * Reads five toggle settings from the calling activity's preferences and returns the ones that are
 * on as fixed indices. The indices are 0 sound, 1 screen always on, 2 multi beat, 3 vibrate when
 * my player is killed, and 4 vibrate when the opponent player is killed.
 */
package circle.game.utils;

import android.app.Activity;

import circle.game.bead16.BaseActivity;

public class Methods {

    public static Integer[] getSettingsPrefs(Activity activity) {

        Integer[] toArray;

        // The activity must be a BaseActivity, or the cast throws ClassCastException.
        boolean isSound = ((BaseActivity) activity).getPreferenceBoolean(Prefs.IS_SOUND);
        boolean isScreenAlwaysOn = ((BaseActivity) activity).getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        boolean isMultiBeat = ((BaseActivity) activity).getPreferenceBoolean(Prefs.IS_MULTI_BEAT);
        boolean vibrateWhenMyPlayerKilled = ((BaseActivity) activity).getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED);
        boolean vibrateWhenOpponentPlayerKilled = ((BaseActivity) activity).getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED);

        String settingsString = "";

        if (isSound) {
            settingsString += "0" + ",";
        }

        if (isScreenAlwaysOn) {
            settingsString += "1" + ",";
        }

        if (isMultiBeat) {
            settingsString += "2" + ",";
        }
        if (vibrateWhenMyPlayerKilled) {
            settingsString += "3" + ",";
        }
        if (vibrateWhenOpponentPlayerKilled) {
            settingsString += "4";
        }

        if (settingsString.length() == 0) {
            // Returns null rather than an empty array when every toggle is off.
            return null;
        }

        // Example: with sound and multi beat on, the string is "0,2,"; split drops the trailing
        // empty piece, giving [0, 2].
        String[] split = settingsString.split(",");
        toArray = new Integer[split.length];
        int i = 0;
        for (String string : split) {
            toArray[i++] = Integer.parseInt(string);
        }

        return toArray;

    }
}
