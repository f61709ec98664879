/*
 * Plays two-player games on one GameTwo activity by tapping cells of its GameBoard. Turns are
 * checked through electedPlayer, and results through the bead counts, the game-over dialog and the
 * saved preferences. Games either start fresh through open(false), or resume from a board, a next
 * player and two life counts written into the preferences first. Turn clocks only run when a test
 * idles the main looper or moves its clock.
 */
package circle.game.bead16;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import circle.game.dialogs.GameOverTwo;
import circle.game.gameboards.two.GameBoard;
import circle.game.host.Host;
import circle.game.utils.Prefs;

import java.io.File;
import java.time.Duration;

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
import static circle.game.bead16.Boards.M;
import static circle.game.bead16.Boards.O;
import static circle.game.bead16.Boards.board;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Two players on one device, driven through the board's touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTwoTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds and fully starts the activity, then idles the main looper so that work posted during
     * start-up has run before the first tap.
     */
    private static ActivityController<GameTwo> open(boolean isResume) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameTwo.class).putExtra(Prefs.IS_RESUME, isResume);
        ActivityController<GameTwo> controller = Robolectric.buildActivity(GameTwo.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Stores a board, the player to move next and the lives of the near and far player, then opens
     * with the resume extra. commit() writes the preferences at once, so they are in place before
     * the activity reads them.
     */
    private ActivityController<GameTwo> resume(int[][] saved, int next, int lifeNear, int lifeFar) {
        Boards.save(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, saved);
        prefs.edit().putInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, next).putInt(Prefs.DOUBLE_PLAYER_LIFE_ME, lifeNear)
                .putInt(Prefs.DOUBLE_PLAYER_LIFE_OPP, lifeFar).commit();
        return open(true);
    }

    private static GameBoard boardOf(ActivityController<GameTwo> controller) {
        return Host.find(controller.get().getWindow().getDecorView(), GameBoard.class);
    }

    /**
     * Uses the same cell-to-pixel mapping as the single-player tests, through this board's gameAI.
     */
    private static void tap(GameBoard board, int row, int col) {
        Boards.tap(board, board.gameAI.positionX[row][col], board.gameAI.positionY[row][col]);
    }

    @Test
    public void turnsAlternateACaptureRemovesTheBeadAndALeftGameComesBack() throws Exception {
        // A fresh game starts with O to move.
        ActivityController<GameTwo> controller = open(false);
        GameBoard board = boardOf(controller);
        assertEquals(O, board.electedPlayer);

        // Moving 3,2 to 4,2 hands over the turn. The answer from 5,2 over 4,2 to 3,2 takes that
        // bead, so the second count falls to 15 and the turn returns to O.
        tap(board, 3, 2);
        tap(board, 4, 2);
        assertEquals(M, board.electedPlayer);
        tap(board, 5, 2);
        tap(board, 3, 2);
        assertArrayEquals(new int[]{16, 15}, board.getBeadStatus());
        assertEquals(O, board.electedPlayer);
        Host.screenshot(controller.get(), new File("target/two-game.png"));

        // No board is saved by the test here. What open(true) restores, both the grid and the
        // player to move, must be what the activity stored itself when it was paused and stopped.
        int[][] played = board.getPositionStatus();
        controller.pause().stop();
        GameBoard resumed = boardOf(open(true));
        assertArrayEquals(played, resumed.getPositionStatus());
        assertEquals(O, resumed.electedPlayer);
    }

    @Test
    public void theTurnClockThatRunsOutAfterTheUserGoesHomeStillPassesTheTurn() {
        ActivityController<GameTwo> controller = open(false);
        GameBoard board = boardOf(controller);
        tap(board, 3, 2);
        tap(board, 4, 2);
        assertEquals(M, board.electedPlayer);
        // After one move the other player's clock is running. Even with the activity left, 31
        // seconds of looper time must lapse that clock and give the turn back to O.
        Host.leave(controller);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(O, board.electedPlayer);
    }

    @Test
    public void theLastBeadEndsTheGameAndReplayStartsAgain() throws Exception {
        // M is to move and both players have two lives. The bead at 6,2 jumps over 5,2 to 4,2 and
        // takes the only other bead.
        ActivityController<GameTwo> controller = resume(board(6, 2, M, 5, 2, O), M, 2, 2);
        GameBoard board = boardOf(controller);
        tap(board, 6, 2);
        tap(board, 4, 2);

        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof GameOverTwo && over.isShowing());
        // A capture that ends the game leaves the dialog unturned, at 0 degrees, unlike the 180
        // degrees of the out-of-time test.
        assertEquals(0f, over.findViewById(R.id.parent).getRotation(), 0f);
        Host.screenshot(controller.get(), new File("target/two-game-over.png"));
        assertEquals(Prefs.EMPTY, prefs.getString(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY));

        // Play again restores both sides to 16 beads once the looper runs the restart.
        over.findViewById(R.id.btn_play).performClick();
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(new int[]{16, 16}, board.getBeadStatus());
    }

    @Test
    public void outOfTimeWithoutLivesLosesAndTheDialogTurnsToTheFarWinner() {
        // O is to move, the near player has no lives and the far player has two.
        ActivityController<GameTwo> controller = resume(Boards.startBoard(), O, 0, 2);
        GameBoard board = boardOf(controller);
        tap(board, 3, 2);
        tap(board, 4, 2);
        // After O's move, the other side's turn clock lapses within 31 seconds. With no life left
        // to spend, this ends the game, and the dialog is turned 180 degrees toward the far
        // player.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));

        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over instanceof GameOverTwo && over.isShowing());
        assertEquals(180f, over.findViewById(R.id.parent).getRotation(), 0f);
    }
}
