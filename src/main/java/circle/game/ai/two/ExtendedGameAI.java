/*
 * Searches the chains of captures one piece can make on a 9x5 board of cell codes, and returns the
 * capture steps that end on a requested cell. getMaxPathToBeat parses the board text into the
 * shared static status grid. It then builds a breadth-first list of ListModel entries, each
 * holding one capture, the board after it and the index of the entry it follows. beatPlayer and
 * isBeatable read and write status directly, so status must hold the board a step starts from
 * before each call.
 */
package circle.game.ai.two;

import circle.game.ai.Data;
import circle.game.ai.single.ListModel;

import java.util.ArrayList;
import java.util.List;

public class ExtendedGameAI
{
    private static final int MY_PLAYER = 222;
    private static final int NOT_PLAYER = 333;
    private static final int OPP_PLAYER = 111;
    private static String positionStatusData;
    public static int[][] status = new int[9][5];

    /**
     * Applies one capture to status in place. Digits 0-3 give the start and landing cells and
     * digits 5-6 the jumped cell, which is emptied. Index 4 is the dash, which stringToArrayInt
     * leaves as 0. The same array is returned.
     */
    private static int[][] beatPlayer(String expression) {
        int[] ints = stringToArrayInt(expression);
        movePlayer(ints[0], ints[1], ints[2], ints[3]);
        status[ints[5]][ints[6]] = NOT_PLAYER;
        return status;
    }

    private static List<String> getAvailableBeatLocations(String str) {
        List<String> beatLocations = new ArrayList<String>();
        int[] ints = stringToArrayInt(str);
        for (String beat : Data.getBeat(ints[0], ints[1])) {
            if (isBeatable(beat)) {
                beatLocations.add(beat);
            }
        }
        return beatLocations;
    }

    public static List<String> getMaxPathToBeat(String positionStatusStr, String expression) {
        positionStatusData = positionStatusStr;
        status = getPositionStatus(positionStatusStr);
        // Chars 0-1 of expression are the starting cell and chars 2-3 the wanted landing cell. For
        // example, "4123" starts at row 4, col 1 and must end at row 2, col 3.
        String dest = expression.substring(2, 4);
        List<String> result = new ArrayList<String>();
        List<ListModel> listModelArrayList = new ArrayList<>();
        List<String> availableBeatLocations = new ArrayList<>();
        availableBeatLocations.addAll(getAvailableBeatLocations(expression.substring(0, 2)));
        if (availableBeatLocations.size() == 0)
            return new ArrayList<String>();
        int parentIndex = 0;
        int id = 0;
        // Each first capture is stored with the array beatPlayer changed, and then status is
        // re-parsed from the text, so every root entry starts from the original board. The counter
        // equals each entry's list index.
        for (String beatLocation : availableBeatLocations) {
            listModelArrayList.add(new ListModel(beatLocation, beatPlayer(beatLocation), parentIndex));
            status = getPositionStatus(positionStatusStr);

            parentIndex++;
        }

        // The size is read again on each pass, so children added below are expanded too. This
        // gives a breadth-first walk that stops once no entry has a further capture.
        for (id = 0; id < listModelArrayList.size(); id++) {
            ListModel listModel = listModelArrayList.get(id);
            String stepExpression = listModel.getExpression();
            status = listModel.getStatus();
            parentIndex = listModel.getID();
            // A follow-up capture starts where this step landed, chars 2-3 of its expression, and
            // is checked against the board stored with the entry.
            List<String> nextBeatLocations = getAvailableBeatLocations(stepExpression.substring(2, 4));
            for (String s : nextBeatLocations) {
                listModelArrayList.add(new ListModel(s, beatPlayer(s), listModelArrayList.size(),parentIndex));
                // status is taken from the entry being expanded again, so the next sibling starts
                // from that entry's board.
                status = listModel.getStatus();
            }
        }

        if (listModelArrayList.size() == 0)
            return result;

        int index = 0;
        id = listModelArrayList.size() - 1;

        // Scans from the newest entry backwards, so the last-found step landing on dest wins. If
        // none lands there, index stays 0 and the first root entry is used.
        while (true) {
            if (id < 0)
                break;
            ListModel model = listModelArrayList.get(id);
            if (model.getExpression().substring(2, 4).equals(dest)) {
                index = id;
                break;
            }
            id--;
        }

        ListModel listModel = listModelArrayList.get(index);
        int parentId = listModel.getParentID();
        result.add(listModel.getExpression());

        // Follows parent IDs until an entry reports -1, inserting each at the front so the result
        // runs from first capture to last.
        while (parentId != -1) {
            listModel = listModelArrayList.get(parentId);
            result.add(0, listModel.getExpression());
            parentId = listModel.getParentID();
        }

        return result;
    }

    /**
     * Rows are split on '-' and cells on ','. Cells missing from the text stay 0, and more than 9
     * rows or 5 cells throw ArrayIndexOutOfBoundsException.
     */
    private static int[][] getPositionStatus(String positionStatusStr)
    {
        int[][] temp = new int[9][5];
        String[] rows = positionStatusStr.split("-");
        for (int i = 0; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            for (int j = 0; j < cells.length; j++)
                temp[i][j] = Integer.parseInt(cells[j]);
        }

        return temp;
    }

    public static boolean isAndroidPlayer(int row, int col) {
        return status[row][col] == OPP_PLAYER;
    }

    private static boolean isBeatable(String str) {
        int[] ints = stringToArrayInt(str);

        if (isAndroidPlayer(ints[0], ints[1]) && isEmpty(ints[2], ints[3]) && isHumanPlayer(ints[5], ints[6]))
            return true;

        return isHumanPlayer(ints[0], ints[1]) && isEmpty(ints[2], ints[3]) && isAndroidPlayer(ints[5], ints[6]);
    }

    public static boolean isEmpty(int row, int col) {
        return status[row][col] == NOT_PLAYER;
    }

    public static boolean isHumanPlayer(int row, int col) {
        return status[row][col] == MY_PLAYER;
    }

    public static void movePlayer(int startRow, int startCol, int endRow, int endCol) {
        int player = status[startRow][startCol];
        status[startRow][startCol] = NOT_PLAYER;
        status[endRow][endCol] = player;
    }

    public static void movePlayer(String str) {
        int[] ints = stringToArrayInt(str);
        movePlayer(ints[0], ints[1], ints[2], ints[3]);
    }

    /**
     * Each digit keeps its own index, so a dash leaves a 0: "0123-45" gives [0,1,2,3,0,4,5]. Any
     * other non-digit throws NumberFormatException.
     */
    public static int[] stringToArrayInt(String str) {
        int[] numbers = new int[str.length()];

        for (int i = 0; i < str.length(); i++) {
            String character = "" + str.charAt(i);
            if (!character.equals("-"))
                numbers[i] = Integer.parseInt("" + str.charAt(i));
        }

        return numbers;
    }
}
