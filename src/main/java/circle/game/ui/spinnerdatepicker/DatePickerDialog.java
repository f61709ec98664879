/*
 * Shows a DatePicker as the body of an AlertDialog. The picker is built in a context wrapped with
 * spinnerTheme, so only the spinners take that style. OK reads the picker's current year, month
 * and day and passes them to the listener. Cancel has no listener, so it only closes the dialog.
 */
package circle.game.ui.spinnerdatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

/**
 * A dialog of day, month and year spinners; OK hands the date to the listener.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The constructor is package-private, so dialogs can only come from
     * SpinnerDatePickerDialogBuilder in this package.
     */
    DatePickerDialog(Context context, int spinnerTheme, final OnDateSetListener callback, int year, int monthOfYear,
                     int dayOfMonth) {
        super(context);
        final DatePicker picker = new DatePicker(new ContextThemeWrapper(context, spinnerTheme), year, monthOfYear, dayOfMonth);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
