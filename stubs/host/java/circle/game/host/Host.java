/*
 * Host stand-in (Robolectric's parts that a device has): media lengths for MediaPlayer.create, the
 * game server, time for replies from other threads, and a picture of the screen with the boards'
 * surfaces drawn in.
 */
package circle.game.host;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class Host {

    /**
     * Call before the activity starts.
     */
    public static void prepare() throws IOException {
        // Every media source reports a 200 ms length and no preparation delay, where a device
        // reads the length from the real file.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
        GameServer.start();
    }

    /**
     * Lets the main looper run in real time for a while, so replies that arrive on other threads
     * (HTTP, Bluetooth) reach the UI.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until the game server has received count requests at an endpoint, or
     * ten seconds have passed, then settles.
     */
    public static void awaitRequests(String endpoint, int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && GameServer.received(endpoint).size() < count; Thread.sleep(30))
            shadowOf(getMainLooper()).idle();
        settle();
    }

    /**
     * The user goes to the home screen: the activity pauses and stops and, as the system does on
     * a device, its window hides.
     */
    public static void leave(ActivityController<?> controller) {
        controller.pause().stop();
        ReflectionHelpers.callInstanceMethod(controller.get().getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The first view of a type in a view tree, depth first, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Writes the activity's window, its surfaces and the dialog on top as a PNG.
     */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Robolectric's draw leaves out what SurfaceViews show, unlike a device's compositor, so
        // the boards' bitmaps are painted over the drawn views here.
        drawSurfaces(root, canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is always drawn centred on the window, whatever position its window would
            // take on a device.
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void drawSurfaces(View view, Canvas canvas) {
        if (view instanceof SurfaceView) {
            Bitmap surface = ((ShadowBoardSurface) Shadow.extract(view)).getSurface();
            if (surface != null) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                canvas.drawBitmap(surface, at[0], at[1], null);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        }
    }
}
