// Stand-in for com.warkiz.widget.OnSeekChangeListener (IndicatorSeekBar): told while and when the thumb moves.
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
