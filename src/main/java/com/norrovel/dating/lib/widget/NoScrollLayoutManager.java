/*
 * A LinearLayoutManager whose scrolling can be turned off and back on at runtime through one flag
 * that covers both directions.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose scrolling can be switched off in both directions.
 */
public class NoScrollLayoutManager extends LinearLayoutManager {
    private boolean isEnableScroll = true;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public void setEnableScroll(boolean enableScroll) {
        isEnableScroll = enableScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag and the base orientation must both allow scrolling, so enabling it never adds a
        // direction the orientation lacks.
        return isEnableScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isEnableScroll && super.canScrollHorizontally();
    }
}
