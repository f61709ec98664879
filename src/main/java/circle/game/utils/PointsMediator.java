/*
 * Looks up a score for a pair of coordinates in a triangular table that is rebuilt on every call.
 * Each stored cell holds two numbers written as "a_b". The table fills every cell with 1 ≤ y ≤ x ≤
 * 13. The same cell answers both orders of a pair, giving a for (x, y) and b for (y, x).
 */
package circle.game.utils;

public class PointsMediator {
    public static int getPoint(int x, int y) {

        // Both indices must lie from 0 to 16; anything else throws ArrayIndexOutOfBoundsException.
        String[][] pairs = new String[17][17];

        pairs[13][13] = "0_0";

        pairs[13][12] = "0_0";
        pairs[12][12] = "1_1";

        pairs[13][11] = "2_-2";
        pairs[12][11] = "1_0";
        pairs[11][11] = "1_1";

        pairs[13][10] = "3_-4";
        pairs[12][10] = "2_-4";
        pairs[11][10] = "2_0";
        pairs[10][10] = "1_1";

        pairs[13][9] = "4_-6";
        pairs[12][9] = "3_-6";
        pairs[11][9] = "3_-2";
        pairs[10][9] = "1_1";
        pairs[9][9] = "4_4";

        pairs[13][8] = "7_-8";
        pairs[12][8] = "4_-8";
        pairs[11][8] = "4_-4";
        pairs[10][8] = "2_-2";
        pairs[9][8] = "5_0";
        pairs[8][8] = "6_6";

        pairs[13][7] = "6_-12";
        pairs[12][7] = "5_-10";
        pairs[11][7] = "7_-6";
        pairs[10][7] = "3_-5";
        // "-0" parses to 0.
        pairs[9][7] = "6_-0";
        pairs[8][7] = "6_5";

        pairs[13][6] = "5_-14";
        pairs[12][6] = "6_-12";
        pairs[11][6] = "6_-10";
        pairs[10][6] = "4_-8";
        pairs[9][6] = "7_-6";
        pairs[8][6] = "9_0";

        pairs[13][5] = "4_-16";
        pairs[12][5] = "7_-14";
        pairs[11][5] = "5_-12";
        pairs[10][5] = "6_-10";
        pairs[9][5] = "8_-8";
        pairs[8][5] = "10_-5";

        pairs[13][4] = "3_-16";
        pairs[12][4] = "6_-16";
        pairs[11][4] = "6_-16";
        pairs[10][4] = "8_-16";
        pairs[9][4] = "12_-16";
        pairs[8][4] = "16_-16";

        pairs[13][3] = "2_-16";
        pairs[12][3] = "5_-16";
        pairs[11][3] = "6_-16";
        pairs[10][3] = "10_-16";
        pairs[9][3] = "12_-16";
        pairs[8][3] = "16_-16";

        pairs[13][2] = "2_-16";
        pairs[12][2] = "4_-16";
        pairs[11][2] = "6_-16";
        pairs[10][2] = "10_-16";
        pairs[9][2] = "12_-16";
        pairs[8][2] = "16_-16";

        pairs[13][1] = "2_-16";
        pairs[12][1] = "4_-16";
        pairs[11][1] = "6_-16";
        pairs[10][1] = "10_-16";
        pairs[9][1] = "12_-16";
        pairs[8][1] = "16_-16";

        pairs[7][7] = "7_7";

        pairs[7][6] = "4_3";
        pairs[6][6] = "8_8";

        pairs[7][5] = "9_-2";
        pairs[6][5] = "8_4";
        pairs[5][5] = "8_8";

        pairs[7][4] = "12_-7";
        pairs[6][4] = "10_0";
        pairs[5][4] = "8_5";
        pairs[4][4] = "10_10";

        pairs[7][3] = "16_-16";
        pairs[6][3] = "16_-14";
        pairs[5][3] = "14_-4";
        pairs[4][3] = "12_2";
        pairs[3][3] = "12_12";

        pairs[7][2] = "16_-16";
        pairs[6][2] = "16_-16";
        pairs[5][2] = "16_-16";
        pairs[4][2] = "16_-16";
        pairs[3][2] = "14_3";
        pairs[2][2] = "14_14";

        pairs[7][1] = "16_-16";
        pairs[6][1] = "16_-16";
        pairs[5][1] = "16_-16";
        pairs[4][1] = "16_-16";
        pairs[3][1] = "16_-16";
        pairs[2][1] = "16_6";
        pairs[1][1] = "16_16";


        //For the rest of the region, both x and y are equal
        String point = null;
        boolean isReverse = false;

        // A direct hit means x ≥ y, so the first number is used. Otherwise the mirrored cell is
        // read and the second number is used. Example: getPoint(13, 11) gives 2 from "2_-2", while
        // getPoint(11, 13) gives -2.
        if ((point = pairs[x][y]) == null) {

            point = pairs[y][x];
            isReverse = true;

            // Both cells are empty only when a coordinate is 0 or 14 to 16, and then the result is
            // 8.
            point = point == null ? "8_8" : point;
        }

        String[] split = point.split("_");
        // Diagonal cells hold equal halves, so x == y gives the same value either way, for example
        // 4 for (9, 9).
        int pointGot = Integer.parseInt(isReverse ? split[1] : split[0]);

        return pointGot;
    }
}
