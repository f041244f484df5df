// Stand-in for com.shizhefei.view.indicator.slidebar.ScrollBar (shizhefei ViewPagerIndicator): the mark under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    int getHeight(int tabHeight);

    int getWidth(int tabWidth);

    View getSlideView();

    Gravity getGravity();

    enum Gravity {
        TOP, CENTENT, BOTTOM
    }
}
