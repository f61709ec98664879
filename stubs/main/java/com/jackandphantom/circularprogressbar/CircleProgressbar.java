/*
 * Replacement for the circular progress bar library (not served here): a ring whose foreground
 * arc fills from 0 to 100, with the members the app calls.
 */
package com.jackandphantom.circularprogressbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressbar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foreground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private boolean clockwise = true;
    private ObjectAnimator animator;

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
        if (animator != null)
            animator.cancel();
        updateProgress(progress);
    }

    private void updateProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public void setProgressWithAnimation(float progress, int duration) {
        if (animator != null)
            animator.cancel();
        animator = ObjectAnimator.ofFloat(this, "animatedProgress", this.progress, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    // Called by the animator.
    public void setAnimatedProgress(float progress) {
        updateProgress(progress);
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
