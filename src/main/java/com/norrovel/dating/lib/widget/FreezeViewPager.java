/*
 * Stops the user from paging: the pager neither intercepts nor handles touches, so swipes never
 * turn pages. Touches still reach the page's own child views.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user can't swipe: pages change only through setCurrentItem.
 */
public class FreezeViewPager extends ViewPager {

    public FreezeViewPager(Context context) {
        super(context);
    }

    public FreezeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false passes every touch on to the child views instead of letting the pager
        // claim a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
