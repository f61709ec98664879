/*
 * Returns a random true or false, each with even odds.
 */
package circle.game.ai;

import java.util.Random;

public class Utilities {
    public static boolean toss() {

        Random r = new Random();
        return r.nextBoolean();

    }
}
