/*
 * Robolectric tests drive the Profile activity against a local game server. storeProfile posts a
 * profile the way another device would, open starts the screen and waits for its fetch, and the
 * tests then edit, validate and pick values through the real views and dialogs. Request counts are
 * read before each action and compared after, so earlier requests in the run don't affect the
 * checks. The server address comes from the system property bead16.server, and
 * bead16.server.refuse sets an endpoint the server refuses.
 */
package circle.game.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import circle.game.bead16.R;
import circle.game.dialogs.CountryCodeDialog;
import circle.game.host.GameServer;
import circle.game.host.Host;
import circle.game.utils.Prefs;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen over the profile that the game server keeps for this device's profile id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * Endpoint paths appended to the server address. FETCH is read when the screen opens; UPDATE
     * is what both storeProfile and the edit-done button post to.
     */
    private static final String FETCH = "profile/my_profile.php", UPDATE = "profile/profile_update.php";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Stores a profile on the game server, as another phone of the player would, with any further
     * fields given as name, value.
     */
    private static void storeProfile(String gender, String religion, Object... fields) throws Exception {
        JSONObject profile = new JSONObject().put("profile_id", Prefs.EMPTY).put("mobile_no", "01711000000")
                .put("email", "ayesha@example.org").put("gender", gender).put("religion", religion)
                .put("birthday", "07/03/1995").put("country", "bangladesh").put("country_code", "bd")
                .put("dial_country_code", "bd").put("address_line_1", "12 Lake Road").put("address_line_2", "Dhaka")
                .put("active_on", "2026-12-01");
        // fields must come as name, value pairs, because an odd count reads past the end of the
        // array. A later put replaces a base field. JSONObject.NULL sends an explicit null,
        // whereas a Java null would remove the key.
        for (int i = 0; i < fields.length; i += 2)
            profile.put((String) fields[i], fields[i + 1]);
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bead16.server") + UPDATE).openConnection();
        // setDoOutput makes this a POST whose form body has one field, request, holding the
        // URL-encoded JSON.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("request=" + URLEncoder.encode(profile.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        // Opening the response waits for the server to finish and throws on an error status, so a
        // failed store stops the test here.
        connection.getInputStream().close();
    }

    /**
     * Opens the screen and waits for its fetch of the profile.
     */
    private static Profile open() throws InterruptedException {
        // The baseline plus one is exactly this screen's fetch.
        int fetched = GameServer.received(FETCH).size();
        Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
        Host.awaitRequests(FETCH, fetched + 1);
        return profile;
    }

    private static String text(Profile profile, int id) {
        // The id must name a TextView or a subclass of it, such as EditText.
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void theFirstOpenFetchesTheProfileAndLaterOpensShowTheKeptOne() throws Exception {
        storeProfile("Female", "Islam");
        int fetched = GameServer.received(FETCH).size();
        Profile profile = open();
        // The first opening makes one fetch. The country is stored as "bangladesh" but shows as
        // "Bangladesh".
        assertEquals(fetched + 1, GameServer.received(FETCH).size());
        assertEquals("01711000000", text(profile, R.id.txt_mobile_no));
        assertEquals("Bangladesh", text(profile, R.id.txt_country));
        assertEquals("07/03/1995", text(profile, R.id.txt_birthday));
        Host.screenshot(profile, new File("target/profile.png"));

        // A second screen reads the kept profile. settle gives any request it might make time to
        // arrive, and the fetch count is still unchanged.
        Robolectric.buildActivity(Profile.class).setup();
        Host.settle();
        assertEquals(fetched + 1, GameServer.received(FETCH).size());
    }

    @Test
    public void changedValidValuesArePostedKeptAndShown() throws Exception {
        storeProfile("Female", "Islam");
        Profile profile = open();
        profile.findViewById(R.id.btn_profile_edit).performClick();
        ((EditText) profile.findViewById(R.id.et_mobile_no)).setText("01811222333");
        ((EditText) profile.findViewById(R.id.et_email)).setText("ayesha.new@example.org");
        profile.findViewById(R.id.txt_birthday_edit).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first NumberPicker in the dialog's view tree is the day spinner, so setting it to 21
        // changes only the day part of the posted birthday.
        NumberPicker day = Host.find(picker.getWindow().getDecorView(), NumberPicker.class);
        day.setValue(21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that OK posts to the main thread before the update is sent.
        shadowOf(getMainLooper()).idle();

        int updates = GameServer.received(UPDATE).size();
        profile.findViewById(R.id.btn_profile_edit_done).performClick();
        Host.awaitRequests(UPDATE, updates + 1);
        // Index updates is the first post after the baseline, so it is this screen's update.
        // Religion was not edited but is still sent.
        JSONObject posted = GameServer.received(UPDATE).get(updates);
        assertEquals("01811222333", posted.getString("mobile_no"));
        assertEquals("ayesha.new@example.org", posted.getString("email"));
        assertEquals("21/03/1995", posted.getString("birthday"));
        assertEquals("Islam", posted.getString("religion"));
        assertEquals("21/03/1995", text(profile, R.id.txt_birthday));
        assertEquals("01811222333", prefs.getString(Prefs.MOBILE_NO, ""));
        // The reopened screen is read without waiting for a fetch, and it shows the email that the
        // update kept.
        Profile reopened = Robolectric.buildActivity(Profile.class).setup().get();
        assertEquals("ayesha.new@example.org", text(reopened, R.id.txt_email));
    }

    @Test
    public void aProfileWithoutBirthdayOrCountryLetsBothBePicked() throws Exception {
        // Explicit nulls replace birthday and country on the server.
        storeProfile("Female", "Islam", "birthday", JSONObject.NULL, "country", JSONObject.NULL);
        Profile profile = open();
        profile.findViewById(R.id.btn_profile_edit).performClick();
        assertEquals("My Country...", text(profile, R.id.txt_country_edit));
        profile.findViewById(R.id.txt_birthday_edit).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // With no birthday, the picker opens at the builder defaults (year 2000, month index 0,
        // day 1), and OK keeps that value.
        assertEquals("01/01/2000", text(profile, R.id.txt_birthday_edit));
    }

    @Test
    public void anUpdateTheServerRefusesIsToldAndTheServersProfileIsFetchedAgain() throws Exception {
        storeProfile("Female", "Islam");
        Profile profile = open();
        profile.findViewById(R.id.btn_profile_edit).performClick();
        ((EditText) profile.findViewById(R.id.et_mobile_no)).setText("01811222333");
        // Makes the server refuse UPDATE. The finally block clears the property so later tests get
        // normal answers even if the wait fails.
        System.setProperty("bead16.server.refuse", UPDATE);
        try {
            int updates = GameServer.received(UPDATE).size();
            profile.findViewById(R.id.btn_profile_edit_done).performClick();
            Host.awaitRequests(UPDATE, updates + 1);
        } finally {
            System.clearProperty("bead16.server.refuse");
        }
        assertEquals("Profile update unsuccessful.", ShadowToast.getTextOfLatestToast());
        // open waits for a new fetch, and the reopened screen shows the server's unchanged number.
        assertEquals("01711000000", text(open(), R.id.txt_mobile_no));
    }

    @Test
    public void valuesThatFailTheRulesKeepTheStoredOnes() throws Exception {
        // Empty gender and religion leave the edit view showing its placeholders.
        storeProfile("", "");
        Profile profile = open();
        profile.findViewById(R.id.btn_profile_edit).performClick();
        assertEquals("I am...", text(profile, R.id.txt_gender_edit));
        ((EditText) profile.findViewById(R.id.et_mobile_no)).setText("0171");
        ((EditText) profile.findViewById(R.id.et_email)).setText("a@b.org");
        int updates = GameServer.received(UPDATE).size();
        profile.findViewById(R.id.btn_profile_edit_done).performClick();
        // At least one value breaks the screen's rules. After settle, no update has been posted
        // and the shown values are still the stored ones.
        Host.settle();
        assertEquals("Change Your information", ShadowToast.getTextOfLatestToast());
        assertEquals(updates, GameServer.received(UPDATE).size());
        assertEquals("01711000000", text(profile, R.id.txt_mobile_no));
        assertEquals("ayesha@example.org", text(profile, R.id.txt_email));
    }

    @Test
    public void theDialCodePickerFillsTheNumberAndTheFlag() throws Exception {
        storeProfile("Female", "Islam");
        Profile profile = open();
        profile.findViewById(R.id.btn_profile_edit).performClick();
        profile.findViewById(R.id.btn_country_flag).performClick();
        Dialog codes = ShadowDialog.getLatestDialog();
        assertEquals(CountryCodeDialog.class, codes.getClass());
        ListView list = codes.findViewById(R.id.list_code);
        // Position 6 in Country's arrays is Japan, with dial code +81. Picking it replaces the
        // whole number field.
        int japan = 6;
        list.performItemClick(list.getAdapter().getView(japan, null, list), japan, japan);
        assertEquals("+81", ((EditText) profile.findViewById(R.id.et_mobile_no)).getText().toString());
        assertNotNull(((ImageButton) profile.findViewById(R.id.btn_country_flag)).getDrawable());
    }
}
