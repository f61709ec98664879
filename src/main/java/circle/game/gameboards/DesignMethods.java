/*
 * Static helpers that build the bitmaps and Paint objects for drawing the board, plus
 * drawPlayGround, which draws its lines on a canvas. The constructor stores a context, a line
 * paint and the density in static fields that every instance shares. drawPlayGround stores the
 * canvas and the coordinate arrays in static fields before calling line, which reads them back. So
 * the constructor must run before any helper that uses the static context, and line works only
 * inside drawPlayGround.
 */
package circle.game.gameboards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import circle.game.bead16.R;
import circle.game.utils.FontName;

public class DesignMethods {
    private static int[][] X;
    private static int[][] Y;
    static Paint linePaint;
    private static Context context;
    private static float DENSITY;
    private static Canvas canvas;

    public static Bitmap getBackgroundImage(float designWidth, float designHeight) {
        //get image dimension
        Bitmap bitmapBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
        // The ratios cancel, so the result is designWidth by designHeight, rounded. For example, a
        // 1080x1920 resource with a 540x960 design has ratios of 2 and yields a 540x960 bitmap.
        float heightRatio = bitmapBackground.getHeight() / designHeight;
        float widthRatio = bitmapBackground.getWidth() / designWidth;
        int width = Math.round(bitmapBackground.getWidth() / widthRatio);
        int height = Math.round(bitmapBackground.getHeight() / heightRatio);

        //scale image
        bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, width, height,
                true);

        return bitmapBackground;
    }

    public static Bitmap getBackgroundImage(float designWidth, float designHeight, float realHeightButtonTopCrop, int realDeltaY, int buttonHeight) {
        //get image dimension
        Bitmap bitmapBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
        // Scales to designWidth by realHeightButtonTopCrop, then keeps the rows from realDeltaY
        // down to buttonHeight above the bottom. For example, a scaled height of 1000 with
        // realDeltaY 100 and buttonHeight 80 keeps 820 rows. If realDeltaY plus buttonHeight
        // reaches the scaled height, createBitmap throws IllegalArgumentException.
        float heightRatio = bitmapBackground.getHeight() / realHeightButtonTopCrop;
        float widthRatio = bitmapBackground.getWidth() / designWidth;
        int width = Math.round(bitmapBackground.getWidth() / widthRatio);
        int height = Math.round(bitmapBackground.getHeight() / heightRatio);

        //scale image
        bitmapBackground = Bitmap.createScaledBitmap(bitmapBackground, width, height,
                true);

        bitmapBackground = Bitmap.createBitmap(bitmapBackground, 0, realDeltaY,
                bitmapBackground.getWidth(), bitmapBackground.getHeight() - realDeltaY - buttonHeight);

        return bitmapBackground;
    }

    /**
     * Uses the passed context rather than the static one, so it works before the constructor has
     * run; the output is square, with the decoded width as its side.
     */
    public static Bitmap getBeadIcon(Context context, Integer beadIcon) {
        int rawWidth, rawHeight;
        //get image dimension
        Bitmap bitmapBead = BitmapFactory.decodeResource(context.getResources(), beadIcon);
        rawWidth = bitmapBead.getWidth();
        rawHeight = bitmapBead.getWidth();

        //scale image
        bitmapBead = Bitmap.createScaledBitmap(bitmapBead, rawWidth, rawHeight,
                true);

        return bitmapBead;
    }

    /**
     * Stretched to the full device width and HEADER_HEIGHT raw pixels, whatever the source aspect
     * ratio.
     */
    public static Bitmap getHeader(int realDeviceWidth) {
        //get image dimension
        Bitmap bitmapHeader = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);

        //scale image
        bitmapHeader = Bitmap.createScaledBitmap(bitmapHeader, realDeviceWidth, Properties.HEADER_HEIGHT,
                true);

        return bitmapHeader;
    }

    /**
     * Returns a square whose side is the decoded width.
     */
    public static Bitmap getIcon(Integer icon) {
        int width;
        //get image dimension
        Bitmap bitmapIcon = BitmapFactory.decodeResource(context.getResources(), icon);
        width = bitmapIcon.getWidth();

        //scale image
        bitmapIcon = Bitmap.createScaledBitmap(bitmapIcon, width, width,
                true);

        return bitmapIcon;
    }

    /**
     * Each paint getter builds a new Paint, so a caller can change the one it gets without
     * affecting others.
     */
    public static Paint getLinePaint() {
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setStrokeWidth(Properties.LINE_WIDTH);
        p.setAntiAlias(true);

        return p;
    }

    /**
     * The typeface is loaded from assets on each call; text sizes in these paints are pixels.
     */
    public static Paint getMeScorePaint(Context context) {
        String font = FontName.TITLE_FONT;
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                font);
        Paint p = new Paint();
        p.setColor(Color.BLUE);
        p.setTextSize(18);
        p.setTypeface(face);
        p.setAntiAlias(true);

        return p;
    }

    public static Paint getMyCirclePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);

        return paint;
    }

    public static Paint getOpponentCirclePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAntiAlias(true);

        return paint;
    }

    public static Paint getOpponentScorePaint(Context context) {
        String font = FontName.TITLE_FONT;
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                font);
        Paint p = new Paint();
        p.setColor(Color.GREEN);
        p.setTextSize(18);
        p.setTypeface(face);
        p.setAntiAlias(true);

        return p;
    }

    /**
     * STROKE style draws only a red ring of SELECTED_CIRCLE_WIDTH rather than a filled disc.
     */
    public static Paint getPaintSelectedPlayer() {
        Paint paint = new Paint();
        paint.setColor(Color.RED);

        paint.setStrokeWidth(Properties.SELECTED_CIRCLE_WIDTH);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        return paint;
    }

    public static Paint getPathPaint() {
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStrokeWidth(Properties.LINE_WIDTH);
        p.setAntiAlias(true);

        return p;
    }

    public static Paint getRectanglePaint() {
        Paint p = new Paint();
        p.setColor(Properties.RECTANGLE_COLOR);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(Properties.RECTANGLE_LINE_WIDTH);
        p.setAntiAlias(true);

        return p;
    }

    public static Paint getScorePaint(Context context) {
        String font = FontName.SCORE_FONT;
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                font);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(20);
        p.setTypeface(face);
        p.setAntiAlias(true);

        return p;
    }

    public static Paint getTimerPaint(Context context) {
        String font = FontName.TITLE_FONT;
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                font);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(24);
        p.setTypeface(face);
        p.setAntiAlias(true);

        return p;
    }

    /**
     * Assigns static state shared by all instances; it must run before getBackgroundImage,
     * getHeader or getIcon, which read the static context.
     */
    public DesignMethods(Context context) {
        this.context = context;
        linePaint = getLinePaint();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DENSITY = metrics.density;
    }

    /**
     * Reads the static canvas, arrays and linePaint, so it is valid only after drawPlayGround has
     * set them.
     */
    private static void line(int row1, int col1, int row2, int col2) {
        canvas.drawLine(X[row1][col1], Y[row1][col1], X[row2][col2],
                Y[row2][col2], linePaint);
    }

    /**
     * X and Y must come from Coordinate's layout, and only cells it fills may appear in these
     * calls.
     */
    public void drawPlayGround(Canvas canvas, int[][] X, int[][] Y) {
        this.canvas = canvas;
        this.X = X;
        this.Y = Y;
        //border and horizon lines
        line(2, 0, 2, 4);
        line(2, 0, 6, 0);
        line(6, 0, 6, 4);
        line(2, 4, 6, 4);
        line(3, 0, 3, 4);
        line(4, 0, 4, 4);
        line(5, 0, 5, 4); //horizon

        //vertical lines
        line(2, 1, 6, 1);
        // Only the middle column runs from row 0 to row 8, through both triangles; the other two
        // inner verticals stay within rows 2 to 6.
        line(0, 2, 8, 2);
        line(2, 3, 6, 3);

        //cross lines
        line(2, 0, 6, 4);
        line(2, 4, 6, 0);
        line(4, 0, 0, 4);
        line(4, 0, 8, 4);
        line(0, 0, 4, 4);
        line(4, 4, 8, 0);

        //additional horizon lines
        line(0, 0, 0, 4); //upper line
        line(1, 1, 1, 3); //upper line
        line(8, 0, 8, 4); //lower line
        line(7, 1, 7, 3); //lower line
    }
}
