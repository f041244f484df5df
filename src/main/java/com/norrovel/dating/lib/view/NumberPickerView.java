/*
 * Extends the platform number picker so that value changes reach a listener typed to this class.
 * The setter wraps that listener in a platform listener, and the wrapper forwards each change with
 * this view as the picker.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A scrolling number picker (the platform NumberPicker) reporting changes to its own listener
 * type.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null, so no forwarding
        // callback is left behind.
        if (listener == null) {
            super.setOnValueChangedListener((NumberPicker.OnValueChangeListener) null);
            return;
        }
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // NumberPickerView.this is passed instead of the platform picker argument, so the
                // listener gets the subclass type without a cast.
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
