/*
 * Holds a 9x5 board of cell codes and answers move and capture questions about it for both sides.
 * Cells hold 111 for the android side, 222 for the human side, 333 for empty and 444 for disabled
 * cells. Data supplies the step and capture entries for each cell, and the checks here test those
 * entries against positionStatus. Moves and captures change positionStatus in place.
 * getPositionStatus and restorePositionStatusFromPreference turn the board to and from text, and
 * the sleep helpers block the calling thread for fixed pauses.
 */
package circle.game.ai.two;

import android.content.Context;

import circle.game.ai.Data;
import circle.game.bead16.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class GameAI
{
    private static final int DISABLE = 444;
    private static final int MY_PLAYER = 222;
    private static final int NOT_PLAYER = 333;
    private static final int OPP_PLAYER = 111;
    Context context;
    /**
     * Screen coordinates of each cell. No code here writes them, and only getTouchedArrayLocation
     * reads them.
     */
    public int[][] positionX = new int[9][5];
    public int[][] positionY = new int[9][5];
    public int[][] positionStatus = new int[9][5];

    public GameAI(Context context)
    {
        this.context = context;
    }

    /**
     * Once stringToArrayInt drops the dash, digits 0-1 are the mover, 2-3 the landing cell and 4-5
     * the jumped cell. Here a human piece must jump an android piece.
     */
    private boolean isBeatableByMe(String position) {
        int[] ints = stringToArrayInt(position);
        return  isHumanPlayer(ints[0], ints[1]) &&
                isPlayerNotExist(ints[2], ints[3]) &&
                isAndroidPlayer(ints[4], ints[5]);
    }

    private boolean isBeatableByPhone(String position){
        int[] ints = stringToArrayInt(position);
        return  isAndroidPlayer(ints[0], ints[1]) &&
                isPlayerNotExist(ints[2], ints[3]) &&
                isHumanPlayer(ints[4], ints[5]);
    }

    /**
     * Any other code, such as empty or disabled, gives false.
     */
    private boolean isBeatableByPlayer(int player, String position) {
        if (player == MY_PLAYER)
            return isBeatableByMe(position);
        else if (player == OPP_PLAYER)
            return isBeatableByPhone(position);

        return false;
    }

    private int toInt(char number) {
        return Integer.parseInt("" + number);
    }

    private int toInt(String number) {
        return Integer.parseInt(number);
    }

    /**
     * Applies each capture without checking it against Data or the board, then blocks for 2 s once
     * for the whole path.
     */
    public void beatPath(List<String> positions) {
        for (String position : positions) {
            beatPlayer(position);
        }
        sleepBeat();
    }

    public void beatPlayer(String str) {
        int[] ints = stringToArrayInt(str);
        movePlayer(ints[0], ints[1], ints[2], ints[3]);
        positionStatus[ints[4]][ints[5]] = NOT_PLAYER;
    }

    /**
     * Cells are joined with ',' and rows with '-', and each trailing separator is cut off. After
     * initStatusArray the first row reads "111,444,111,444,111".
     */
    public String getPositionStatus() {
        String temp = "";
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++)
                temp += positionStatus[i][j] + ",";

            temp = temp.substring(0, temp.length() - 1);
            temp += "-";
        }
        temp = temp.substring(0, temp.length() - 1);
        return temp;
    }

    /**
     * Index 0 counts human (222) pieces and index 1 android (111) pieces; empty and disabled cells
     * are skipped.
     */
    public int[] getRemainBeadStatus() {
        int[] remainBeads = { 0, 0 };
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (positionStatus[i][j] == MY_PLAYER)
                    remainBeads[0]++;else if (positionStatus[i][j] == OPP_PLAYER) {
                    remainBeads[1]++;
                }
            }
        }
        return remainBeads;
    }

    /**
     * A cell replaces the current pick only if neither its x nor its y distance exceeds the best
     * so far. A cell nearer on one axis but farther on the other is not taken. Because the test
     * uses >=, a tie goes to the later cell. If no cell qualifies, the result is row 0, col 0.
     */
    public int[] getTouchedArrayLocation(int locX, int locY) {
        int[] location = new int[2];
        int row = 0; // rows
        int col = 0; // cols
        int minX = 32768;
        int minY = 32768;

        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++)
            {
                int diffX = Math.abs(positionX[i][j] - locX);
                int diffY = Math.abs(positionY[i][j] - locY);

                if (minX >= diffX && minY >= diffY) {
                    row = i;
                    col = j;
                    minX = diffX;
                    minY = diffY;
                }
            }
        }

        location[0] = row;
        location[1] = col;

        return location;
    }

    /**
     * The mover's side is read from the start cell. Since that cell must hold a piece,
     * oppositePlayerFor only sees 111 or 222 here.
     */
    public boolean hasBeatability(int startRow, int startCol, int endRow, int endCol, int beatRow, int beatCol)
    {
        return  isPlayerExist(startRow, startCol) &&
                isPlayerExist(beatRow, beatCol) &&
                isPlayerNotExist(endRow, endCol) &&
                isOppositePlayer(whichPlayer(startRow, startCol), beatRow, beatCol);
    }

    public boolean hasBeatability(String str)
    {
        int[] ints = stringToArrayInt(str);
        return hasBeatability(ints[0], ints[1], ints[2], ints[3], ints[4], ints[5]);
    }

    public boolean hasMoveability(int startRow, int startCol, int endRow, int endCol) {
        return isPlayerExist(startRow, startCol) &&
               isPlayerNotExist(endRow, endCol);
    }

    public boolean hasMoveability(String str)
    {
        int[] ints = stringToArrayInt(str);
        return hasMoveability(ints[0], ints[1], ints[2], ints[3]);
    }

    /**
     * Rows 0-3 get android pieces, rows 5-8 human pieces and row 4 stays empty. The eight cells
     * set to 444 afterwards match no side and no empty test.
     */
    public void initStatusArray() {
        for (int i = 0; i < 9; i++) { // Rows
            for (int j = 0; j < 5; j++) { // Cols
                if (i < 4)
                    positionStatus[i][j] = OPP_PLAYER;
                else if (i > 4)
                    positionStatus[i][j] = MY_PLAYER;
                else
                    positionStatus[i][j] = NOT_PLAYER;
            }
        }
        positionStatus[0][1] = DISABLE;
        positionStatus[0][3] = DISABLE;
        positionStatus[1][0] = DISABLE;
        positionStatus[1][4] = DISABLE;
        positionStatus[7][0] = DISABLE;
        positionStatus[7][4] = DISABLE;
        positionStatus[8][1] = DISABLE;
        positionStatus[8][3] = DISABLE;
    }

    public boolean isAndroidPlayer(int row, int col)
    {
        return positionStatus[row][col] == OPP_PLAYER;
    }

    /**
     * Accepts any capture entry of the start cell whose text contains the four digits. For
     * example, 4, 1, 2, 3 looks for "4123", and the entry must also pass hasBeatability.
     */
    public boolean isBeatable(int startRow, int startCol, int endRow, int endCol)
    {
        String str = "" + startRow + startCol + endRow + endCol;
        for (String str1 : Data.getBeat(startRow, startCol))
        {
            if ((str1.contains(str)) && (hasBeatability(str1)))
                return true;
        }
        return false;
    }

    /**
     * Returns at the first piece of player that has a capture. Passing 333 or 444 finds nothing,
     * since isBeatableByPlayer rejects those codes.
     */
    public boolean isBeatableForPlayer(int player)
    {
        for (int i = 0; i < 9; i++)
        {
            for (int j = 0; j < 5; j++)
            {
                if (whichPlayer(i, j) == player)
                {
                    String[] beatPositions = Data.getBeat(i, j);
                    for (String str : beatPositions)
                    {
                        if (isBeatableByPlayer(player, str)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isBeatableFromLocation(int startRow, int startCol) {
        String[] beatPositions = Data.getBeat(startRow, startCol);

        for (String beatMovePosition : beatPositions) {
            if (hasBeatability(beatMovePosition)) {
                return true;
            }
        }

        return false;
    }

    public boolean isBeatableFromLocation(String fromLocation) {
        int[] ints = stringToArrayInt(fromLocation);

        return isBeatableFromLocation(ints[0], ints[1]);
    }

    // Запрос что бы узнать последующий удар возможен ли
    public boolean isContainsAnyBeatable(int row, int col){
        for (String position : Data.getBeat(row, col)) {
            if (hasBeatability(position)) {
                return true;
            }
        }

        return false;
    }

    public boolean isHumanPlayer(int row, int col) {
        return positionStatus[row][col] == MY_PLAYER;
    }

    /**
     * The four-digit text must equal one of the step entries Data lists for the start cell, and
     * the landing cell must be empty.
     */
    public boolean isMovable(int startRow, int startCol, int endRow, int endCol) {
        return Arrays.asList(Data.getMove(startRow, startCol)).
                                          contains("" + startRow + startCol + endRow + endCol) &&
                                          hasMoveability(startRow, startCol, endRow, endCol);
    }

    public boolean isMoveableForPlayer(int player) {
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 5; j++) {
                if (whichPlayer(i, j) == player) {
                    String[] movePositions = Data.getMove(i, j);
                    for (String str : movePositions)
                        if (hasMoveability(str)) {
                            return true;
                        }
                }
            }
        }

        return false;
    }

    public boolean isMovingPath(int startRow, int startCol, int endRow, int endCol) {
        return Arrays.asList(Data.getMove(startRow, startCol)).
                    contains("" + startRow + startCol + endRow + endCol) &&
                    hasMoveability(startRow, startCol, endRow, endCol);
    }

    /**
     * Checks only validBeatPosition entries whose first two digits are this cell, and stops at the
     * first one the human side could take.
     */
    public boolean isNextBeatPossibleByMe(int row, int col)
    {
        boolean flag = false;
        for (int i = 0; i < Data.validBeatPosition.length; i++)
            if ((Data.validBeatPosition[i].substring(0, 2).equals("" + row + col)) &&
                    (isBeatableByMe(Data.validBeatPosition[i])))
            {
                flag = true;
                break;
            }
        return flag;
    }

    public boolean isOppositePlayer(int player, int row, int col) {
        return whichPlayer(row, col) == oppositePlayerFor(player);
    }

    public boolean isPlayerExist(int row, int col) {
        return positionStatus[row][col] == MY_PLAYER || positionStatus[row][col] == OPP_PLAYER;
    }

    public boolean isPlayerNotExist(int row, int col) {
        return positionStatus[row][col] == NOT_PLAYER;
    }

    public boolean isSameLocation(int row, int col, int row1, int col1)
    {
        if ((row == row1) && (col == col1))
            return true;
        return false;
    }

    /**
     * A piece is selectable if it has any open step or any capture. Captures are tested with
     * hasBeatability, so either side qualifies.
     */
    public boolean isSelectable(int row, int col) {
        String[] movePositions = Data.getMove(row, col);

        for (String position : movePositions) {
            if (hasMoveability(position)) {
                return true;
            }
        }

        if (isContainsAnyBeatable(row, col))
            return true;

        return false;
    }

    public boolean isSurrounded(int player) {
        if (!isMoveableForPlayer(player) && !isBeatableForPlayer(player)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The second pair of parameters is the landing cell, and the jumped cell comes from the text
     * after the dash of the matching entry. If no entry matches, the board is unchanged and the
     * four digits plus "-00" are returned.
     */
    public String makeBeat(int startRow, int startCol, int beatRow, int beatCol)
    {
        String tempString = "" + startRow + startCol + beatRow + beatCol;

        for (String str1 : Data.getBeat(startRow, startCol)) {
            if ((str1.contains(tempString)) && (hasBeatability(str1)))
            {
                String beatLocation = str1.split("-")[1];
                int beatLocationX = toInt(beatLocation.charAt(0));
                int beatLocationY = toInt(beatLocation.charAt(1));

                // Начало позиции 1. Места куда происходит удар позиция 3
                movePlayer(startRow, startCol, beatRow, beatCol);
                // Уничтожает позицию удара
                positionStatus[beatLocationX][beatLocationY] = NOT_PLAYER;
                return str1;
            }

        }
        return tempString + "-00";
    }

    // Запрос на сделать удар
    public void makeBeat(String position) {
        // Only digits 0-3 are used, so both a full capture entry and its first four digits work.
        // The returned text is dropped.
        int[] ints = stringToArrayInt(position);

        makeBeat(ints[0], ints[1], ints[2], ints[3]);
    }

    /**
     * Unlike beatPath, each step is checked by makeBeat, and a step that fails leaves the board as
     * it was.
     */
    public void makeBeatPath(List<String> path)
    {
        for (String position : path) {
            makeBeat(position);
        }
        sleepBeat();
    }

    // Ход
    public void movePlayer(int startRow, int startCol, int endRow, int endCol){
        // Copies whatever code sits at the start cell, even empty or 444, to the end cell without
        // checking any rule.
        int temp = positionStatus[startRow][startCol];

        positionStatus[startRow][startCol] = NOT_PLAYER;
        positionStatus[endRow][endCol] = temp;
    }

    public void movePlayer(String str) {
        int[] ints = stringToArrayInt(str);
        movePlayer(ints[0], ints[1], ints[2], ints[3]);
    }

    /**
     * Anything other than 222, including empty or disabled, maps to 222.
     */
    public int oppositePlayerFor(int player){
        if (player == MY_PLAYER) {
            return OPP_PLAYER;
        } else {
            return MY_PLAYER;
        }
    }

    /**
     * context must be a BaseActivity, and the stored value uses the getPositionStatus format. Cells
     * absent from the stored value keep their current contents.
     */
    public void restorePositionStatusFromPreference(String key)
    {
        // A cell that is not a number throws NumberFormatException, and more than 9 rows or 5
        // cells throw ArrayIndexOutOfBoundsException.
        String[] rows = ((BaseActivity) context).getPreference(key).split("-");
        for (int i = 0; i < rows.length; i++) {
            String[] cells = rows[i].split(",");
            for (int j = 0; j < cells.length; j++)
                positionStatus[i][j] = toInt(cells[j]);
        }
    }

    public void sleep()
    {
        try {
            // An interrupt ends the pause early and is not passed on; the two helpers below behave
            // the same way.
            Thread.sleep(400L);
        }
        catch (InterruptedException e)
        {
        }
    }

    public void sleepBeat()
    {
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }
    }

    public void sleepNormal()
    {
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Dashes are removed first, so "0123-45" gives [0,1,2,3,4,5]. Any other non-digit throws
     * NumberFormatException.
     */
    public int[] stringToArrayInt(String str) {
        String str1 = str.replace("-", "");

        int[] numbers = new int[str1.length()];

        for (int i = 0; i < str1.length(); i++)
            numbers[i] = toInt(str1.charAt(i));

        return numbers;
    }

    /**
     * Returns the raw cell code, so callers compare it with 111, 222, 333 or 444.
     */
    public int whichPlayer(int row, int col) {
        return positionStatus[row][col];
    }
}
