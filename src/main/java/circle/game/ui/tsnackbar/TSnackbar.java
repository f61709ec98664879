/*
 * Inflates its layout for the given parent without attaching it, so the view is only on screen
 * between show and a dismissal. show adds the view as a full-width row and starts the timer. Every
 * way out (the timer, a swipe, the action button or dismiss()) goes through dismiss(int). That
 * method removes the view, cancels the timer and reports the cause to the Callback once.
 */
package circle.game.ui.tsnackbar;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import circle.game.bead16.R;

/**
 * A snackbar shown at the top of a layout: a line of text (R.id.snackbar_text) with an optional
 * action. It goes on its action, a swipe sideways, dismiss() or, unless indefinite, after a while.
 */
public class TSnackbar {
    /**
     * Only this value skips the timer in show. LENGTH_LONG and every other duration dismiss 2750
     * ms after show.
     */
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final View view;
    private final TextView text;
    private final Button action;
    private final int duration;
    private Callback callback;
    /**
     * A single Runnable instance is used, so dismiss(int) can cancel exactly the post that show
     * made.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss(Callback.DISMISS_EVENT_TIMEOUT);
        }
    };

    /**
     * Override onDismissed to learn which of these events closed the snackbar; the default does
     * nothing.
     */
    public static class Callback {
        public static final int DISMISS_EVENT_SWIPE = 0;
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_MANUAL = 3;

        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private TSnackbar(ViewGroup parent, CharSequence message, int duration) {
        this.parent = parent;
        this.duration = duration;
        // With attachToRoot false, the root takes layout params from parent but stays detached
        // until show.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tsnackbar, parent, false);
        text = (TextView) view.findViewById(R.id.snackbar_text);
        text.setText(message);
        action = (Button) view.findViewById(R.id.snackbar_action);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A swipe counts when the finger lifts more than a third of the view's width away
                // from where it went down. On a 900 px view, 350 px dismisses and 250 px does not.
                // Returning true for every event keeps ACTION_UP coming to this listener after
                // ACTION_DOWN.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    downX = event.getRawX();
                else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - downX) > v.getWidth() / 3f)
                    dismiss(Callback.DISMISS_EVENT_SWIPE);
                return true;
            }
        });
    }

    public static TSnackbar make(ViewGroup parent, CharSequence message, int duration) {
        return new TSnackbar(parent, message, duration);
    }

    public TSnackbar setAction(CharSequence title, final View.OnClickListener listener) {
        action.setText(title);
        action.setVisibility(View.VISIBLE);
        // The caller's listener runs first, then the snackbar closes with DISMISS_EVENT_ACTION.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss(Callback.DISMISS_EVENT_ACTION);
            }
        });
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public TSnackbar setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * An icon of sizeDp before the text.
     */
    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        Drawable icon = parent.getContext().getResources().getDrawable(drawableRes);
        // Converts dp to pixels and truncates: 25 dp at density 1.5 is 37.5, so 37 px.
        // setCompoundDrawables draws with the bounds set here, not the drawable's own size.
        int size = (int) (sizeDp * parent.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        text.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public TSnackbar setIconPadding(int padding) {
        text.setCompoundDrawablePadding(padding);
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (duration != LENGTH_INDEFINITE)
            view.postDelayed(timeout, 2750);
    }

    public void dismiss() {
        dismiss(Callback.DISMISS_EVENT_MANUAL);
    }

    private void dismiss(int event) {
        // A view with no parent was never shown or is already dismissed. So a second dismissal,
        // such as a timeout after a swipe, does nothing and the callback fires only once.
        if (view.getParent() == null)
            return;
        view.removeCallbacks(timeout);
        parent.removeView(view);
        if (callback != null)
            callback.onDismissed(this, event);
    }
}
