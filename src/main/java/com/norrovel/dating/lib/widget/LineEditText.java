/*
 * An EditText drawn without its background and with one line along its bottom edge, in the current
 * text color. Taps on the right compound drawable become a flipped boolean handed to a listener.
 * The toggle lives in this view and starts false, so the first tap reports true. Without a
 * listener the view behaves as a plain EditText.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText drawn as a single underline, whose right drawable (e.g. a show-password eye) is
 * clickable: each tap flips the shown state and tells the listener.
 */
public class LineEditText extends EditText {
    private final Paint mLinePaint = new Paint();
    private DrawableRightListener mRightListener;
    private boolean passwordShow = false;

    public LineEditText(Context context) {
        this(context, null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // The stroke is one density unit wide, for example 3 px at density 3.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setBackground(null);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        mRightListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLinePaint.setColor(getCurrentTextColor());
        // The canvas is offset by the scroll, so adding getScrollY keeps the line at the visible
        // bottom. For example, height 100 and a stroke of 2 give y = 98 plus the scroll.
        float y = getHeight() - mLinePaint.getStrokeWidth() + getScrollY();
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRightListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable right = getCompoundDrawables()[2];
            // Index 2 is the right drawable. A lift counts as a tap on it from its left edge
            // onward: width 600, right padding 20 and drawable width 48 mean x of at least 532.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                passwordShow = !passwordShow;
                mRightListener.onDrawableRightClick(this, passwordShow);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public interface DrawableRightListener {
        void onDrawableRightClick(View view, boolean passwordShow);
    }
}
