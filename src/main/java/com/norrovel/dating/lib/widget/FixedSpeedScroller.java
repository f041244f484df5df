/*
 * Forces every scroll to take mDuration milliseconds, whatever duration the caller asks for.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller that runs every scroll in a fixed time, put into a ViewPager by reflection to give
 * page changes a steady speed.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * No setter changes it, so every scroll takes 500 ms.
     */
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
