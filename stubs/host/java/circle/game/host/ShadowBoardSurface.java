/*
 * Host stand-in (Robolectric lacks it): the device's drawing surface behind SurfaceView boards.
 * Once the view is laid out with a size, the holder gives a Canvas on a Bitmap of that size and
 * the board's callbacks hear surfaceCreated and surfaceChanged, as on a device.
 */
package circle.game.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowBoardSurface extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = view.getWidth(), height = view.getHeight();
                if (holder.surface != null || width == 0 || height == 0)
                    return;
                holder.surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                    callback.surfaceCreated(holder);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
            }
        });
    }

    /**
     * What the board last drew, or null before the surface exists.
     */
    public Bitmap getSurface() {
        return holder.surface;
    }

    private static class Holder extends FakeSurfaceHolder {
        private Bitmap surface;

        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Rect getSurfaceFrame() {
            return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
        }
    }
}
