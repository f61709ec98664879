package circle.game.bead16;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import circle.game.host.Host;
import circle.game.ui.infinitecycleviewpager.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import circle.game.utils.Prefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Bead16Test {

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    private Bead16 openMenu() {
        Bead16 menu = Robolectric.buildActivity(Bead16.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return menu;
    }

    private static View currentPage(HorizontalInfiniteCycleViewPager pager) {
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
        assertEquals(1, pager.getRealItem());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.panel_resume).getVisibility());

        currentPage(pager).performClick();
        Dialog players = ShadowDialog.getLatestDialog();
        assertTrue(players.isShowing());
        players.findViewById(R.id.btn_single_player).performClick();
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameSingle.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra(Prefs.IS_RESUME, true));
    }

    @Test
    public void resumePanelShowsOnlyOnThisDevicePageWhileASingleGameIsSaved() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, "saved").commit();
        Bead16 menu = openMenu();
        View panel = menu.findViewById(R.id.panel_resume);
        assertEquals(View.VISIBLE, panel.getVisibility());

        HorizontalInfiniteCycleViewPager pager = menu.findViewById(R.id.hicvp);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals(2, pager.getRealItem());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(View.VISIBLE, panel.getVisibility());
        menu.findViewById(R.id.btn_restart).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameSingle.class.getName(), started.getComponent().getClassName());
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
}
