/*
 * Builds three NumberPickers left to right in creation order, each with equal width, and keeps the
 * day picker's upper bound matched to the month and year shown.
 */
package circle.game.ui.spinnerdatepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Day, month and year spinners side by side. The month is 0-based, as in Calendar; the day
 * spinner ends at the length of the chosen month.
 */
public class DatePicker extends LinearLayout {
    private final NumberPicker day, month, year;

    public DatePicker(Context context, int yearValue, int monthOfYear, int dayOfMonth) {
        super(context);
        setOrientation(HORIZONTAL);
        day = spinner(1, 31, dayOfMonth);
        month = spinner(0, 11, monthOfYear);
        // Locale.US short names label the month values 0 to 11 whatever the device's language.
        month.setDisplayedValues(DateFormatSymbols.getInstance(Locale.US).getShortMonths());
        year = spinner(1900, 2100, yearValue);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                fitDays();
            }
        };
        month.setOnValueChangedListener(monthLength);
        year.setOnValueChangedListener(monthLength);
        // Runs once after all three pickers are built, so an initial day past the month's end is
        // cut back too.
        fitDays();
    }

    private NumberPicker spinner(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void fitDays() {
        // Day 1 of the chosen month gives its length; for example, 2024 with month 1 gives 29.
        // NumberPicker lowers the current day to the new maximum when it exceeds it, so 31 becomes
        // 30 on moving to April.
        day.setMaxValue(new GregorianCalendar(getYear(), getMonth(), 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year.getValue();
    }

    public int getMonth() {
        return month.getValue();
    }

    public int getDayOfMonth() {
        return day.getValue();
    }
}
