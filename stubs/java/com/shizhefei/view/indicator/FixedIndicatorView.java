// Stand-in for com.shizhefei.view.indicator.FixedIndicatorView (shizhefei ViewPagerIndicator): tabs sharing the width equally.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class FixedIndicatorView extends TabStrip {

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
