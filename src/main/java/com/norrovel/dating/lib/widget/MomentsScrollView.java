/*
 * Passes every scroll change to one listener. A second listener is told when the scroll sits at
 * the top or reaches the bottom of the single content child. The two listeners are independent,
 * and either may be left null.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll position change, and (separately) when the scroll
 * reaches the top or the bottom of its content.
 */
public class MomentsScrollView extends ScrollView {
    private OnScrollChangeListener mScrollChangeListener;
    private ISmartScrollChangedListener mSmartScrollChangedListener;

    public MomentsScrollView(Context context) {
        super(context);
    }

    public MomentsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListener = listener;
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mSmartScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollChangeListener != null) {
            mScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
        if (mSmartScrollChangedListener != null) {
            // Top is tested first, so at scrollY 0 only top is reported, even if the content is
            // shorter than the view. Bottom means the visible inner height reaches the child's
            // end. For example, child 2000, view 800, no padding and scrollY 1200 give 2000 >=
            // 2000. Both calls repeat on every change while at that position.
            if (getScrollY() == 0) {
                mSmartScrollChangedListener.onScrolledToTop();
            } else if (getChildCount() > 0
                    && getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight()) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }
}
