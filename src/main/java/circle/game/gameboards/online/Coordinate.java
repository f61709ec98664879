package circle.game.gameboards.online;

import android.content.Context;
import android.graphics.Canvas;

import circle.game.gameboards.Properties;

/**
 * Builds the screen positions of a 9x5 board grid. X and Y are static, so all instances share one
 * grid, and each prepare call overwrites it.
 */
public class Coordinate {

	private static Context context;

	private static Canvas canvas;

	private static int rectWidth;
	private static int rectHeight;

	// Two dimention array
	// Here [9][5] 9 stands for row 5 stands for col
	public static int X[][] = new int[9][5];
	public static int Y[][] = new int[9][5];

	// Here marginX stands for board left indent margin
	// Here marginY stands for board header indent margin
	private static int marginX;
	private static int marginY;

	private static int jumpX;
	private static int jumpY;

	/**
	 * The context is static, so the newest instance's context is the one every instance uses.
	 */
	public Coordinate(Context context) {
		this.context = context;
	}

	public int[][] getPositionX() {
		return X;
	}

	public int[][] getPositionY() {
		return Y;
	}

	/**
	 * Rows 2-6 fill all five columns. Rows 0 and 8 fill only columns 0, 2 and 4, and rows 1 and 7
	 * only columns 1, 2 and 3.
	 */
	public void prepare(int screenWidth, int screenHeight) {

		marginX = Properties.dpToPx(context, Properties.MARGIN_ONLINE_X);
		marginY = Properties.dpToPx(context, Properties.MARGIN_ONLINE_Y);

		// Four steps of jumpX span the width between the margins. For example, width 1080 and
		// marginX 40 give jumpX 250 and columns at 40, 290, 540, 790 and 1040.
		rectWidth = (screenWidth - (marginX * 2)) / 2;
		rectHeight = (screenHeight - (marginY * 2)) / 3;

		jumpX = rectWidth / 2;
		jumpY = rectHeight / 2;

		// Main Row
		for (int row = 2; row < 7; row++) {
			for (int col = 0; col < 5; col++) {
				X[row][col] = marginX + (col * jumpX);
				Y[row][col] = marginY + ((row - 1) * jumpY);
			}
		}

		/* TOP ROW START */
		// top
		X[0][0] = X[2][1];
		Y[0][0] = marginY;

		// top
		X[0][2] = X[2][2];
		Y[0][2] = marginY;

		// top
		X[0][4] = X[2][3];
		Y[0][4] = marginY;
		/* TOP ROW END */

		/* OTHER UPPER SIDE BOARD DIAGONAL LINE START */
		X[1][1] = (X[0][0] + X[2][2]) / 2;
		Y[1][1] = (Y[0][0] + Y[2][2]) / 2;

		X[1][2] = X[2][2];
		Y[1][2] = Y[1][1];

		X[1][3] = (X[0][4] + X[2][2]) / 2;
		Y[1][3] = Y[1][1];
		/* OTHER UPPER SIDE BOARD DIAGONAL LINE END */

		/* BOTTOM ROW START */
		X[8][0] = X[2][1];
		Y[8][0] = screenHeight - marginY;

		X[8][2] = X[2][2];
		Y[8][2] = Y[8][0];

		X[8][4] = X[2][3];
		Y[8][4] = Y[8][0];
		/* BOTTOM ROW END */

		/* OTHER BOTTOM SIDE BOARD DIAGONAL LINE START */
		X[7][1] = X[1][1];
		// Needs row 6 from the main loop and row 8 already set.
		Y[7][1] = (Y[8][0] + Y[6][2]) / 2;

		X[7][2] = X[1][2];
		Y[7][2] = Y[7][1];

		X[7][3] = X[1][3];
		Y[7][3] = Y[7][1];
		/* OTHER BOTTOM SIDE BOARD DIAGONAL LINE END */
	}
}
