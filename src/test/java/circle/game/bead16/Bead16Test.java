/*
 * Drives the main menu activity under Robolectric and checks where each control leads. openMenu()
 * builds and idles Bead16, and currentPage() finds the pager page lined up with the scroll. Each
 * test then clicks pages, dialogs or buttons and reads the next started intent. Preferences
 * written before openMenu() decide what the menu shows, such as the resume panel or the saved
 * figures. getNextStartedActivity() hands back started intents one at a time in order, so each
 * click is checked against its own intent.
 */
package circle.game.bead16;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import circle.game.activities.StatisticsMain;
import circle.game.dialogs.AboutMe;

import circle.game.host.Host;
import circle.game.ui.infinitecycleviewpager.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import circle.game.utils.Prefs;
import circle.game.utils.URLs;

import java.io.File;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Bead16Test {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being built.
        Host.prepare();
    }

    private Bead16 openMenu() {
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // whatever those steps posted to the main looper before the test reads any views.
        Bead16 menu = Robolectric.buildActivity(Bead16.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return menu;
    }

    /**
     * The page in view is the child whose left edge equals the pager's horizontal scroll. The
     * looper is idled first so a setCurrentItem call has finished scrolling. If no child lines up,
     * the test fails instead of clicking the wrong page.
     */
    private static View currentPage(HorizontalInfiniteCycleViewPager pager) {
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        }
        throw new AssertionError("no page in view");
    }

    @Test
    public void thisDevicePageAsksForPlayersAndOnePlayerOpensANewSingleGame() {
        Bead16 menu = openMenu();
        HorizontalInfiniteCycleViewPager pager = menu.findViewById(R.id.hicvp);
        // With nothing saved, the pager opens on real item 1 and the resume panel stays hidden.
        assertEquals(1, pager.getRealItem());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.panel_resume).getVisibility());

        currentPage(pager).performClick();
        Dialog players = ShadowDialog.getLatestDialog();
        assertTrue(players.isShowing());
        players.findViewById(R.id.btn_single_player).performClick();
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameSingle.class.getName(), started.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so it proves the extra was
        // set to false.
        assertFalse(started.getBooleanExtra(Prefs.IS_RESUME, true));
    }

    @Test
    public void theNeighbouringPagesOpenOnlineAndBluetoothPlay() {
        Bead16 menu = openMenu();
        HorizontalInfiniteCycleViewPager pager = menu.findViewById(R.id.hicvp);
        // A jump without animation, so the scroll position is final for currentPage(). One page
        // left opens online play. Moving two pages on from there lands one page right of the
        // start, which opens Bluetooth play.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        currentPage(pager).performClick();
        assertEquals(GameOnline.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        pager.setCurrentItem(pager.getCurrentItem() + 2, false);
        currentPage(pager).performClick();
        assertEquals(GameBluetooth.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumePanelShowsOnlyOnThisDevicePageWhileASingleGameIsSaved() {
        // commit() writes at once, so the saved single-player data is already there when the menu
        // reads it during setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, "saved").commit();
        Bead16 menu = openMenu();
        View panel = menu.findViewById(R.id.panel_resume);
        assertEquals(View.VISIBLE, panel.getVisibility());

        HorizontalInfiniteCycleViewPager pager = menu.findViewById(R.id.hicvp);
        // The panel follows the pager. On real item 2 it hides, and on stepping back to item 1 it
        // shows again.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals(2, pager.getRealItem());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(View.VISIBLE, panel.getVisibility());
        menu.findViewById(R.id.btn_restart).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameSingle.class.getName(), started.getComponent().getClassName());
        // Here the default is false, so only an extra set to true passes.
        assertTrue(started.getBooleanExtra(Prefs.IS_RESUME, false));
    }

    @Test
    public void twoPlayersAreOfferedTheGameTheyLeft() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, "saved").commit();
        Bead16 menu = openMenu();
        currentPage((HorizontalInfiniteCycleViewPager) menu.findViewById(R.id.hicvp)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_two_player).performClick();
        shadowOf(getMainLooper()).idle();

        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameTwo.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(Prefs.IS_RESUME, false));
    }

    @Test
    public void eachLinkControlOpensItsTarget() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.COUNTRY_CODE, "bd").commit();
        Bead16 menu = openMenu();
        // View ids are kept as text so ids and expected links fit one String table. Each id is
        // parsed back before its click.
        String[][] expected = {
                {"" + R.id.btn_rate, "market://details?id=circle.game.bead16"},
                {"" + R.id.btn_more_apps, "market://search?q=pub:Sample Studio"},
                {"" + R.id.btn_facebook, URLs.FACEBOOK_BANGLA},
                {"" + R.id.btn_twitter, URLs.TWITTER},
                {"" + R.id.btn_google_plus, URLs.GOOGLE_PLUS},
                {"" + R.id.btn_youtube, URLs.YOUTUBE},
                {"" + R.id.btn_mail, "mailto:"}};
        for (String[] link : expected) {
            menu.findViewById(Integer.parseInt(link[0])).performClick();
            // Each click must start exactly one intent. Otherwise the popped intents would pair up
            // with the wrong control.
            assertEquals(link[1], shadowOf(menu).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aboutOpensAndItsButtonClosesIt() {
        Bead16 menu = openMenu();
        menu.findViewById(R.id.btn_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // The dialog must be an AboutMe and be showing. Its OK button then has to close it.
        assertTrue(about instanceof AboutMe && about.isShowing());
        about.findViewById(R.id.btnOk_view_info_dialog).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void recordsShowTheStoredSingleAndOnlineFigures() throws Exception {
        // The stored duration of 3725 seconds should show as 01:02:05, since 3725 is 3600 plus 120
        // plus 5. Nothing is stored for the first online game, so that field must read "...".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.PLAYER_NAME, "Ayesha").putInt(Prefs.SINGLE_PLAYER_WIN, 3)
                .putInt(Prefs.SINGLE_PLAYER_DURATION, 3725).putString(Prefs.SINGLE_PLAYER_REGISTER_DATE, "2026-12-01")
                .putInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS, -12).commit();
        Bead16 menu = openMenu();
        menu.findViewById(R.id.btn_records).performClick();
        // The records screen is built from the intent the menu started, so it reads the same
        // extras the menu sent.
        StatisticsMain records = Robolectric.buildActivity(StatisticsMain.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        String[][] expected = {{"" + R.id.txt_profile_name, "Ayesha"}, {"" + R.id.txt_item_2_win, "3"},
                {"" + R.id.txt_item_2_duration, "01:02:05"}, {"" + R.id.txt_item_2_first_played, "2026-12-01"},
                {"" + R.id.txt_item_3_points, "-12"}, {"" + R.id.txt_item_3_first_played, "..."}};
        for (String[] cell : expected)
            assertEquals(cell[1], ((TextView) records.findViewById(Integer.parseInt(cell[0]))).getText().toString());
        // Renders the records screen to target/records.png after the checks.
        Host.screenshot(records, new File("target/records.png"));
    }
}
