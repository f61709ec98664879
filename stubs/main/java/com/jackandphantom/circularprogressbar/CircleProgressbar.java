/*
 * Replacement for the circular progress bar library (not served here): a ring whose foreground
 * arc fills from 0 to 100, with the members the app calls.
 */
package com.jackandphantom.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

public class CircleProgressbar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private boolean clockwise = true;
    private float from, to;
    private long start, duration;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            float done = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration);
            updateProgress(from + (to - from) * done);
            if (done < 1f)
                postDelayed(this, 50);
        }
    };

    public CircleProgressbar(Context context) {
        super(context);
        background.setStyle(Paint.Style.STROKE);
        foreground.setStyle(Paint.Style.STROKE);
        background.setColor(Color.GRAY);
        foreground.setColor(Color.BLACK);
    }

    public void setForegroundProgressColor(int color) {
        foreground.setColor(color);
        invalidate();
    }

    public void setBackgroundProgressColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setForegroundProgressWidth(int width) {
        foreground.setStrokeWidth(width);
        invalidate();
    }

    public void setBackgroundProgressWidth(int width) {
        background.setStrokeWidth(width);
        invalidate();
    }

    public void enabledTouch(boolean enabled) {
        // Only marks the view clickable, so touches never move the progress, unlike the library,
        // where enabled touch lets the user drag it.
        setClickable(enabled);
    }

    public void setRoundedCorner(boolean rounded) {
        foreground.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidate();
    }

    /**
     * Also stops a running animation.
     */
    public void setProgress(float progress) {
        removeCallbacks(step);
        updateProgress(progress);
    }

    private void updateProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setProgressWithAnimation(float progress, int duration) {
        removeCallbacks(step);
        from = this.progress;
        to = progress;
        start = SystemClock.uptimeMillis();
        this.duration = Math.max(1, duration);
        post(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = Math.max(background.getStrokeWidth(), foreground.getStrokeWidth()) / 2f + 1f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, background);
        float sweep = 360f * progress / 100f;
        canvas.drawArc(bounds, -90f, clockwise ? sweep : -sweep, false, foreground);
    }
}
