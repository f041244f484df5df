package com.norrovel.dating.lib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.norrovel.dating.lib.R;

/**
 * Two wheels choosing a weight range (low and high) within the configured bounds; the low value
 * never goes above the high one.
 */
public class WeightPicker extends LinearLayout {
    private final NumberPicker mLowPicker;
    private final NumberPicker mHighPicker;

    public WeightPicker(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int min = context.getResources().getInteger(R.integer.weight_picker_min_weight);
        int max = context.getResources().getInteger(R.integer.weight_picker_max_weight);
        mLowPicker = createPicker(context, min, max);
        mHighPicker = createPicker(context, min, max);
        mHighPicker.setValue(max);
        mLowPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal > mHighPicker.getValue()) {
                    mHighPicker.setValue(newVal);
                }
            }
        });
        mHighPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (newVal < mLowPicker.getValue()) {
                    mLowPicker.setValue(newVal);
                }
            }
        });
        addView(mLowPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mHighPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private NumberPicker createPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    public void setCurrentLowWeightValue(int lowWeight) {
        mLowPicker.setValue(lowWeight);
    }

    public void setCurrentHighWeightValue(int highWeight) {
        mHighPicker.setValue(highWeight);
    }

    public int getMinWeight() {
        return Math.min(mLowPicker.getValue(), mHighPicker.getValue());
    }

    public int getMaxWeight() {
        return Math.max(mLowPicker.getValue(), mHighPicker.getValue());
    }
}
