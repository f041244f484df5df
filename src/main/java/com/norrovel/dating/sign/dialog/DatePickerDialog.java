/*
 * Subclasses the library dialog so that every wheel change reaches an optional listener, in
 * addition to the usual set callback.
 */
package com.norrovel.dating.sign.dialog;

import android.content.Context;

import net.simonvt.datepicker.DatePicker;

/**
 * Birthday picker of the sign-up flow: the date wheels of the picker library in the app's dialog
 * theme, reporting each change while the user scrolls.
 */
public class DatePickerDialog extends net.simonvt.datepicker.DatePickerDialog implements DatePicker.OnDateChangedListener {

    public interface OnDateChangeListener {
        void onDateChange(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateChangeListener mOnDateChangeListener;

    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                            int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
        // Initialising the picker again with the same date registers this dialog as its change
        // listener, which is how onDateChanged receives changes.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mOnDateChangeListener = listener;
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Changes made while no listener is set are ignored.
        if (mOnDateChangeListener != null) {
            mOnDateChangeListener.onDateChange(view, year, monthOfYear, dayOfMonth);
        }
    }
}
