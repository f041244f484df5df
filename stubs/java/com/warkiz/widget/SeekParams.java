// Stand-in for com.warkiz.widget.SeekParams (IndicatorSeekBar): the state handed to onSeeking.
package com.warkiz.widget;

public class SeekParams {

    public IndicatorSeekBar seekBar;
    public int progress;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
