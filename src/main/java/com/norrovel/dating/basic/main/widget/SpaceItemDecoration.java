/*
 * Gives every item half the space on each side and the full space below it, and adds the full
 * space on top only for the first row. Rows and columns are then separated by one full space.
 */
package com.norrovel.dating.basic.main.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Leaves the given space (in pixels) around each item of a list or grid, and above each item of
 * its first row: the first span count of items in a grid, every item in a horizontal row.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets half, so two neighbours add up to one full space between them.
        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // The size of the first row is the span count for grids, every position for horizontal
        // lists and 1 for vertical lists. For example, with 3 spans, positions 0 to 2 get a top
        // space and position 3 does not.
        int firstRow = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount()
                : manager instanceof StaggeredGridLayoutManager ? ((StaggeredGridLayoutManager) manager).getSpanCount()
                : manager.canScrollHorizontally() ? Integer.MAX_VALUE : 1;
        if (parent.getChildAdapterPosition(view) < firstRow) {
            outRect.top = space;
        }
    }
}
