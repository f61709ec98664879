/*
 * Shared helpers for plain Activity screens. They read and write default SharedPreferences through
 * getPreference and the savePreference overloads, and other helpers build on that pair. saveAvatar
 * and getAvatar store a picture as a Base64 string. saveBoard writes a 9×5 grid as text, and
 * showUpdateAppDialog compares a server version string with the saved and installed versions
 * before choosing a dialog. The other methods open view or mail intents, set window flags or show
 * toasts.
 */
package circle.game.bead16;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;

/**
 * Offers the same helpers as BaseActivity, but on a plain Activity and with fewer members.
 */
public class PlainBaseActivity extends Activity {


    /**
     * Stores `version` under PREFS_APP_VERSION. showUpdateAppDialog passes the online version
     * here.
     */
    private void showNormalUpdateDialog(final String version) {
        // The dialog cannot be cancelled, and both buttons write the same preference.
        new MaterialDialog.Builder(this)
                .title("New Update Available!")
                .content("Please update to the current version.")
                .cancelable(false)
                .titleColor(getResources().getColor(R.color.blue))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Later")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // After this is saved, showUpdateAppDialog returns early for the same
                        // online version, so this dialog appears once per version.
                        savePreference(Prefs.PREFS_APP_VERSION, version);
                        finish();
                        // The activity is finished first, then the store page for this package
                        // opens.
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        savePreference(Prefs.PREFS_APP_VERSION, version);
                    }
                })
                .show();
    }

    /**
     * Both buttons close the activity, and nothing is saved, so a later check can show the dialog
     * again.
     */
    private void showRestrictUpdateDialog() {
        new MaterialDialog.Builder(this)
                .title("Version Expired!")
                .content("Please update to the current version.")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveColor(getResources().getColor(R.color.blue))
                .negativeColor(getResources().getColor(R.color.blue))
                .positiveText("Update")
                .negativeText("Exit")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                        // Opens the store page, but nothing records the choice, so a later check
                        // can block again.
                        rate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }


    /**
     * Opens the URL directly in a viewer, with no page id. Any country code other than "bd",
     * including none, selects the English page.
     */
    public void facebook() {
        String url = URLs.FACEBOOK_BANGLA;
        // A missing key reads back as Prefs.EMPTY, which does not equal "bd", so the English page
        // is chosen.
        if (!getPreference(Prefs.COUNTRY_CODE).equals("bd")) {
            url = URLs.FACEBOOK_ENGLISH;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * This variant reads the literal "avatar" key, which is the key saveAvatar writes. An empty
     * string returns null. Malformed Base64 throws here with no fallback.
     */
    public Bitmap getAvatar() {
        Bitmap bitmap=null;
        String str = getPreference("avatar");
        if (!str.equalsIgnoreCase("")) {
            //decode base64 string to image
            byte[] imageBytes = Base64.decode(str, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        }

        return bitmap;
    }

    public String getPreference(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Every getter reads the default SharedPreferences and falls back to a Prefs constant when
        // the key is missing.
        return shared_prefs.getString(tag, Prefs.EMPTY);
    }

    public boolean getPreferenceBoolean(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getBoolean(tag, Prefs.DEFAULT_BOOLEAN);
    }

    public boolean getPreferenceBooleanFalse(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getBoolean(tag, Prefs.DEFAULT_BOOLEAN_FALSE);
    }

    public int getPreferenceInt(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getInt(tag, Prefs.DEFAULT_INT);
    }

    public long getPreferenceLong(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getLong(tag, Prefs.DEFAULT_LONG);
    }

    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void keepScreenOn() {
        // The flag stays on until stopKeepingScreenOn clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    public void moreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio"));
        startActivity(intent);
    }

    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * Saves as JPEG, which drops alpha. The Base64 line breaks added by DEFAULT are accepted by
     * the DEFAULT decode in getAvatar.
     */
    public void saveAvatar(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail but also the largest string in preferences.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        savePreference("avatar", encodedImage);
    }

    /**
     * The row layout is fixed at 9×5. Cells are joined with ',' and rows with '-'. For example, a
     * row 0,1,1,0,2 becomes "0,1,1,0,2". Values must not be negative, since '-' also separates
     * rows.
     */
    public void saveBoard(int[][] ar, String tag) {
        String str = "";
        // Reads exactly ar[0..8][0..4]: a smaller array throws ArrayIndexOutOfBoundsException, and
        // any extra cells are ignored.
        for (int i = 0; i < 9; i++) {
            for (int k = 0; k < 5; k++) {
                str += ar[i][k] + ",";
            }
            // Replaces the row's trailing ',' with '-', for example turning "0,1,1,0,2," into
            // "0,1,1,0,2-".
            str = str.substring(0, str.length() - 1) + "-";
        }
        // Drops the final '-', so 9 rows give 8 separators and 45 numbers in all.
        str = str.substring(0, str.length() - 1);
        savePreference(tag, str);
    }

    /**
     * apply() writes to disk in the background, and the value is readable immediately.
     */
    public void savePreference(String tag, int var) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putInt(tag, var);
        editor.apply();
    }

    public void savePreference(String tag, long var) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putLong(tag, var);
        editor.apply();
    }

    public void savePreference(String tag, String var) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putString(tag, var);
        editor.apply();
    }

    public void savePreference(String tag, boolean var) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = shared_prefs.edit();
        editor.putBoolean(tag, var);
        editor.apply();
    }

    public void sendMail() {
        String sub = getResources().getString(R.string.app_name) + " Feedback.";
        String[] mailTo = {"feedback@studio.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare "mailto:" matches only mail apps, and the recipient comes from EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(intent);
    }

    /**
     * This catch supplies the ic_avatar fallback when getAvatar throws on a malformed stored
     * string. A null bitmap still clears the view.
     */
    public void setAvatar(ImageView user_iv) {
        try {
            Bitmap bm = getAvatar();
            user_iv.setImageBitmap(bm);
        } catch (Exception e) {
            user_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }
    }

    /**
     * Must run before setContentView, or requesting the window feature throws.
     */
    public void setFullScreen() {
        // FLAG_FULLSCREEN hides the status bar; the next line removes the title bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Expects "<version>-<mode>", for example "3.0-normal", and compares only "3.0". A null
     * version throws before the try block. An unknown mode or a swallowed exception shows no
     * dialog.
     */
    public void showUpdateAppDialog(String version) {
        // An empty version string shows nothing.
        if (version.length() == 0) {
            return;
        }
        try {
            String version_device = getPreference(Prefs.PREFS_APP_VERSION);
            // Only the part before the first '-' is compared; a string without '-' is compared
            // whole.
            String version_online = version.split("-")[0];
            if (version_device.equals(version_online)) {
                return; // User allready update the version and saved it device.
            }
            // The installed versionName matching the online version also suppresses the dialog.
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if (versionName.equals(version_online)) {
                return; // current verison and version_online same.
            }
            // The mode is found anywhere in the whole string, and "normal" is checked before
            // "restrict".
            if (version.contains("normal")) {
                showNormalUpdateDialog(version_online);
            } else if (version.contains("restrict")) {
                showRestrictUpdateDialog();
            }
        } catch (Exception e) {

        }
    }


    public void social(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Any URL is opened as given, with no check.
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void toastLong(String msg) {
        // Both toast helpers use this activity as the context, so they need a live activity.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Vibrates for 150 ms. This requires the VIBRATE permission.
     */
    public void vibrate() {
        ((Vibrator) getSystemService("vibrator")).vibrate(150);
    }

}
