/*
 * Computes pixel positions of the board's points into 9x5 arrays indexed [row][column]. Rows 2 to
 * 6 form a full 5x5 grid, rows 0 and 1 a triangle above it, and rows 7 and 8 one below. For
 * example, with width 480 and height 800, the columns sit at X 60, 150, 240, 330, 420, and rows 2
 * to 6 at Y 160 to 640 in steps of 120. Row 0 sits at Y 40 and row 8 at 760.
 */
package circle.game.gameboards;

import android.content.Context;

public class Coordinate {
    /**
     * Static, so all instances share these arrays and the last prepare call wins.
     */
    private static Context context;
    private static int[][] X = new int[9][5];
    private static int[][] Y = new int[9][5];

    public Coordinate(Context context) {
        this.context = context;
    }

    public int[][] getPositionX() {
        return X;
    }

    public int[][] getPositionY() {
        return Y;
    }

    public void prepare(int width, int height) {
        int margin = 60;
        int tab = (width - 2 * margin) / 2;
        int deltaX = tab / 2;
        int deltaY = (height - 2 * 40) / 3;

        deltaY = deltaY / 2;

        for (int i = 2; i < 7; i++) {
            for (int j = 0; j < 5; j++) {
                X[i][j] = margin + deltaX * j;
                Y[i][j] = 40 + deltaY * (i - 1);
            }
        }

        // Rows 0 and 8 fill only columns 0, 2 and 4, and rows 1 and 7 only columns 1 to 3; other
        // cells in those rows stay 0.
        X[0][0] = X[2][1];
        Y[0][0] = 40;
        X[0][2] = X[2][2];
        Y[0][2] = 40;
        X[0][4] = X[2][3];
        Y[0][4] = 40;
        X[1][1] = (X[0][0] + X[2][2]) / 2;
        Y[1][1] = (Y[0][0] + Y[2][2]) / 2;
        X[1][2] = X[2][2];
        Y[1][2] = Y[1][1];
        X[1][3] = (X[0][4] + X[2][2]) / 2;
        Y[1][3] = Y[1][1];
        X[8][0] = X[2][1];
        Y[8][0] = height - 40;
        X[8][2] = X[2][2];
        Y[8][2] = Y[8][0];
        X[8][4] = X[2][3];
        Y[8][4] = Y[8][0];
        X[7][1] = X[1][1];
        Y[7][1] = (Y[8][0] + Y[6][2]) / 2;
        X[7][2] = X[1][2];
        Y[7][2] = Y[7][1];
        X[7][3] = X[1][3];
        Y[7][3] = Y[7][1];
    }
}
