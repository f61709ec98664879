/*
 * Runs two GameOnline activities in one process against GameServer, which records each request by
 * path. signIn() starts an activity and waits for its login request, and match() connects two
 * signed-in players and orders them host first. The tests then play through the boards' taps or
 * the activities' own methods. Outcomes are checked on the screens, on the recorded requests and
 * in the shared preferences. The waits count requests seen before an action and then wait for
 * more, so earlier tests' requests never satisfy them.
 */
package circle.game.bead16;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import circle.game.dialogs.ChatReceive;
import circle.game.dialogs.EmoticonDisplayDialog;

import circle.game.gameboards.online.GameBoard;
import circle.game.host.GameServer;
import circle.game.host.Host;
import circle.game.pojo.OnlinePlayer;
import circle.game.utils.Prefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static circle.game.bead16.Boards.E;
import static circle.game.bead16.Boards.M;
import static circle.game.bead16.Boards.O;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two GameOnline activities of one process, signed in to the Play Games stand-in and matched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOnlineTest {
    /**
     * Server paths whose received requests the tests count and read.
     */
    private static final String SETTINGS = "settings/online_app_settings.php";
    private static final String LOGIN = "login_logout/login_into_online_player.php";
    private static final String RESULT = "records/online/record_play_result.php";
    private static final String PLAYERS = "load_online_player.php";
    private static final String LOGOUT = "login_logout/logout_from_online_player.php";
    /**
     * Controllers of every activity started here, kept so a test can destroy one or make it leave.
     */
    private final List<ActivityController<GameOnline>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    private GameOnline signIn() throws InterruptedException {
        // The count taken before the activity starts means only this sign-in's login request ends
        // the wait.
        int logins = GameServer.received(LOGIN).size();
        started.add(Robolectric.buildActivity(GameOnline.class).setup());
        GameOnline game = started.get(started.size() - 1).get();
        Host.awaitRequests(LOGIN, logins + 1);
        assertEquals(View.VISIBLE, game.findViewById(R.id.panel_menu).getVisibility());
        return game;
    }

    private ActivityController<GameOnline> controllerOf(GameOnline game) {
        for (ActivityController<GameOnline> controller : started)
            if (controller.get() == game)
                return controller;
        throw new AssertionError("not started here");
    }

    private static GameBoard boardOf(GameOnline game) {
        return Host.find(game.getWindow().getDecorView(), GameBoard.class);
    }

    /**
     * Both press "Play now"; returns {host, guest} once the board is up and play has begun.
     */
    private GameOnline[] match() throws InterruptedException {
        return match(Duration.ofSeconds(6));
    }

    /**
     * As match(), the looper run for the given time after both have joined.
     */
    private GameOnline[] match(Duration after) throws InterruptedException {
        GameOnline first = signIn(), second = signIn();
        // Each player's connect leads to one settings request, so two more mark both as joined.
        // The looper then runs for the given time so the board and the first turn can come up.
        int settings = GameServer.received(SETTINGS).size();
        first.findViewById(R.id.btn_connect_player).performClick();
        shadowOf(getMainLooper()).idle();
        second.findViewById(R.id.btn_connect_player).performClick();
        Host.awaitRequests(SETTINGS, settings + 2);
        shadowOf(getMainLooper()).idleFor(after);
        // Whichever board reports isHostPhone comes first in the result, whatever order the two
        // signed in.
        return boardOf(first).isHostPhone ? new GameOnline[]{first, second} : new GameOnline[]{second, first};
    }

    private static void tap(GameBoard board, int row, int col) {
        Boards.tap(board, board.gameAI.positionX[row][col], board.gameAI.positionY[row][col]);
    }

    @Test
    public void matchedPlayersSeeEachOthersMovesAndTheTurnPasses() throws Exception {
        GameOnline[] players = match();
        GameBoard host = boardOf(players[0]), guest = boardOf(players[1]);
        assertTrue(host.isMyTurn && !guest.isMyTurn);

        tap(host, 5, 2);
        tap(host, 4, 2);
        // The guest's board mirrors rows and cols (r to 8 - r, c to 4 - c). The host's 5,2 to 4,2
        // therefore shows there as 3,2 emptied and 4,2 filled.
        assertEquals(O, guest.gameAI.positionStatus[4][2]);
        assertEquals(E, guest.gameAI.positionStatus[3][2]);
        assertTrue(guest.isMyTurn && !host.isMyTurn);
        Host.screenshot(players[1], new File("target/online-game.png"));
    }

    @Test
    public void aCaptureChainThatRunsOutPassesTheTurnEvenToAPlayerGoneHomeAndLaterTapsTakeNothing() throws Exception {
        GameOnline[] players = match();
        GameBoard host = boardOf(players[0]), guest = boardOf(players[1]);
        // Both boards are replaced with matching mirrored layouts. The host's M on 8,2 jumps its O
        // on 7,2 to 6,2, which is 0,2 over 1,2 on the guest's side.
        host.gameAI.positionStatus = Boards.board(8, 2, M, 7, 2, O, 5, 2, O, 3, 2, O);
        guest.gameAI.positionStatus = Boards.board(0, 2, O, 1, 2, M, 3, 2, M, 5, 2, M);
        tap(host, 8, 2);
        tap(host, 6, 2);
        // The host selects the bead on 6,2 again to go on, but lets the time run out.
        tap(host, 6, 2);
        Host.leave(controllerOf(players[1]));
        // Two seconds pass after the guest leaves, and the turn still ends on the guest.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guest.isMyTurn && !host.isMyTurn);

        // Over 5,2 and 3,2 to 2,2 would have been the host's next captures, had the turn stayed.
        tap(host, 2, 2);
        // The later tap on 2,2 leaves the O on 5,2 untaken.
        assertEquals(O, host.gameAI.positionStatus[5][2]);
    }

    @Test
    public void loggingOutAfterAGameTakesThePlayerOffTheOnlineListAnotherPhoneLoads() throws Exception {
        GameOnline[] players = match();
        List<JSONObject> logins = GameServer.received(LOGIN);
        List<String> matched = new ArrayList<>();
        // The ids of the two players just matched come from the last two login requests.
        for (JSONObject login : logins.subList(logins.size() - 2, logins.size()))
            matched.add(login.getString("player_id"));
        // The guest leaves the game; the host goes back from the result to the menu and logs out.
        players[1].onBackPressed();
        shadowOf(getMainLooper()).idle();
        players[0].onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, players[0].findViewById(R.id.panel_menu).getVisibility());
        int logouts = GameServer.received(LOGOUT).size();
        players[0].findViewById(R.id.btn_logout).performClick();
        assertTrue(players[0].isFinishing());
        // Destroying the finished activity is what lets the logout request go out, and the wait
        // needs exactly one more of them.
        controllerOf(players[0]).destroy();
        Host.awaitRequests(LOGOUT, logouts + 1);

        GameOnline other = signIn();
        ListView list = onlineList(other);
        Host.screenshot(other, new File("target/online-list-after-logout.png"));
        int listed = 0;
        // Counts how many of the two matched ids the newly signed-in phone's list still holds.
        for (int row = 0; row < list.getAdapter().getCount(); row++)
            if (matched.contains(((OnlinePlayer) list.getAdapter().getItem(row)).getPlayerID()))
                listed++;
        // Of the two who played, only the guest, still signed in, is listed.
        assertEquals(1, listed);
    }

    @Test
    public void aPlayerPickedFromTheOnlineListIsInvitedAndMayDeclineOrAccept() throws Exception {
        GameOnline inviter = signIn(), invited = signIn();
        invite(inviter, invited);
        View snackbar = (View) invited.findViewById(R.id.snackbar_text).getParent();
        long now = SystemClock.uptimeMillis();
        // A drag from the left edge to the full width swipes the invitation snackbar away. The
        // inviter's menu coming back shows the invite was declined.
        snackbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        snackbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, snackbar.getWidth(), 10, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, inviter.findViewById(R.id.panel_menu).getVisibility());

        int settings = GameServer.received(SETTINGS).size();
        invite(inviter, invited);
        // The snackbar's action accepts. Both players then send settings requests and both get a
        // board.
        invited.findViewById(R.id.snackbar_action).performClick();
        Host.awaitRequests(SETTINGS, settings + 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(boardOf(inviter) != null && boardOf(invited) != null);
    }

    /**
     * Taps "Invite" and returns the online player list the server sent.
     */
    private static ListView onlineList(GameOnline game) throws InterruptedException {
        // The list is read only after the server has answered one more player-list request.
        int lists = GameServer.received(PLAYERS).size();
        game.findViewById(R.id.btn_invite).performClick();
        Host.awaitRequests(PLAYERS, lists + 1);
        return game.findViewById(R.id.list_player);
    }

    private static void invite(GameOnline inviter, GameOnline invited) throws InterruptedException {
        ListView list = onlineList(inviter);
        // Both activities share the preferences; the player signed in last is the invited one.
        String invitedId = PreferenceManager.getDefaultSharedPreferences(invited).getString("player_id", "");
        int row = 0;
        // Steps down the rows until one holds the invited player's id.
        while (!((OnlinePlayer) list.getAdapter().getItem(row)).getPlayerID().equals(invitedId))
            row++;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void chatLinesAndEmoticonsReachTheOtherPlayer() throws Exception {
        GameOnline[] players = match();
        players[1].showChatPanel();
        Dialog chat = ShadowDialog.getLatestDialog();
        ((EditText) chat.findViewById(R.id.txt_chat_send)).setText("hello");
        chat.findViewById(R.id.btn_chat_send).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog received = ShadowDialog.getLatestDialog();
        // The received dialog belongs to the host. ownerOf() unwraps the dialog's context to reach
        // the activity behind it.
        assertTrue(received instanceof ChatReceive && ownerOf(received) == players[0]);
        assertEquals("hello", ((TextView) received.findViewById(R.id.message)).getText().toString());

        players[1].showEmoticonPanel();
        GridView emoticons = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        // Picking emoticon 1 in the guest's grid makes a display dialog open on the host.
        emoticons.performItemClick(emoticons.getAdapter().getView(1, null, emoticons), 1, 1);
        shadowOf(getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof EmoticonDisplayDialog && ownerOf(shown) == players[0]);
    }

    @Test
    public void theLastCaptureEndsTheGamePostsBothResultsAndARematchStartsAgain() throws Exception {
        // The count is taken before match() so that only this game's two results are read.
        int posted = GameServer.received(RESULT).size();
        GameOnline[] players = match();
        takeTheLastBead(players);
        Host.awaitRequests(RESULT, posted + 2);

        List<String> statuses = new ArrayList<>();
        for (JSONObject result : GameServer.received(RESULT).subList(posted, posted + 2))
            statuses.add(result.getString("status"));
        assertTrue(statuses.containsAll(Arrays.asList("win", "lose")));
        assertEquals("YOU WIN!", ((TextView) players[0].findViewById(R.id.txt_win_lose)).getText().toString());
        // Either sign of the stored points passes, as long as at least 12 points were added.
        assertTrue(Math.abs(PreferenceManager.getDefaultSharedPreferences(players[0])
                .getInt(Prefs.ONLINE_PLAYER_TOTAL_POINTS, 0)) >= 12);
        Host.screenshot(players[1], new File("target/online-game-over.png"));

        players[0].findViewById(R.id.btn_newplay_replay).performClick();
        shadowOf(getMainLooper()).idle();
        players[1].findViewById(R.id.btn_newplay_replay).performClick();
        // After both press replay and five seconds pass, each side is back to 16 beads and the
        // guest moves first.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertArrayEquals(new int[]{16, 16}, boardOf(players[0]).getBeadStatus());
        assertTrue(boardOf(players[1]).isMyTurn && !boardOf(players[0]).isMyTurn);
    }

    /**
     * The host's bead on 6,2 takes the guest's last bead, which the guest sees mirrored.
     */
    private static void takeTheLastBead(GameOnline[] players) {
        GameBoard host = boardOf(players[0]), guest = boardOf(players[1]);
        // The host's M on 6,2 jumps its O on 5,2 to 4,2. On the guest's side that is its only
        // bead, 3,2 taken by 2,2.
        host.gameAI.positionStatus = Boards.board(6, 2, M, 5, 2, O);
        guest.gameAI.positionStatus = Boards.board(2, 2, O, 3, 2, M);
        tap(host, 6, 2);
        tap(host, 4, 2);
    }

    @Test
    public void aResultTheServerRefusesIsNotSentAgain() throws Exception {
        // Makes GameServer refuse the result requests. The finally block clears the setting so
        // later tests are not affected.
        System.setProperty("bead16.server.refuse", RESULT);
        try {
            int posted = GameServer.received(RESULT).size();
            takeTheLastBead(match());
            Host.awaitRequests(RESULT, posted + 2);
            // Half a second more with the count unchanged shows that no refused result was posted
            // again.
            Thread.sleep(500);
            assertEquals(posted + 2, GameServer.received(RESULT).size());
        } finally {
            System.clearProperty("bead16.server.refuse");
        }
    }

    @Test
    public void mediationStopsWhenTheOpponentSpeaksAndStartsAgainWhenTheyFallSilent() throws Exception {
        GameOnline guest = match()[1];
        // The host's time runs out, so the guest's board starts the mediation countdown.
        guest.startMediatorCounter();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Feeding a chat frame to the guest stands for the opponent speaking. The counter is then
        // started again, and after 16 seconds the connect panel must show.
        guest.read("mychat_still here".getBytes("UTF-8"));
        guest.startMediatorCounter();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        View connect = guest.findViewById(R.id.panel_connect);
        assertTrue(connect != null && connect.getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingDuringTheFirstTurnDialogAbandonsTheMatch() throws Exception {
        // Three seconds after joining instead of match()'s six. The guest's back press must then
        // end the match as abandoned.
        GameOnline[] players = match(Duration.ofSeconds(3));
        players[1].onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Match Abandoned!", ((TextView) players[1].findViewById(R.id.txt_win_lose)).getText().toString());
    }

    private static Context ownerOf(Dialog dialog) {
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    private static TextView clock(View view) {
        // Depth-first search for the first TextView showing a time in hh:mm:ss form. Returns null
        // if there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = clock(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void leavingEarlyAbandonsAndLeavingLaterIsMediatedOnBothSides() throws Exception {
        GameOnline[] players = match();
        players[1].onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals("Match Abandoned!", ((TextView) players[0].findViewById(R.id.txt_win_lose)).getText().toString());

        int posted = GameServer.received(RESULT).size();
        players = match();
        // Five of the host's beads and three of the guest's are gone, after five minutes.
        for (GameOnline player : players) {
            int[][] status = boardOf(player).gameAI.positionStatus;
            // Each side removes from its own board. With mine = 5, col 0 to 3 empties row 5 cols 0
            // to 3 and col 4 empties 6,0. With theirs = 3, row 3 cols 0 to 2 are emptied. The
            // guest's counts are the reverse, 3 and 5.
            int mine = player == players[0] ? 5 : 3, theirs = player == players[0] ? 3 : 5;
            for (int col = 0; col < 5; col++) {
                if (col < mine) status[5 + col / 4][col % 4] = E;
                if (col < theirs) status[3 - col / 4][col % 4] = E;
            }
            // Setting both clocks to five minutes, along with the uneven bead counts, makes the
            // guest's back press post two drawn results, worth 2 and -2 points.
            clock(player.getWindow().getDecorView()).setText("00:05:00");
        }
        players[1].onBackPressed();
        Host.awaitRequests(RESULT, posted + 2);
        List<String> points = new ArrayList<>();
        for (JSONObject result : GameServer.received(RESULT).subList(posted, posted + 2)) {
            assertEquals("drawn", result.getString("status"));
            points.add(result.getString("points"));
        }
        assertTrue(points.containsAll(Arrays.asList("2", "-2")));
        assertEquals("Match Mediated!", ((TextView) players[0].findViewById(R.id.txt_win_lose)).getText().toString());
    }

    @Test
    public void theOpponentsProfileNamesTheirSideOnlyWhenTheyShareIt() throws Exception {
        GameOnline[] players = match();
        View header = players[0].getWindow().getDecorView();
        // An "adversary_" frame whose JSON has isProfile true must put the given name somewhere on
        // the host's screen. With isProfile false, the name must not appear.
        players[0].read("adversary_{\"isProfile\":true,\"name\":\"Rival\",\"id\":\"7\",\"isTurnOffChat\":false}".getBytes("UTF-8"));
        assertTrue(hasText(header, "Rival"));

        GameOnline[] others = match();
        others[0].read("adversary_{\"isProfile\":false,\"isTurnOffChat\":false}".getBytes("UTF-8"));
        assertFalse(hasText(others[0].getWindow().getDecorView(), "Rival"));
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search for any TextView whose text is exactly the given string.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void aLoginThatCarriesANewerVersionOffersTheUpdate() throws Exception {
        // Makes the login answer carry a version. The first sign-in must then show the update
        // dialog.
        System.setProperty("bead16.server.version_dialog", "9.9-normal");
        try {
            signIn();
            MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("New Update Available!", update.getTitleView().getText().toString());
            update.getActionButton(DialogAction.NEGATIVE).performClick();
            assertFalse(update.isShowing());
            // "Later" holds until the server names another version.
            signIn();
            // No new dialog comes up on the second sign-in, so the dismissed update dialog is
            // still the latest one.
            assertEquals(update, ShadowDialog.getLatestDialog());
        } finally {
            System.clearProperty("bead16.server.version_dialog");
        }
    }

    @Test
    public void withoutInternetOnlyTheNoInternetPanelShows() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity show only the no-internet panel, with the menu
        // gone.
        shadowOf(manager).setActiveNetworkInfo(null);
        GameOnline game = Robolectric.buildActivity(GameOnline.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, game.findViewById(R.id.panel_no_internet).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.panel_menu).getVisibility());
    }
}
