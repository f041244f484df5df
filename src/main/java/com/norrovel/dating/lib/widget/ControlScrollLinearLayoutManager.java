/*
 * Gates the vertical scrolling of a LinearLayoutManager with a flag that starts on.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, e.g. while a list sits
 * inside another scrolling view.
 */
public class ControlScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean isEnableScroll = true;

    public ControlScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        isEnableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // The base must still allow it, so a horizontal manager stays vertically fixed.
        return isEnableScroll && super.canScrollVertically();
    }
}
