/*
 * Checks how ExtendedForAndroid picks the phone's captures and moves. board() lays out a 9 by 5
 * grid and joins it into the text form those two methods read. Each test compares the path they
 * return with the one expected for that layout.
 */
package circle.game.ai.single;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The capture and move rules the phone plays by, on boards in GameAI.getPositionStatus() form.
 */
public class ExtendedForAndroidTest {
    /**
     * In the expected paths below, O beads are the ones that jump and M beads are the ones taken.
     */
    private static final int O = 111, M = 222;

    /**
     * An empty board with the given beads, as "row,col,player" triples.
     */
    private static String board(int... beads) {
        int[][] board = new int[9][5];
        for (int[] row : board)
            Arrays.fill(row, 333);
        // These eight cells get 444, and no bead triple in these tests ever lands on them.
        for (int[] cell : new int[][]{{0, 1}, {0, 3}, {1, 0}, {1, 4}, {7, 0}, {7, 4}, {8, 1}, {8, 3}})
            board[cell[0]][cell[1]] = 444;
        for (int i = 0; i < beads.length; i += 3)
            board[beads[i]][beads[i + 1]] = beads[i + 2];
        StringBuilder text = new StringBuilder();
        for (int[] row : board) {
            for (int cell : row)
                text.append(cell).append(',');
            // The comma after each row's last cell becomes '-', and the final '-' is cut off at
            // 35. So a bare first row reads 333,444,333,444,333, and rows are parted by '-'.
            text.setCharAt(text.length() - 1, '-');
        }
        return text.substring(0, text.length() - 1);
    }

    /**
     * A capture step reads from-row, from-col, to-row, to-col, '-', taken row and col. "0222-12"
     * jumps 0,2 over 1,2 to 2,2, and "2242-32" carries on from 2,2 over 3,2 to 4,2. In the second
     * board, 2,2 over 3,3 would land on the filled 4,4, and 3,2 over 3,3 on the filled 3,4.
     */
    @Test
    public void thePhoneTakesItsLongestCaptureChainInPlayOrder() {
        // 2,2 can take 3,2 alone; 0,2 takes 1,2 and then goes on over 3,2.
        assertEquals(Arrays.asList("0222-12", "2242-32"),
                ExtendedForAndroid.getBestPathToBeat(board(0, 2, O, 1, 2, M, 3, 2, M, 4, 0, O)));
        // Its own beads and blocked landings are not captures.
        assertEquals(Collections.emptyList(),
                ExtendedForAndroid.getBestPathToBeat(board(2, 2, O, 3, 2, O, 3, 3, M, 3, 4, M, 4, 4, M)));
    }

    @Test
    public void thePhoneMovesWhereItCannotBeTakenAndSaysSoWhenStuck() {
        // A step from 3,2 to 4,2 would be taken by the human bead on 5,2; the other steps are safe.
        String move = ExtendedForAndroid.getBestMovePathForAndroid(board(3, 2, O, 5, 2, M));
        // A move string starts with the source cell. Only the step to 4,2 is ruled out, so any of
        // the other steps from 3,2 passes.
        assertEquals("32", move.substring(0, 2));
        assertFalse(move.equals("3242"));
        // A phone bead with no free neighbour has no move.
        assertEquals("", ExtendedForAndroid.getBestMovePathForAndroid(board(0, 0, O, 0, 2, M, 1, 1, M)));
    }
}
