/*
 * Collects the dialog's settings through chained setters that each return the builder, and build
 * passes them all to the DatePickerDialog constructor in one call. The context and callback fields
 * start as null, so both must be set before build.
 */
package circle.game.ui.spinnerdatepicker;

import android.content.Context;

/**
 * Builds a DatePickerDialog opening at a date, its spinners styled with spinnerTheme.
 */
public class SpinnerDatePickerDialogBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener callback;
    /**
     * When no date is set, the picker opens at year 2000, monthOfYear 0 and dayOfMonth 1. A
     * spinnerTheme that is never set is passed on as 0.
     */
    private int spinnerTheme, year = 2000, monthOfYear, dayOfMonth = 1;

    public SpinnerDatePickerDialogBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        this.callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int spinnerTheme) {
        this.spinnerTheme = spinnerTheme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder year(int year) {
        this.year = year;
        return this;
    }

    public SpinnerDatePickerDialogBuilder monthOfYear(int monthOfYear) {
        this.monthOfYear = monthOfYear;
        return this;
    }

    public SpinnerDatePickerDialogBuilder dayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        return new DatePickerDialog(context, spinnerTheme, callback, year, monthOfYear, dayOfMonth);
    }
}
