/*
 * Drives single-player games on a Robolectric activity. Each test writes a board into the
 * single-player resume preference and opens GameSingle with the resume extra. It then finds the
 * GameBoard in the window and taps cells through the pixel positions that the board's gameAI
 * holds. Assertions read the board's arrays, the latest shown dialog, the preferences the game
 * writes and the JSON requests the local GameServer received. The main looper only runs posted
 * work and timers when a test idles it or moves its clock.
 */
package circle.game.bead16;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import circle.game.dialogs.GameOverSingle;
import circle.game.gameboards.single.GameBoard;
import circle.game.host.GameServer;
import circle.game.host.Host;
import circle.game.utils.Prefs;

import java.io.File;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static circle.game.bead16.Boards.E;
import static circle.game.bead16.Boards.M;
import static circle.game.bead16.Boards.O;
import static circle.game.bead16.Boards.board;
import static circle.game.bead16.Boards.startBoard;
import static org.robolectric.Shadows.shadowOf;

/**
 * Single play driven through the board's touches, from boards that the menu's resume restores.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSingleTest {
    /**
     * Endpoint paths under the server root. GameServer.received and awaitedPost key their request
     * lists by these paths.
     */
    private static final String RESULT = "records/single/record_play_result_single_game.php";
    private static final String OFFLINE = "records/single/record_play_result_single_game_offline_data.php";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        // These are the default preferences of the test application, read to check the wins,
        // points and saved boards that the game stores.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens a game from a given board. The board is stored under the single-player resume key
     * before the activity is built, because the resume extra makes start-up read that key. setup()
     * runs create through resume, and idling the main looper then runs what those steps posted, so
     * the board is ready to take taps.
     */
    private ActivityController<GameSingle> resume(int[][] saved) {
        Boards.save(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, saved);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSingle.class).putExtra(Prefs.IS_RESUME, true);
        ActivityController<GameSingle> controller = Robolectric.buildActivity(GameSingle.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private static GameBoard boardOf(ActivityController<GameSingle> controller) {
        return Host.find(controller.get().getWindow().getDecorView(), GameBoard.class);
    }

    /**
     * Taps a grid cell by its pixel position. gameAI.positionX and positionY map each row and
     * column to pixels, so tests can name cells instead of coordinates.
     */
    private static void tap(GameBoard board, int row, int col) {
        Boards.tap(board, board.gameAI.positionX[row][col], board.gameAI.positionY[row][col]);
    }

    /**
     * Waits until the endpoint has one more request than before, then returns that request, which
     * is the first one posted since the count was taken. For example, before = 3 waits for a
     * fourth request and returns index 3.
     */
    private static JSONObject awaitedPost(String endpoint, int before) throws InterruptedException {
        Host.awaitRequests(endpoint, before + 1);
        return GameServer.received(endpoint).get(before);
    }

    /**
     * Passing true sets an active, connected Wi-Fi network info. Passing false sets no active
     * network at all, which the app sees as being offline.
     */
    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    @Test
    public void aMoveIsAnsweredByThePhoneAndAStoppedGameResumes() throws Exception {
        // This is a first move from the start board: the tapped bead steps from 5,2 to 4,2.
        ActivityController<GameSingle> controller = resume(startBoard());
        GameBoard board = boardOf(controller);

        tap(board, 5, 2);
        tap(board, 4, 2);

        // The phone jumps from 3,2 over the bead that moved to 4,2.
        assertEquals(O, board.gameAI.positionStatus[5][2]);
        assertEquals(E, board.gameAI.positionStatus[4][2]);
        assertEquals(E, board.gameAI.positionStatus[3][2]);
        // After the capture, the moving side drops from 16 beads to 15, the other side keeps 16,
        // and the turn is back with the user.
        assertArrayEquals(new int[]{15, 16}, board.getBeadStatus());
        assertTrue(board.isMyTurn);
        Host.screenshot(controller.get(), new File("target/single-game.png"));

        // Pause and stop end the first activity. Resuming a new one from the played grid must give
        // back the same grid.
        int[][] played = board.getPositionStatus();
        controller.pause().stop();
        GameBoard resumed = boardOf(resume(played));
        assertArrayEquals(played, resumed.getPositionStatus());
    }

    @Test
    public void aCaptureChainEndsTheGamePostsTheResultAndReplayStartsAgain() throws Exception {
        // The count is taken before play, so awaitedPost returns this test's post rather than one
        // left over from an earlier test.
        int posted = GameServer.received(RESULT).size();
        // One bead sits at 6,2, with two of the other side in line at 5,2 and 3,2. Jumping to 4,2
        // and on to 2,2 takes both in one chain and leaves the other side with none.
        ActivityController<GameSingle> controller = resume(board(6, 2, M, 5, 2, O, 3, 2, O));
        GameBoard board = boardOf(controller);

        tap(board, 6, 2);
        tap(board, 2, 2);

        // The counts are {1, 0}: the moving side keeps its single bead and the other side has none
        // left, which ends the game.
        assertArrayEquals(new int[]{1, 0}, board.getBeadStatus());
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof GameOverSingle && over.isShowing());
        Host.screenshot(controller.get(), new File("target/single-game-over.png"));
        JSONObject result = awaitedPost(RESULT, posted);
        assertEquals("win", result.getString("status"));
        // The posted figures match 16 minus the final counts, {1, 0}: 16 − 0 = 16 beads obtained
        // and 16 − 1 = 15 lost. The win is posted with 16 points.
        assertEquals("16", result.getString("points"));
        assertEquals("16", result.getString("bead_obtained"));
        assertEquals("15", result.getString("bead_lost"));
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        assertEquals(16, prefs.getInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 0));
        // A finished game clears the saved board, so there is nothing left to resume.
        assertEquals(Prefs.EMPTY, prefs.getString(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY));

        // Play again resets the board. Two seconds of looper time let the restart run before both
        // counts are back to 16.
        over.findViewById(R.id.btn_play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(new int[]{16, 16}, board.getBeadStatus());
    }

    @Test
    public void aChainTimerThatRunsOutAfterTheUserGoesHomeStillHandsThePhoneItsMove() throws Exception {
        // The extra bead at 8,0 keeps the game going after the capture below. Because of it, the
        // timeout leads to the phone's move rather than to a game over.
        ActivityController<GameSingle> controller = resume(board(6, 2, M, 5, 2, O, 3, 2, O, 8, 0, M));
        GameBoard board = boardOf(controller);
        // Jumping from 6,2 over 5,2 to 4,2 takes one bead, and the chain could go on over 3,2.
        // Leaving the activity must not stop that chain's timer.
        tap(board, 6, 2);
        tap(board, 4, 2);
        Host.leave(controller);
        // Six seconds of looper time let the chain timer lapse and the phone take its move.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The phone's bead on 3,2 took the one that stopped on 4,2.
        assertArrayEquals(new int[]{1, 1}, board.getBeadStatus());
        assertEquals(O, board.gameAI.positionStatus[5][2]);
    }

    @Test
    public void aResultWithoutNetworkIsKeptAndSentWithTheNextOne() throws Exception {
        int offline = GameServer.received(OFFLINE).size();
        // With no active network, the result of the first win must be kept as temporary totals
        // instead of being posted.
        setNetwork(false);
        // One bead at 5,2 faces a single bead at 4,2. The jump to 3,2 takes the last bead and wins
        // at once.
        GameBoard board = boardOf(resume(board(5, 2, M, 4, 2, O)));
        tap(board, 5, 2);
        tap(board, 3, 2);
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
        assertEquals(16, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, 0));

        // Back online, a second identical win posts its own result and also sends the kept totals
        // to the offline endpoint. Afterwards the temporary win count is zero and the stored win
        // count covers both games.
        setNetwork(true);
        board = boardOf(resume(board(5, 2, M, 4, 2, O)));
        tap(board, 5, 2);
        tap(board, 3, 2);
        JSONObject kept = awaitedPost(OFFLINE, offline);
        assertEquals("1", kept.getString("win"));
        assertEquals("16", kept.getString("points"));
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0));
        assertEquals(2, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
    }

    @Test
    public void eachMissedTurnCostsALifeAndTheThirdLosesTheGame() {
        // This is a new game with no resume extra and no taps. Each 32-second step lets one turn
        // go by unplayed, and the third such turn must end the game as a loss.
        Robolectric.buildActivity(GameSingle.class).setup();
        for (int missed = 0; missed < 3; missed++)
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(32));

        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof GameOverSingle && over.isShowing());
        // The lost game shows 16 points lost in the score text and adds one loss to the
        // preferences.
        assertEquals("You Have Lost 16 Points.", ((TextView) over.findViewById(R.id.txt_score)).getText().toString());
        assertEquals(1, prefs.getInt(Prefs.SINGLE_PLAYER_LOSE, 0));
    }
}
