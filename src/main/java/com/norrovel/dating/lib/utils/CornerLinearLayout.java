/*
 * A LinearLayout that clips every child to a rounded rectangle the size of the layout, with the
 * same radius on all four corners. The radius defaults to 5 dp and can be changed with setRadii.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CornerLinearLayout extends LinearLayout {
    /**
     * Eight values, as x and y radius pairs for the top-left, top-right, bottom-right and
     * bottom-left corners, which is the layout Path.addRoundRect expects, all in pixels.
     */
    private float[] topRadii = new float[8];

    public CornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        topRadii[0]=ScreenUtils.dip2px(5.0F);
        topRadii[1]=ScreenUtils.dip2px(5.0F);
        topRadii[2]=ScreenUtils.dip2px(5.0F);
        topRadii[3]=ScreenUtils.dip2px(5.0F);
        topRadii[4]=ScreenUtils.dip2px(5.0F);
        topRadii[5]=ScreenUtils.dip2px(5.0F);
        topRadii[6]=ScreenUtils.dip2px(5.0F);
        topRadii[7]=ScreenUtils.dip2px(5.0F);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Clipping happens per child, so only child drawing is rounded; the layout's own
        // background is drawn before dispatchDraw reaches this method and is not clipped.
        RectF rectF = new RectF(0, 0, this.getWidth(), this.getHeight());
        Path path = new Path();
        path.addRoundRect(rectF, topRadii, Path.Direction.CCW);
        canvas.clipPath(path);
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Only updates the array; the new radius shows at the next redraw, since no invalidate is
     * requested here.
     */
    public void setRadii(int dp) {
        topRadii[0]=ScreenUtils.dip2px(dp);
        topRadii[1]=ScreenUtils.dip2px(dp);
        topRadii[2]=ScreenUtils.dip2px(dp);
        topRadii[3]=ScreenUtils.dip2px(dp);
        topRadii[4]=ScreenUtils.dip2px(dp);
        topRadii[5]=ScreenUtils.dip2px(dp);
        topRadii[6]=ScreenUtils.dip2px(dp);
        topRadii[7]=ScreenUtils.dip2px(dp);
    }
}
