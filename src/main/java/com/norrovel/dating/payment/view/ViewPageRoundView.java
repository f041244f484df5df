/*
 * Draws one circle per pager page, centred as a row. The count and current page are read once in
 * attach2ViewPager, and after that only onPageSelected moves the highlight; a later change in the
 * adapter's count is not picked up.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of round page markers under a pager: one per page, the current one in red.
 */
public class ViewPageRoundView extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private int mCurrent;

    public ViewPageRoundView(Context context) {
        super(context);
    }

    public ViewPageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach2ViewPage(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        mCount = adapter == null ? 0 : adapter.getCount();
        mCurrent = viewPager.getCurrentItem();
        // Removing this view first keeps repeated attach calls from registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An adapter that was missing or empty at attach time leaves the view blank.
        if (mCount == 0) {
            return;
        }
        float radius = getHeight() / 2f;
        // Centres are three radii apart, which leaves one radius of empty space between
        // neighbouring circles.
        float gap = radius * 3;
        // Centres the row. Example: width 300, height 20, three pages gives radius 10, gap 30 and
        // start (300 − 60) / 2 = 120, so the circles sit at 120, 150 and 180.
        float start = (getWidth() - (mCount - 1) * gap) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.RED : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, radius, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
