/*
 * Robolectric tests for the Statistics screen. playAs logs a player in and records one result on
 * the game server, as another phone would. The screen is then opened through GameOnline's
 * statistics button and checked for its own figures, the lists, and a cooldown on asking for a
 * list again. open waits for the player's own statistics request, and counts taken before each
 * action keep earlier requests out of the checks.
 */
package circle.game.activities;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.bead16.GameOnline;
import circle.game.bead16.R;
import circle.game.host.GameServer;
import circle.game.host.Host;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online statistics screen, over results that two players posted to the game server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {
    /**
     * Endpoint paths appended to the bead16.server address.
     */
    private static final String LOGIN = "login_logout/login_into_online_player.php";
    private static final String MINE = "records/online/player_statistics.php";
    private static final String GLOBAL = "records/online/player_all_statistics.php";
    private static final String TODAY = "records/online/player_all_statistics_today.php";

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    /**
     * Posts to the game server as another phone would.
     */
    private static String post(String endpoint, JSONObject request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bead16.server") + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("request=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes("UTF-8"));
        }
        // Reads the whole response as UTF-8 and returns it, so callers can parse the JSON the
        // server sends back.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    private static String playAs(String name, String status, int points, String duration) throws Exception {
        // Login answers with a permanent_id, under which the result is then recorded. player_id is
        // the name with "_id" appended.
        String id = new JSONObject(post(LOGIN, new JSONObject().put("player_name", name).put("player_id", name + "_id")))
                .getString("permanent_id");
        post("records/online/record_play_result.php", new JSONObject().put("permanent_id", id).put("player_name", name)
                .put("points", points).put("status", status).put("duration", duration).put("hit", 20)
                .put("bead_obtained", 16).put("bead_lost", 4));
        return id;
    }

    private static Statistics open(Intent intent) throws InterruptedException {
        int asked = GameServer.received(MINE).size();
        // The baseline plus one is this screen's request for the player's own figures.
        Statistics screen = Robolectric.buildActivity(Statistics.class, intent).setup().get();
        Host.awaitRequests(MINE, asked + 1);
        return screen;
    }

    @Test
    public void theOnlineMenuOpensTheFiguresAndTheListsWithACooldownPerList() throws Exception {
        String winner = playAs("Ayesha", "win", 40, "00:10:05");
        playAs("Bashir", "lose", 12, "00:02:00");

        int logins = GameServer.received(LOGIN).size();
        GameOnline online = Robolectric.buildActivity(GameOnline.class).setup().get();
        Host.awaitRequests(LOGIN, logins + 1);
        online.findViewById(R.id.btn_statistics).performClick();
        // Robolectric records the started activity without opening it, so the test builds
        // Statistics from that intent with the player's extras added.
        Intent opened = shadowOf(online).getNextStartedActivity();
        assertEquals(Statistics.class.getName(), opened.getComponent().getClassName());

        int global = GameServer.received(GLOBAL).size();
        Statistics screen = open(opened.putExtra("permanent_id", winner).putExtra("player_name", "Ayesha"));
        // Opening the screen also asks for the global list.
        Host.awaitRequests(GLOBAL, global + 1);
        assertEquals("Ayesha", ((TextView) screen.findViewById(R.id.txt_player_name)).getText().toString());
        assertEquals("40", ((TextView) screen.findViewById(R.id.txt_points)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.txt_win)).getText().toString());
        // The first player has a win and 40 points, against the other's loss and 12, and is ranked
        // 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.txt_rank)).getText().toString());
        assertEquals("00:10:05", ((TextView) screen.findViewById(R.id.txt_duration)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_all_player_statistics);
        // The list holds at least the two players posted here; earlier tests in the run may add
        // more.
        assertTrue(list.getAdapter().getCount() >= 2);
        Host.screenshot(screen, new File("target/statistics.png"));

        int today = GameServer.received(TODAY).size();
        // Today's list has its own timer, so it can be asked for right after the global one.
        screen.findViewById(R.id.tab_today).performClick();
        Host.awaitRequests(TODAY, today + 1);
        assertEquals(today + 1, GameServer.received(TODAY).size());

        global = GameServer.received(GLOBAL).size();
        screen.findViewById(R.id.tab_global).performClick();
        // Asking for the global list again this soon sends nothing. The pause gives any request
        // time to reach the server, and idle runs the toast, which begins "Please request after ".
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(global, GameServer.received(GLOBAL).size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please request after "));
    }

    @Test
    public void anUnknownPlayerClosesTheScreen() throws Exception {
        // A permanent_id the server doesn't know makes the screen finish itself.
        Statistics screen = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Statistics.class)
                .putExtra("permanent_id", "999").putExtra("player_name", "Nobody").putExtra("country_code", ""));
        assertTrue(screen.isFinishing());
    }
}
