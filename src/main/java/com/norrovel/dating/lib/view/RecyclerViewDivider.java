/*
 * Item decoration that draws solid rectangles between list items, in a colour resolved once from a
 * resource. getItemOffsets reserves a strip of mDividerHeight pixels after each item, below it for
 * HORIZONTAL and to its right for VERTICAL. onDraw then paints a rectangle into that strip for
 * every attached child. Margins and the header switch are read on each draw, so the setters take
 * effect on the next redraw.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines of a list in a colour resource: orientation HORIZONTAL draws a line under each
 * item (a vertical list), VERTICAL a line right of each item (a horizontal list).
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    /**
     * Thickness in pixels of both the reserved gap and the drawn rectangle.
     */
    private final int mDividerHeight;
    private int mDividerMarginLeft;
    private int mDividerMarginRight;
    private boolean mShowHeaderDividerLine = true;

    /** A 1 px divider. */
    public RecyclerViewDivider(Context context, int orientation, int dividerColorRes) {
        this(context, orientation, 1, dividerColorRes);
    }

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColorRes) {
        // Only the two LinearLayoutManager constants are accepted; any other value fails here
        // rather than producing a decoration with an unknown orientation.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("orientation must be HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(ContextCompat.getColor(context, dividerColorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Gap (px) before the start of each horizontal line. */
    public void setDividerMarginLeft(int dividerMarginLeft) {
        mDividerMarginLeft = dividerMarginLeft;
    }

    /** Gap (px) after the end of each horizontal line. */
    public void setDividerMarginRight(int dividerMarginRight) {
        mDividerMarginRight = dividerMarginRight;
    }

    /** Whether the first row (the list's header) gets a line too. */
    public void setShowHeaderDividerLine(boolean showHeaderDividerLine) {
        mShowHeaderDividerLine = showHeaderDividerLine;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, including the last and the header, whether or not its line is
        // drawn.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // The line spans the list's padded width minus the margins; with width 1080, no
            // padding and margins 48 and 0, it runs from x 48 to x 1080.
            int left = parent.getPaddingLeft() + mDividerMarginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - mDividerMarginRight;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Skipping position 0 only stops the drawing; getItemOffsets still leaves the gap
                // under the header.
                if (!mShowHeaderDividerLine && parent.getChildAdapterPosition(child) == 0) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Starting below the child's bottom margin makes the rectangle fill exactly the
                // offset strip added after the item.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            }
        } else {
            // Vertical lines run the full padded height of the list; the left and right margins do
            // not apply here.
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts past the child's right margin, where getItemOffsets left the
                // strip.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
            }
        }
    }
}
