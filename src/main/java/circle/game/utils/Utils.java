/*
 * Stateless static helpers for opening a page, checking an email, and formatting times and text.
 */
package circle.game.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Opens the page in the Facebook app when it is installed, else the url in a browser.
     */
    public static Intent getOpenFacebookIntent(Context context, String url, String pageId) {
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is missing, and
            // that exception selects the browser intent.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
    }

    public static boolean isEmailValid(String email) {
        // matches needs the whole string to fit the pattern, not just a part of it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStamp() {
        // Locale.US keeps ASCII digits whatever the device language. The time is in the default
        // time zone. Each call builds its own formatter, so no SimpleDateFormat instance is
        // shared.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * 3725 seconds give "01:02:05"; hours go past 24.
     */
    public static String secondToTimeFormat(int seconds) {
        // For 3725: 3725 / 3600 = 1 hour; 3725 / 60 = 62 and 62 % 60 = 2 minutes; 3725 % 60 = 5
        // seconds.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Each word with a capital first letter: "united states" gives "United States".
     */
    public static String capitalize(String text) {
        StringBuilder out = new StringBuilder(text);
        // Only a plain space starts a word, and the other letters keep their case: "rio-de usA"
        // gives "Rio-de UsA".
        for (int i = 0; i < out.length(); i++)
            if (i == 0 || out.charAt(i - 1) == ' ')
                out.setCharAt(i, Character.toUpperCase(out.charAt(i)));
        return out.toString();
    }
}
