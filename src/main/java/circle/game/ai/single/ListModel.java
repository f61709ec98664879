/*
 * A node of the capture tree built by ExtendedForAndroid: the constructor keeps the board it is
 * handed, and getStatus hands out a fresh copy on each call.
 */
package circle.game.ai.single;

/**
 * One capture step in a tree of capture chains: the beat string, the board after it, its id (its
 * index in the list that holds the tree) and its parent's id, -1 for a first capture.
 */
public class ListModel {
    private final String expression;
    private final int[][] status;
    private final int id;
    private final int parentId;

    public ListModel(String expression, int[][] status, int id) {
        this(expression, status, id, -1);
    }

    public ListModel(String expression, int[][] status, int id, int parentId) {
        this.expression = expression;
        // Kept as passed, so the caller must not change that array later.
        this.status = status;
        this.id = id;
        this.parentId = parentId;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * A copy, so a caller that plays on it leaves this step's board as it was.
     */
    public int[][] getStatus() {
        int[][] copy = new int[status.length][];
        // Each row is cloned, since cloning only the outer array would share the rows.
        for (int row = 0; row < status.length; row++)
            copy[row] = status[row].clone();
        return copy;
    }

    public int getID() {
        return id;
    }

    public int getParentID() {
        return parentId;
    }
}
