/*
 * Robolectric tests for SettingsMain. The first tests cover the list of six on/off rows, which
 * must write the preference of the setting a row shows, even when a row view is reused. The last
 * covers the theme tab, whose chosen background and bead are ticked, saved and then drawn by a new
 * single-player game. setUp opens the screen fresh for each test and idles the main looper so work
 * posted at start has run.
 */
package circle.game.activities;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import circle.game.bead16.GameSingle;
import circle.game.bead16.R;
import circle.game.gameboards.single.GameBoard;
import circle.game.host.Host;
import circle.game.host.ShadowBoardSurface;
import circle.game.ui.materialtab.MaterialTabHost;
import circle.game.utils.Prefs;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: the general switches and the theme galleries, and a game that uses them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsMainTest {
    private SharedPreferences prefs;
    private SettingsMain settings;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        settings = Robolectric.buildActivity(SettingsMain.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aRowSwitchesItsOwnPreference() {
        ListView rows = settings.findViewById(R.id.list);
        // Clicking rows 0 and 3 turns sound off and the vibrate setting on. Those two getBoolean
        // defaults are the opposite of the asserted values, so passing proves the keys were
        // written. The IS_MULTI_BEAT check only shows that it was not set to false.
        assertEquals(6, rows.getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        assertFalse(prefs.getBoolean(Prefs.IS_SOUND, true));
        assertTrue(prefs.getBoolean(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, false));
        assertTrue(prefs.getBoolean(Prefs.IS_MULTI_BEAT, true));
    }

    @Test
    public void aRowViewHandedToAnotherSettingSwitchesThatSetting() {
        ListView rows = settings.findViewById(R.id.list);
        // The list hands the first row's view to the fourth setting, as when it scrolls.
        View row = rows.getAdapter().getView(3, rows.getChildAt(0), rows);
        ((CheckBox) row.findViewById(R.id.check)).performClick();
        assertTrue(prefs.getBoolean(Prefs.IS_SOUND, true));
        assertTrue(prefs.getBoolean(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, false));
    }

    @Test
    public void theChosenBackgroundAndBeadsAreTickedSavedAndPlayedWith() throws Exception {
        MaterialTabHost tabs = settings.findViewById(R.id.materialTabHost);
        // Tab 1 is the theme page, checked through the pager's current item.
        tabs.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewPager) settings.findViewById(R.id.viewPager)).getCurrentItem());

        ((ViewGroup) settings.findViewById(R.id.background_gallery)).getChildAt(2).performClick();
        ((ViewGroup) settings.findViewById(R.id.bead_gallery)).getChildAt(3).performClick();
        ViewGroup backgrounds = settings.findViewById(R.id.background_gallery), beads = settings.findViewById(R.id.bead_gallery);
        // Only the chosen cell carries the tick drawable: background 2 has one and background 0
        // has none.
        assertNotNull(((ImageView) backgrounds.getChildAt(2)).getDrawable());
        assertNull(((ImageView) backgrounds.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) beads.getChildAt(3)).getDrawable());
        assertEquals(2, prefs.getInt(Prefs.BACKGROUND_TICK, 0));
        // A single bead choice writes the same index, 3, to all three bead keys.
        for (String tick : new String[]{Prefs.BEAD_TICK, Prefs.BEAD_1_TICK, Prefs.BEAD_2_TICK})
            assertEquals(3, prefs.getInt(tick, 0));
        // Frames let the pager's scroll to the theme page finish before the picture.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // 40 frames at 16 ms each advance the looper by 640 ms.
        for (int i = 0; i < 40; i++) {
            settings.getWindow().getDecorView().draw(new Canvas(frame));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Host.screenshot(settings, new File("target/settings-theme.png"));

        // A new game reads the saved choices. Its board pixels come from the ShadowBoardSurface
        // shadow of GameBoard.
        GameSingle game = Robolectric.buildActivity(GameSingle.class).setup().get();
        shadowOf(getMainLooper()).idle();
        GameBoard board = Host.find(game.getWindow().getDecorView(), GameBoard.class);
        Bitmap surface = ((ShadowBoardSurface) Shadow.extract(board)).getSurface();
        // The pixel at (3, 3) must have the colour expected of the chosen background.
        assertEquals(Color.parseColor("#CFE0F5"), surface.getPixel(3, 3));
        // The board point at gameAI index [8][2] holds a bead, and its pixel must have the colour
        // expected of the chosen bead set.
        int mine = surface.getPixel(board.gameAI.positionX[8][2], board.gameAI.positionY[8][2]);
        assertEquals(Color.parseColor("#7A4A1E"), mine);
    }
}
