/*
 * Keeps the tab highlight in step with the pager: on every page change it hands the pager and the
 * new index to ViewUtils.setSelectTab.
 */
package com.norrovel.dating.lib.listener;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * Marks the tab of the page just chosen as selected; subclasses add what the page change means.
 */
public class BaseIndicatorPageChangeListener implements IndicatorViewPager.OnIndicatorPageChangeListener {
    private final IndicatorViewPager indicatorViewPager;

    public BaseIndicatorPageChangeListener(IndicatorViewPager indicatorViewPager) {
        this.indicatorViewPager = indicatorViewPager;
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // preItem is not used; only the tab of the page now shown is updated.
        ViewUtils.setSelectTab(indicatorViewPager, currentItem);
    }
}
