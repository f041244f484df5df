// Stand-in for net.simonvt.datepicker.DatePicker (SimonVT DatePicker backport): month, day and year wheels between a min and max date.
package net.simonvt.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import net.simonvt.numberpicker.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final NumberPicker monthSpinner;
    private final NumberPicker daySpinner;
    private final NumberPicker yearSpinner;
    private final Calendar current = Calendar.getInstance();
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();
    private final String[] shortMonths = Arrays.copyOf(new DateFormatSymbols(Locale.getDefault()).getShortMonths(), 12);
    private OnDateChangedListener onDateChangedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        minDate.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        maxDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar next = (Calendar) current.clone();
                // Unlike Android's DatePicker, where wrapping the day wheel past its end, or the
                // month wheel from December to January, moves into the next month or year, this
                // stub keeps the month or year as it was.
                if (picker == daySpinner) {
                    next.set(Calendar.DAY_OF_MONTH, newVal);
                } else if (picker == monthSpinner) {
                    int day = next.get(Calendar.DAY_OF_MONTH);
                    next.set(Calendar.DAY_OF_MONTH, 1);
                    next.set(Calendar.MONTH, newVal);
                    next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
                } else {
                    int day = next.get(Calendar.DAY_OF_MONTH);
                    next.set(Calendar.DAY_OF_MONTH, 1);
                    next.set(Calendar.YEAR, newVal);
                    next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
                }
                setDate(next);
                if (onDateChangedListener != null) {
                    onDateChangedListener.onDateChanged(DatePicker.this, getYear(), getMonth(), getDayOfMonth());
                }
            }
        };
        monthSpinner = new NumberPicker(context);
        daySpinner = new NumberPicker(context);
        yearSpinner = new NumberPicker(context);
        // The wheels always stand in month, day, year order here, while Android's DatePicker
        // orders them by the locale's date format.
        for (NumberPicker p : new NumberPicker[]{monthSpinner, daySpinner, yearSpinner}) {
            p.setOnValueChangedListener(listener);
            addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateSpinners();
    }

    public void init(int year, int monthOfYear, int dayOfMonth, OnDateChangedListener listener) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, monthOfYear, 1);
        // Unlike Android's DatePicker, which sets the day leniently so that, say, 31 February
        // rolls into March, this stub cuts the day to the month's last day.
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        setDate(c);
        this.onDateChangedListener = listener;
    }

    private void setDate(Calendar date) {
        current.setTimeInMillis(date.getTimeInMillis());
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        updateSpinners();
    }

    public void setMinDate(long minDate) {
        this.minDate.setTimeInMillis(minDate);
        setDate(current);
    }

    public void setMaxDate(long maxDate) {
        this.maxDate.setTimeInMillis(maxDate);
        setDate(current);
    }

    private void updateSpinners() {
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        boolean minYear = year == minDate.get(Calendar.YEAR);
        boolean maxYear = year == maxDate.get(Calendar.YEAR);
        int firstMonth = minYear ? minDate.get(Calendar.MONTH) : 0;
        int lastMonth = maxYear ? maxDate.get(Calendar.MONTH) : 11;
        int firstDay = minYear && month == firstMonth ? minDate.get(Calendar.DAY_OF_MONTH) : 1;
        int lastDay = maxYear && month == lastMonth ? maxDate.get(Calendar.DAY_OF_MONTH)
                : current.getActualMaximum(Calendar.DAY_OF_MONTH);

        monthSpinner.setDisplayedValues(null);
        monthSpinner.setMinValue(firstMonth);
        monthSpinner.setMaxValue(lastMonth);
        monthSpinner.setDisplayedValues(Arrays.copyOfRange(shortMonths, firstMonth, lastMonth + 1));
        monthSpinner.setWrapSelectorWheel(firstMonth == 0 && lastMonth == 11);
        monthSpinner.setValue(month);

        daySpinner.setMinValue(firstDay);
        daySpinner.setMaxValue(lastDay);
        daySpinner.setWrapSelectorWheel(firstDay == 1 && lastDay == current.getActualMaximum(Calendar.DAY_OF_MONTH));
        daySpinner.setValue(current.get(Calendar.DAY_OF_MONTH));

        yearSpinner.setMinValue(minDate.get(Calendar.YEAR));
        yearSpinner.setMaxValue(maxDate.get(Calendar.YEAR));
        yearSpinner.setWrapSelectorWheel(false);
        yearSpinner.setValue(year);
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }
}
