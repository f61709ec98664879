/*
 * Pairs a bitmap with a square touch area; setPosition moves both and draw paints the bitmap.
 */
package circle.game.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * A button drawn on a board's canvas: its bitmap at a position, and the square that takes its
 * touches.
 */
public class EmoButton {
    public final Rect btn_rect = new Rect();
    private final int size;
    private final Bitmap bitmap;

    public EmoButton(int size, Bitmap bitmap) {
        this.size = size;
        this.bitmap = bitmap;
    }

    public void setPosition(int x, int y) {
        btn_rect.set(x, y, x + size, y + size);
    }

    public void draw(Canvas canvas) {
        // The bitmap is drawn unscaled, so it lines up with btn_rect only when it is size pixels
        // square.
        canvas.drawBitmap(bitmap, btn_rect.left, btn_rect.top, null);
    }
}
