/*
 * Chooses the phone's play from a board string. toBoard parses the string into a grid of Value
 * codes, and getLongestChain grows every capture chain of one side as a tree of ListModel steps.
 * getBestMovePathForAndroid tries each single step on a copy and scores it by the chains it leaves
 * each side. Boards are copied before every trial, so the parsed board is never changed.
 */
package circle.game.ai.single;

import circle.game.ai.Data;
import circle.game.ai.Value;
import circle.game.ai.two.ExtendedGameAI;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The phone's choices in single play, on boards in the GameAI.getPositionStatus() form.
 */
public class ExtendedForAndroid {

    /**
     * The phone's longest capture chain, as beat strings ("from+to-over") in play order, or an
     * empty list when no phone bead can capture.
     */
    public static List<String> getBestPathToBeat(String positionStatus) {
        return getLongestChain(toBoard(positionStatus), Value.ANDROID);
    }

    /**
     * A single step ("from+to") for a phone bead, or "" when none can move. Steps after which the
     * human captures are weighed by the length of that chain; a safe step counts more when it
     * threatens a capture.
     */
    public static String getBestMovePathForAndroid(String positionStatus) {
        int[][] board = toBoard(positionStatus);
        List<String> best = new ArrayList<String>();
        // Starting below any score makes the first legal step the best so far; every step tied at
        // the top is kept, and one is drawn at random.
        int bestScore = Integer.MIN_VALUE;
        for (int row = 0; row < Value.ROW; row++) {
            for (int col = 0; col < Value.COLUMN; col++) {
                if (board[row][col] != Value.ANDROID)
                    continue;
                for (String move : Data.getMove(row, col)) {
                    int[] m = ExtendedGameAI.stringToArrayInt(move);
                    if (board[m[2]][m[3]] != Value.EMPTY)
                        continue;
                    // Played on a copy so the next candidate starts from the untouched board.
                    int[][] after = copy(board);
                    after[m[2]][m[3]] = Value.ANDROID;
                    after[m[0]][m[1]] = Value.EMPTY;
                    // The human's best reply after this step; for example, a two-capture chain
                    // gives 2 * BEAT_ME.
                    int lost = getLongestChain(after, Value.HUMAN).size();
                    int score = lost * Value.BEAT_ME;
                    if (lost == 0)
                        score += Value.SAFE_MOVE + (getLongestChain(after, Value.ANDROID).isEmpty() ? 0 : Value.SAFE_BEAT);
                    if (score > bestScore) {
                        bestScore = score;
                        best.clear();
                    }
                    if (score == bestScore)
                        best.add(move);
                }
            }
        }
        // Empty when no phone bead has an empty point to step to.
        return best.isEmpty() ? "" : best.get(new Random().nextInt(best.size()));
    }

    /**
     * Breadth first over every capture chain of the player's beads, so the last step found ends
     * one of the longest.
     */
    private static List<String> getLongestChain(int[][] board, int player) {
        // Holds the whole tree; each step's id is its index, and its parent id points back to the
        // step it continues.
        List<ListModel> steps = new ArrayList<ListModel>();
        for (int row = 0; row < Value.ROW; row++) {
            for (int col = 0; col < Value.COLUMN; col++) {
                if (board[row][col] == player)
                    addBeats(steps, board, row, col, -1);
            }
        }
        // The list grows while it is walked, so each new step is expanded in turn, level by level.
        // The loop stops when no step yields a further capture, and since each capture empties a
        // point the tree is finite.
        for (int id = 0; id < steps.size(); id++) {
            ListModel step = steps.get(id);
            int[] beat = ExtendedGameAI.stringToArrayInt(step.getExpression());
            addBeats(steps, step.getStatus(), beat[2], beat[3], id);
        }
        List<String> chain = new ArrayList<String>();
        // With steps a and b from the start and c continuing a, the last step is c and walking
        // back gives [a, c]; with no steps, id starts at -1 and the chain is empty.
        int id = steps.size() - 1;
        while (id != -1) {
            chain.add(0, steps.get(id).getExpression());
            id = steps.get(id).getParentID();
        }
        return chain;
    }

    private static void addBeats(List<ListModel> steps, int[][] board, int row, int col, int parentId) {
        // Read from the board, so in a continuation it is the bead that just landed.
        int player = board[row][col];
        for (String beat : Data.getBeat(row, col)) {
            int[] b = ExtendedGameAI.stringToArrayInt(beat);
            int over = board[b[5]][b[6]];
            // A capture lands on an empty point over a bead of the other side.
            if (board[b[2]][b[3]] == Value.EMPTY && (over == Value.HUMAN || over == Value.ANDROID) && over != player) {
                int[][] after = copy(board);
                after[b[2]][b[3]] = player;
                after[row][col] = Value.EMPTY;
                after[b[5]][b[6]] = Value.EMPTY;
                steps.add(new ListModel(beat, after, steps.size(), parentId));
            }
        }
    }

    private static int[][] toBoard(String positionStatus) {
        int[][] board = new int[Value.ROW][Value.COLUMN];
        // Rows split on "-" and cells on ","; points the string does not reach stay 0.
        String[] rows = positionStatus.split("-");
        for (int row = 0; row < rows.length; row++) {
            String[] cells = rows[row].split(",");
            for (int col = 0; col < cells.length; col++)
                board[row][col] = Integer.parseInt(cells[col]);
        }
        return board;
    }

    private static int[][] copy(int[][] board) {
        return new ListModel("", board, 0).getStatus();
    }
}
