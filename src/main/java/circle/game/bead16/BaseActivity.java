/*
 * Base class for the game's activities that gives every screen one set of helpers over the app's
 * default SharedPreferences, plus external intents, window flags, toasts and vibration. Every
 * getter and savePreference overload goes through the same default preferences file, so a key
 * written by one method is read back by any getter of the matching type. The avatar is kept there
 * as Base64 JPEG text and boards as delimited text. showUpdateAppDialog compares an online version
 * string with the stored and installed versions, then opens one of the two dialogs, whose buttons
 * write back through savePreference and open the store listing through rate.
 */
package circle.game.bead16;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import circle.game.ai.Value;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;
import circle.game.utils.Utils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.ByteArrayOutputStream;

public class BaseActivity extends AppCompatActivity {


    /**
     * Stores `version` under PREFS_APP_VERSION. showUpdateAppDialog passes the online version
     * here and checks that key before anything else.
     */
    private void showNormalUpdateDialog(final String version) {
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
                        savePreference(Prefs.PREFS_APP_VERSION, version);
                        finish();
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
     * Shown for a "restrict" version; unlike the normal dialog it never saves the online version,
     * so every later showUpdateAppDialog call with the same string shows it again. With
     * cancelable(false) the user can only pick a button, and both finish the activity.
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
                        // finish() only schedules the activity to close, so rate() can still start
                        // the store listing afterwards.
                        finish();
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
     * Any COUNTRY_CODE other than exactly "bd" (case-sensitive) switches both the URL and the page
     * id to the English pair, so the two always match.
     */
    public void facebook() {
        String url = URLs.FACEBOOK_BANGLA;
        String page = URLs.FACEBOOK_PAGE_ID_BANGLA;
        if (!getPreference(Prefs.COUNTRY_CODE).equals("bd")) {
            url = URLs.FACEBOOK_ENGLISH;
            page = URLs.FACEBOOK_PAGE_ID_ENGLISH;
        }
        startActivity(Utils.getOpenFacebookIntent(this, url, page));
    }

    /**
     * A tag that was never saved yields the Google network constant.
     */
    public String getAdsNetworkName(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getString(tag, Prefs.ADS_NETWORK_GOOGLE);
    }

    /**
     * Returns null when no avatar is stored, so callers must handle a null bitmap. Malformed
     * Base64 makes Base64.decode throw, and the catch then returns the bundled default avatar.
     * Bytes that decode but are not an image make decodeByteArray return null rather than throw.
     */
    public Bitmap getAvatar() {
        Bitmap bitmap;
        try {
            String str = getPreference(Prefs.AVATAR);
            if (!str.equalsIgnoreCase("")) {
                //decode base64 string to image
                byte[] imageBytes = Base64.decode(str, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } else {
                bitmap = null;
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar);
        }
        return bitmap;
    }

    /**
     * Same as getAvatar(), except the fallback after an exception is the given drawable. A null
     * resId would fail inside the catch block and escape the method.
     */
    public Bitmap getAvatar(Integer resId) {
        Bitmap bitmap;
        try {
            String str = getPreference(Prefs.AVATAR);
            if (!str.equalsIgnoreCase("")) {
                //decode base64 string to image
                byte[] imageBytes = Base64.decode(str, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            } else {
                bitmap = null;
            }
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), resId);
        }
        return bitmap;
    }

    /**
     * fb_id is concatenated without URL encoding, so it must already be a plain id.
     */
    public String getFacebookPictureURLLarge(String fb_id) {
        return "https://graph.facebook.com/" + fb_id + "/picture?type=large";
    }

    public String getFacebookPictureURLSmall(String fb_id) {
        return "https://graph.facebook.com/" + fb_id + "/picture?type=small";
    }

    public Typeface getFont(String path) {
        return Typeface.createFromAsset(getAssets(), path);
    }

    /**
     * The getters below differ only in the default they return for a missing key; a key stored
     * with a different type makes SharedPreferences throw ClassCastException.
     */
    public String getPreference(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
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

    /**
     * An unset key reads as Integer.MAX_VALUE, so any stored value compares as smaller or equal.
     */
    public int getPreferenceIntMax(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getInt(tag, Integer.MAX_VALUE);
    }

    public int getPreferenceIntZero(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getInt(tag, 0);
    }

    public long getPreferenceLong(String tag) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getLong(tag, Prefs.DEFAULT_LONG);
    }

    /**
     * Id Value.ME reads DOUBLE_PLAYER_LIFE_ME and id Value.OPP reads DOUBLE_PLAYER_LIFE_OPP, each
     * defaulting to 2. Any other id returns 0 without reading a preference.
     */
    public int getSavedLife(int player_id) {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (player_id == Value.ME) {
            return shared_prefs.getInt(Prefs.DOUBLE_PLAYER_LIFE_ME, 2);
        } else if (player_id == Value.OPP) {
            return shared_prefs.getInt(Prefs.DOUBLE_PLAYER_LIFE_OPP, 2);
        }
        return 0;
    }

    public int getSingleBoardLife() {
        SharedPreferences shared_prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return shared_prefs.getInt(Prefs.SINGLE_PLAYER_LIFE_ME, 2);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as disconnected; a
     * connection still being set up counts as connected.
     */
    public boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void log(String msg) {
        Log.e("show", msg);
    }

    public void log(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    /**
     * This and the other intent launchers below call startActivity directly, so a device with no
     * app for the URI throws ActivityNotFoundException.
     */
    public void moreApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio"));
        startActivity(intent);
    }

    public void rate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * JPEG at quality 100 drops any alpha channel. Base64.DEFAULT inserts line breaks, which
     * Base64.decode with DEFAULT in getAvatar accepts.
     */
    public void saveAvatar(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayImage = baos.toByteArray();
        String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        savePreference("avatar", encodedImage);
    }

    /**
     * Requires ar to have at least 9 rows of at least 5 entries; smaller arrays throw
     * ArrayIndexOutOfBoundsException. Each row becomes its 5 values joined by commas, and rows are
     * joined by dashes.
     */
    public void saveBoard(int[][] ar, String tag) {
        String str = "";
        for (int i = 0; i < 9; i++) {
            for (int k = 0; k < 5; k++) {
                str += ar[i][k] + ",";
            }
            // Swaps the row's trailing comma for a dash. A row {0,1,2,0,0} becomes "0,1,2,0,0-".
            str = str.substring(0, str.length() - 1) + "-";
        }
        // Drops the final dash, giving 9 groups of 5 numbers in all, for example
        // "0,1,2,0,0-...-1,1,0,0,2".
        str = str.substring(0, str.length() - 1);
        savePreference(tag, str);
    }

    /**
     * Each savePreference overload commits with apply(), which writes to disk asynchronously; an
     * immediate read through the getters still sees the new value in memory.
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

    /**
     * ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps; recipient and
     * subject travel as extras.
     */
    public void sendMail() {
        String sub = getResources().getString(R.string.app_name) + " Feedback.";
        String[] mailTo = {"feedback@studio.example"};
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        intent.putExtra(Intent.EXTRA_SUBJECT, sub);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(intent);
    }

    /**
     * A null from getAvatar() simply clears the image view. The catch only covers exceptions
     * thrown while reading or setting the bitmap.
     */
    public void setAvatar(CircularImageView user_iv) {
        try {
            Bitmap bm = getAvatar();
            user_iv.setImageBitmap(bm);
        } catch (Exception e) {
            user_iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }
    }

    /**
     * The ANDROID_ID is cached under "device_id" on first use, so later calls show and return the
     * stored value without querying Settings again.
     */
    public String setDeviceID(TextView id_tv) {
        String device_id = getPreference("device_id");
        if (!getPreference("device_id").equals("empty")) {
            id_tv.setText(device_id);
        } else {
            device_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            id_tv.setText(device_id);
            savePreference("device_id", device_id);
        }
        return device_id;
    }

    /**
     * requestWindowFeature must run before the activity's content view is set, or the framework
     * throws, so call this before setContentView.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Expects strings such as "2.1-normal": the text before the first dash is the version, and the
     * suffix selects the dialog. An empty string returns at once; a null would throw before the
     * try.
     */
    public void showUpdateAppDialog(String version) {
        if (version.length() == 0) {
            return;
        }
        try {
            String version_device = getPreference(Prefs.PREFS_APP_VERSION);
            String version_online = version.split("-")[0];
            // Matches only after the normal dialog has saved this online version, so it is not
            // shown again for that version.
            if (version_device.equals(version_online)) {
                return; // User allready update the version and saved it device.
            }
            // If the installed versionName already equals the online version, no dialog is needed.
            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            if (versionName.equals(version_online)) {
                return; // current verison and version_online same.
            }
            // Checked in this order, a string containing both words opens the normal dialog; one
            // containing neither shows nothing.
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
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void toastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void toastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Vibrates for 150 ms; "vibrator" is the value of Context.VIBRATOR_SERVICE, and the call needs
     * the VIBRATE permission.
     */
    public void vibrate() {
        ((Vibrator) getSystemService("vibrator")).vibrate(150);
    }

}
