/*
 * Passes every constructor argument unchanged to the library dialog; setDialogTitle only forwards
 * to setTitle, giving callers a named way to set the heading after construction.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;

/**
 * The birthday picker of the profile editors: the date dialog with a title of its own.
 */
public class DatePickerDialog extends net.simonvt.datepicker.DatePickerDialog {

    public DatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                            int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }
}
