/*
 * Holds board configuration as public static fields, along with helpers that turn dp sizes into
 * pixels by multiplying by the display density and truncating. It also picks the hit count: a
 * fixed 5 for two-player play, or a random value between MIN_HIT and MAX_HIT for single play.
 */
package circle.game.gameboards;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.util.Random;

public class Properties {
    public static String GAME_POINTS = "16";
    public static int HEADER_HEIGHT = 60;
    public static int MARGIN_X = 40;
    public static int MAX_PLAYER = 16;
    /**
     * Computed once at class load as 60 * 1.5 = 90; changing HEADER_HEIGHT later does not update
     * it.
     */
    public static int MARGIN_Y = (int)(HEADER_HEIGHT * 1.5f);
    public static int MARGIN_ONLINE_X = 30;
    public static int MARGIN_ONLINE_Y = 20;
    public static int LINE_COLOR = Color.BLACK;
    public static int RECTANGLE_COLOR = Color.BLACK;
    public static int LINE_WIDTH = 2;
    public static int SELECTED_CIRCLE_WIDTH = 2;
    public static int RECTANGLE_LINE_WIDTH = 2;
    public static int CIRCLE_RADIUS = 10;
    public static int SELECTED_CIRCLE_RADIUS = 14;
    public static int NEXT_BEAT_TIMEOUT = 5000;
    public static int RUSH_TIMEOUT = 16000;
    public static int MIN_HIT = 35;
    public static int MAX_HIT = 45;

    public static int getCircleRadius(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales the dp radius by density and truncates: density 2.75 gives 27.5, so 27.
        return (int) (CIRCLE_RADIUS * metrics.density);
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int getEmoButtonSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (200 * metrics.density);
    }

    public static String getMaxPlayer() {
        return String.valueOf(Properties.MAX_PLAYER);
    }

    public static int getNumberOfHitDouble() {
        return 5;
    }

    public static int getNumberOfHitSingle() {
        Random rand = new Random();
        // nextInt(45 - 35 + 1) yields 0 to 10; adding 35 gives 35 to 45 inclusive.
        int hit = rand.nextInt(Properties.MAX_HIT - Properties.MIN_HIT + 1) + Properties.MIN_HIT;
        return hit;
    }

    public static int getSelectedCircleRadius(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (SELECTED_CIRCLE_RADIUS * metrics.density);
    }

    /**
     * Same truncating conversion for any dp value: 200 dp at density 1.5 is 300 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)(dp * metrics.density);
    }
}
