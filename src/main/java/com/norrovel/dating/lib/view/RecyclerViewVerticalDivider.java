/*
 * Item decoration that only reserves space: every item gets the same bottom offset and nothing is
 * drawn in it.
 */
package com.norrovel.dating.lib.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given height (px) under every item of a vertical list.
 */
public class RecyclerViewVerticalDivider extends RecyclerView.ItemDecoration {
    private final int mVerticalSpaceHeight;

    public RecyclerViewVerticalDivider(int verticalSpaceHeight) {
        mVerticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only bottom is written; left, top and right are left as they arrived.
        outRect.bottom = mVerticalSpaceHeight;
    }
}
