/*
 * Makes a GridView measure all of its rows at once and catch taps that miss every cell. onMeasure
 * passes a huge AT_MOST height so the grid sizes to its content. While a listener is set,
 * onTouchEvent consumes such taps and reports them when the finger lifts.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A non-scrolling GridView (shown at full height in a list item) that also reports a tap on its
 * empty area, outside every cell.
 */
public class ClickableGridView extends GridView {
    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public ClickableGridView(Context context) {
        super(context);
    }

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by 2 because the top two bits of a measure spec hold the mode, so this is
        // the largest size that still fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null) {
            int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
            // Every event of a gesture over blank space is consumed, so GridView never sees it,
            // but only the up event is reported.
            if (motionPosition == AdapterView.INVALID_POSITION) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mTouchBlankPosListener.onTouchBlank(event);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }
}
