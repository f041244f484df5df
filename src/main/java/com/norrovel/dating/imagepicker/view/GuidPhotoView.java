package com.norrovel.dating.imagepicker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.norrovel.dating.imagepicker.adapter.GuidViewPagerAdapter;

/**
 * The photo tips shown under the picker while nothing is selected: the three pages of
 * GuidViewPagerAdapter, swiped through.
 */
public class GuidPhotoView extends ViewPager {

    public GuidPhotoView(Context context) {
        this(context, null);
    }

    public GuidPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new GuidViewPagerAdapter(context));
    }

    /**
     * Shows the tips again from the first one, as the guide comes back.
     */
    public void updateShowGuidView() {
        setCurrentItem(0, false);
    }
}
