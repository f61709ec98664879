/*
 * Keeps ProgressBar's setProgress contract but routes it to the animated overload on platforms
 * that have it.
 */
package circle.game.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that moves to a new progress with an animation where the platform offers one.
 */
public class AnimatingProgressBar extends ProgressBar {

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // setProgress(int, boolean) exists from API 24 (N); older platforms jump straight to the
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            super.setProgress(progress, true);
        else
            super.setProgress(progress);
    }
}
