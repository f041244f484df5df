/*
 * Spaces the items of a list or grid in pixels, either one value on all four sides or four
 * separate values.
 */
package com.norrovel.dating.browse.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space (in pixels) around the items of a list or grid: either one space on every side, or
 * the four given spaces.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpaceItemDecoration(int space) {
        this(space, space, space, space);
    }

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left, top and right get half their value, so two neighbouring cells add up to the full
        // gap. Bottom gets the full value. With a space of 20, an item gets (10, 10, 10, 20), and
        // position 0 gets top 20.
        outRect.set(left / 2, top / 2, right / 2, bottom);
        // The first row gets the whole top space, so the list does not start flush with its edge.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = top;
        }
    }
}
