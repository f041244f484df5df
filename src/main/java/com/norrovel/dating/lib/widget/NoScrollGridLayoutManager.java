/*
 * Grid layout manager whose scrolling is off by default and turned on with setEnableScroll(true).
 * Each axis check ANDs the flag with the parent's answer, so enabling still scrolls only along the
 * grid's own orientation.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class NoScrollGridLayoutManager extends GridLayoutManager {


    private boolean isEnableScroll = false;


    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setEnableScroll(boolean enableScroll) {
        isEnableScroll = enableScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isEnableScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return isEnableScroll && super.canScrollVertically();
    }

}
