/*
 * Shared helpers for the bead16 activity tests. board() and startBoard() build 9 by 5 cell grids,
 * save() stores a grid in preferences as text, and tap() sends a touch to a board view and then
 * runs the main looper on.
 */
package circle.game.bead16;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boards for the tests and a finger to play on them.
 */
class Boards {
    /**
     * Every cell holds one of these four values. E fills the grid, D marks eight fixed cells, and
     * O and M are the two sides' beads.
     */
    static final int O = 111, M = 222, E = 333, D = 444;

    /**
     * An empty board with the given beads, as "row,col,player" triples.
     */
    static int[][] board(int... beads) {
        int[][] board = new int[9][5];
        for (int[] row : board)
            Arrays.fill(row, E);
        for (int[] cell : new int[][]{{0, 1}, {0, 3}, {1, 0}, {1, 4}, {7, 0}, {7, 4}, {8, 1}, {8, 3}})
            board[cell[0]][cell[1]] = D;
        // Beads come as row, col, player triples. A triple naming a D cell would overwrite it.
        for (int i = 0; i < beads.length; i += 3)
            board[beads[i]][beads[i + 1]] = beads[i + 2];
        return board;
    }

    /**
     * All non-D cells of rows 0 to 3 get O and those of rows 5 to 8 get M, and row 4 stays empty.
     * That gives 3 + 3 + 5 + 5 = 16 beads a side, the count the online rematch test expects.
     */
    static int[][] startBoard() {
        int[][] board = board();
        for (int row = 0; row < 9; row++)
            for (int col = 0; col < 5; col++)
                if (board[row][col] != D && row != 4)
                    board[row][col] = row < 4 ? O : M;
        return board;
    }

    /**
     * Stores a board as BaseActivity.saveBoard does.
     */
    static void save(String key, int[][] board) {
        StringBuilder text = new StringBuilder();
        for (int[] row : board) {
            for (int cell : row)
                text.append(cell).append(',');
            // The same text layout as the single-player test's board(): cells parted by ',', rows
            // by '-', with the last '-' trimmed off.
            text.setCharAt(text.length() - 1, '-');
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, text.substring(0, text.length() - 1)).commit();
    }

    /**
     * Touches the board at a point and lets two seconds pass.
     */
    static void tap(View board, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down and up come at the same instant and point, so the board sees a plain tap with no
        // drag.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time let any work the tap posted with a delay run before the test
        // reads the board.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
