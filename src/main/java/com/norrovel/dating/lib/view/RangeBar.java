/*
 * Draws one horizontal line, two dip thick with rounded ends, through the vertical centre of the
 * view, from the left padding to the right padding. The paint is set up once in the constructor
 * and reused on every draw.
 */
package com.norrovel.dating.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * The track of a range: a thin line across the view, in the theme colour.
 */
public class RangeBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(ViewUtils.getColor(R.color.theme_tool_bar_bg));
        // The thickness passes through ScreenUtils.dip2px, so the width in pixels depends on the
        // screen.
        mPaint.setStrokeWidth(ScreenUtils.dip2px(context, 2));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height puts the line in the middle; with padding 8 on each side and width 200,
        // it runs from x 8 to x 192.
        float y = getHeight() / 2f;
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, mPaint);
    }
}
