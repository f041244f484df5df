// Stand-in for com.warkiz.widget.IndicatorSeekBar: a seek bar between isb_min and isb_max with the value shown above the bar.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class IndicatorSeekBar extends LinearLayout {

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final int min;
    private final int max;
    private final SeekBar seekBar;
    private final TextView indicator;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        min = attr(attrs, "isb_min", 0);
        max = attr(attrs, "isb_max", 100);
        int start = attr(attrs, "isb_progress", min);
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(Math.max(0, max - min));
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setProgress(Math.max(0, Math.min(max, start) - min));
        indicator.setText(String.valueOf(getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                indicator.setText(String.valueOf(getProgress()));
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = getProgress();
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    private static int attr(AttributeSet attrs, String name, int defValue) {
        // Reads only literal text in the res-auto namespace and rounds it to an int. A resource
        // reference or an unparsable value falls back to the default, whereas the library resolves
        // its attributes through obtainStyledAttributes and keeps fractional min, max and
        // progress.
        String v = attrs == null ? null : attrs.getAttributeValue(NS, name);
        try {
            return v == null ? defValue : Math.round(Float.parseFloat(v));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return seekBar.getProgress() + min;
    }

    public synchronized void setProgress(float progress) {
        seekBar.setProgress(Math.round(Math.max(min, Math.min(max, progress))) - min);
    }
}
