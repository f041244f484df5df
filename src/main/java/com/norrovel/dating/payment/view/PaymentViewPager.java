/*
 * Extends ViewPager with a scaling page transformer. pageOffset corrects each position for side
 * padding, so the card centred in the padded area gets the largest scale.
 */
package com.norrovel.dating.payment.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The payment screens' card pager: showTransformer makes the centred card larger than its
 * neighbours.
 */
public class PaymentViewPager extends ViewPager {

    public PaymentViewPager(Context context) {
        super(context);
    }

    public PaymentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The centred page is drawn scale larger (0.2 = 20%) than a page one position away; pages in
     * between grow in proportion.
     */
    public void showTransformer(final float scale) {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Example with scale 0.2: a distance of 0 gives a factor of 1.2, a distance of 0.5
                // gives 1.1, and any distance of 1 or more is clamped, giving 1.0.
                float offset = Math.min(1f, Math.abs(position - pageOffset(page)));
                float factor = 1f + scale * (1f - offset);
                page.setScaleX(factor);
                page.setScaleY(factor);
            }
        });
    }

    /**
     * With side padding the positions the pager reports are shifted by padding / page width.
     */
    private float pageOffset(View page) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Example: a measured width of 1000 with 100 px padding on each side gives 100 / 800 =
        // 0.125. Before measuring, the width is 0 or less, so the offset is 0.
        return width <= 0 ? 0f : (float) getPaddingLeft() / width;
    }
}
