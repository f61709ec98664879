/*
 * Runs a two-player game on one device, saving and restoring it between visits. onCreate builds
 * the GameBoard and, for a resumed game, restores the hit count, time, side to move and both lives
 * before the board is shown. onStop stores all of these for an unfinished game, and
 * stopStopwatchTimer clears the saved board when a game ends. decreaseLife takes a life when the
 * turn timer runs out and hands the turn to the other side.
 */
package circle.game.bead16;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import circle.game.gameboards.two.GameBoard;
import circle.game.utils.Prefs;
import circle.game.utils.Sound;

/**
 * Two players on one device: player 222 (the near side, left in the header) and player 111 (the
 * far side, right). A game left mid-way is saved under RESUME_DATA_FOR_DOUBLE_PLAYER with the
 * lives, hits, time and the side to move, and comes back with the "isResume" extra.
 */
public class GameTwo extends BoardActivity {
    private GameBoard gameBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen();
        boolean isResume = getIntent().getBooleanExtra(Prefs.IS_RESUME, false);
        if (isResume) {
            hitCounter = getPreferenceIntZero(Prefs.DOUBLE_PLAYER_HIT_COUNTER);
            savedTimestamp = getPreferenceLong(Prefs.DOUBLE_PLAYER_TIMESTAMP);
        }

        int screenWidth = screen.getScreenWidth(), screenHeight = screen.getScreenHeight();
        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        if (isResume)
            gameBoard.electedPlayer = getPreferenceInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER);
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.headerHeight = headerHeight;
        // The bottom strip goes into the board's footerHeight field, which plays the role
        // bannerHeight plays in the other screens.
        gameBoard.footerHeight = bannerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        rushDuration = gameBoard.rushCounterDuration;

        setBoardScreen(gameBoard, "PLAYER 1", BitmapFactory.decodeResource(getResources(), R.drawable.ic_tom), true,
                "PLAYER 2", BitmapFactory.decodeResource(getResources(), R.drawable.ic_jerry), true);
        if (isResume)
            restoreLives(getSavedLife(LEFT), getSavedLife(RIGHT));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isGameOver && gameBoard.gameAI != null) {
            saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
            savePreference(Prefs.DOUBLE_PLAYER_LIFE_ME, life[0]);
            savePreference(Prefs.DOUBLE_PLAYER_LIFE_OPP, life[1]);
            // The side to move is saved so that a resumed game continues with the same player.
            savePreference(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, gameBoard.electedPlayer);
            savePreference(Prefs.DOUBLE_PLAYER_HIT_COUNTER, hitCounter);
            savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, elapsed());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        gameBoard.timer.cancel();
        gameBoard.rushCounter.cancel();
    }

    /**
     * The player to move ran out of time: a life goes and the other side moves. Without a life
     * left the player loses; the result dialog turns to the far side when that side wins.
     */
    public void decreaseLife(int player) {
        if (!loseLife(player)) {
            // Passes true when LEFT ran out, and false when RIGHT did.
            gameBoard.showResult(player == LEFT);
            return;
        }
        Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
        int next = player == LEFT ? RIGHT : LEFT;
        // The turn always passes to the other side, and the clock restarts for that side.
        gameBoard.electedPlayer = next;
        restartRush(gameBoard.rushCounter, next);
    }

    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }

    /**
     * Called when a game ends (GameBoard.showResult): the saved game is dropped.
     */
    @Override
    public void stopStopwatchTimer() {
        super.stopStopwatchTimer();
        savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
    }
}
