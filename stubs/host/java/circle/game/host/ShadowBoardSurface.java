/*
 * Host stand-in (Robolectric lacks it): the device's drawing surface behind SurfaceView boards.
 * Once the view is laid out with a size, the holder gives a Canvas on a Bitmap of that size and
 * the board's callbacks hear surfaceCreated and surfaceChanged, as on a device. When the window
 * hides or the view leaves it, the surface goes and they hear surfaceDestroyed.
 */
package circle.game.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
                if (holder.surface != null || width == 0 || height == 0 || view.getWindowVisibility() != View.VISIBLE)
                    return;
                holder.surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                    callback.surfaceCreated(holder);
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
            }
        });
        view.getViewTreeObserver().addOnWindowVisibilityChangeListener(new ViewTreeObserver.OnWindowVisibilityChangeListener() {
            @Override
            public void onWindowVisibilityChanged(int visibility) {
                if (visibility != View.VISIBLE)
                    destroySurface();
            }
        });
        view.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
            }

            @Override
            public void onWindowDetached() {
                destroySurface();
            }
        });
    }

    private void destroySurface() {
        if (holder.surface == null)
            return;
        holder.surface = null;
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceDestroyed(holder);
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
            // The dirty rectangle is ignored, so drawing is not clipped and reaches the whole
            // bitmap, where a device clips the canvas to that region.
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Rect getSurfaceFrame() {
            return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
        }
    }
}
