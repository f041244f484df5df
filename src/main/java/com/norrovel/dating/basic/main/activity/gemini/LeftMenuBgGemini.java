/*
 * Draws the image clipped to a trapezoid whose right edge shrinks as the drawer slides. Each new
 * slide offset is passed to setCustomRotationY, which redraws the view.
 */
package com.norrovel.dating.basic.main.activity.gemini;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.utils.ViewUtils;

public class LeftMenuBgGemini extends AppCompatImageView {

    private float slideOffset = 0;
    private int toolbarHeight = ViewUtils.getDimensionPixelSize(R.dimen.toolbar_min_height);

    public LeftMenuBgGemini(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At offset 0 no clip is applied and the full image draws. For example, with toolbarHeight
        // 100 and offset 0.5, the right corners move to y=50 and height−50.
        if (slideOffset != 0) {
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), toolbarHeight * slideOffset);
            path.lineTo(getWidth(), getHeight() - toolbarHeight * slideOffset);
            path.lineTo(0, getHeight());
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    public void setCustomRotationY(float slideOffset) {
        this.slideOffset = slideOffset;
        invalidate();
    }
}
