/*
 * A ScrollView whose height is capped at 100 dp. onMeasure replaces the parent's height spec with
 * AT_MOST that size, so short content stays short and taller content scrolls.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.norrovel.dating.lib.utils.ScreenUtils;

public class FixedHeightScrollView extends ScrollView {
    public FixedHeightScrollView(Context context) {
        super(context);
    }

    public FixedHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightScrollView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is thrown away here. If dip2px throws, the parent's
            // original spec is passed on instead.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(ScreenUtils.dip2px(getContext(), 100.0F), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
