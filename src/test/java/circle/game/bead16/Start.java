/*
 * Starts whichever activity the manifest names as its launcher, lets two seconds of looper time
 * pass, saves a screenshot and prints where it was written.
 */
package circle.game.bead16;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import circle.game.host.Host;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: opens the launcher activity of the manifest under Robolectric, lets it settle and
 * writes target/screen.png. Run with mvn -q test -Pstart; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
        // and the next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        File screen = new File("target/screen.png");
        Host.screenshot(activity, screen);
        System.out.println("Started " + launcher.getName() + "; screen written to " + screen.getAbsolutePath());
    }
}
