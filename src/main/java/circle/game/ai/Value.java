/*
 * Holds the AI's constants: cell markers for the two sides, markers for empty and disabled cells,
 * a 9 by 5 board size, and score weights for kinds of moves.
 */
package circle.game.ai;

public class Value {
    public static final int OPP = 111; //Android/Computer
    public static final int ME = 222; //You

    public static final int EMPTY = 333;
    public static final int DISABLE = 444;
    /**
     * HUMAN shares 222 with ME, and ANDROID shares 111 with OPP, so either name matches the same
     * cell value.
     */
    public static final int HUMAN = 222;
    public static final int ANDROID = 111;


    public static final int ROW = 9;
    public static final int COLUMN = 5;

    /**
     * Unlike the markers above, these weights are not final, so any code can change them at
     * runtime.
     */
    public static int WILL_BEAT = -1;
    public static int MORE_BEAT = 6;
    public static int BEAT_ME = -2;
    public static int BEAT_TRAP = -2;
    public static int BEAT_MOVE = -2;

    public static int ONE_ONE_BEAT = 2;
    public static int TWO_ONE_BEAT = 4;
    public static int TWO_TWO_BEAT = 2;

    public static int SAFE_TWO_BEAT = 6;
    public static int SAFE_BEAT = 4;
    public static int SAFE_TRAP = -2;

    public static int SELF_DEFENCE_MOVE = 2;
    public static int DEFENCE_MOVE = 3;
    public static int ONE_ONE_DEFENCE_BEAT = 3;
    public static int SAFE_DEFENCE_BEAT = 5;
    public static int SAFE_SELF_DEFENCE_MOVE = 4;
    public static int SAFE_MOVE = 2;
}
