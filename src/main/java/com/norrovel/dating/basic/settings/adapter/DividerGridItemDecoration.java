/*
 * Draws thin grid lines for a RecyclerView. getItemOffsets reserves mSize pixels to the right of
 * and below each cell that needs a line, and onDraw paints into those same gaps, so both must use
 * the same last-column and last-row rules. Column and row are worked out from the adapter position
 * alone, which assumes every item takes exactly one span.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrovel.dating.basic.R;

/**
 * Thin lines between the cells of a grid: one on the right of every cell but the last of a row and
 * one under every cell of all rows but the last.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSize;

    public DividerGridItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.divider_grid_item));
        // One device-independent pixel, rounded to whole pixels and never less than 1. Density
        // 2.75 gives 3; a density below 0.5 rounds to 0 and is raised to 1.
        mSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any other layout manager counts as a single column, so every cell is a last column and
        // gets only the line below it.
        return layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Example: with 3 spans, positions 2, 5 and 8 are last in their rows.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Ceiling division. With 7 items in 3 spans there are 3 rows, and only position 6 lies in
        // the last row; with 6 items, positions 3 to 5 do.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = spanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only right and bottom insets are set, so the outer edges of the grid get no line.
        outRect.set(0, 0, isLastColumn(position, spanCount) ? 0 : mSize,
                isLastRow(position, spanCount, itemCount) ? 0 : mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isLastColumn(position, spanCount)) {
                // The vertical line runs mSize past the cell's bottom, so it meets the horizontal
                // line and fills the corner where the two gaps cross.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mSize,
                        child.getBottom() + mSize, mPaint);
            }
            if (!isLastRow(position, spanCount, itemCount)) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + mSize, mPaint);
            }
        }
    }
}
