/*
 * Paints a filled right triangle in the theme toolbar colour, with its legs along the top and left
 * edges and sized by the view's shorter side. A white bold label is written rotated along the
 * hypotenuse. The paints and path are built once and reused on every draw.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.norrovel.dating.lib.R;

/**
 * The triangle laid over the top-left corner of the main photo, in the theme colour.
 */
public class CornerLabelView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colour is read once here, so it does not follow later changes to that resource's
        // value.
        mPaint.setColor(ViewUtils.getColor(R.color.theme_tool_bar_bg));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side keeps the triangle isosceles inside a non-square view; before the view
        // has a size there is nothing to draw.
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The reused path is cleared before each redraw.
        mPath.rewind();
        mPath.moveTo(0, 0);
        mPath.lineTo(size, 0);
        mPath.lineTo(0, size);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // "Main" along the diagonal of the triangle.
        mTextPaint.setTextSize(size / 4f);
        canvas.save();
        // Rotating about (size/3, size/3) and drawing centred there lays the text parallel to the
        // hypotenuse. For example, size 120 gives text size 30, a pivot at (40, 40) and a baseline
        // at y 50.
        canvas.rotate(-45, size / 3f, size / 3f);
        canvas.drawText("Main", size / 3f, size / 3f + mTextPaint.getTextSize() / 3f, mTextPaint);
        canvas.restore();
    }
}
