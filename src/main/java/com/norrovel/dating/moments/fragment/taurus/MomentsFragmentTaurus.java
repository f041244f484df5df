/*
 * Replaces the parent's moments screen indicator with two toolbar tabs and keeps them in step with
 * the view pager in both directions. The inherited indicator and divider are hidden. A tab click
 * records the tab and moves the pager, and a swipe updates the filter flag, rebuilds the options
 * menu and marks the matching tab. Toolbar tab indices 0 and 2 map to pager pages 0 and 1.
 */
package com.norrovel.dating.moments.fragment.taurus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.fragment.MomentsFragment;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragmentTaurus extends MomentsFragment implements IntentExtraDataKeyConfig {

    /**
     * Holds a toolbar tab index (0 or 2), not a pager index, and is passed to addToolBarTab so a
     * rebuilt toolbar reselects the last clicked tab.
     */
    private int currentPage = 0;

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The instanceof test guards the cast, so an indicator of any other type is left visible.
        if (mFixedIndicatorView instanceof FixedIndicatorView) {
            ((FixedIndicatorView) mFixedIndicatorView).setVisibility(View.GONE);
        }
        divider.setVisibility(View.GONE);

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The filter is shown only on the first page, and invalidateOptionsMenu makes the
                // activity recreate its menu so menu code can read the new flag.
                isShowFilter = position == 0;
                mActivity.invalidateOptionsMenu();
                ToolbarActivity activity = (ToolbarActivity) mActivity;
                // Pager page 0 maps to tab 0 and any other page to tab 2, so swiping to page 1
                // selects tab 2.
                activity.setSelectedTab(position == 0 ? 0 : 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.getToolBar().setTitle("");
        // When needTitle is set, the toolbar gets a plain centered title and no tabs.
        if (needTitle) {
            activity.setCenterTitle(R.string.left_menu_label_activity);
        } else {


            // Each listener gets the same tab index that getTab uses below, 0 for moments and 2
            // for luxuries.
            ToolBarTab tabMoments = new ToolBarTab(R.string.label_activity, new OnTabClickListener(0));
            ToolBarTab tabLuxury = new ToolBarTab(R.string.label_luxuries, new OnTabClickListener(2));
            List<ToolBarTab> tabList = new ArrayList<>();
            tabList.add(tabMoments);
            tabList.add(tabLuxury);
            activity.addToolBarTab(tabList, currentPage);
            activity.setCenterTitle("");
            showRedPoint(activity.getTab(0), 0);
            showRedPoint(activity.getTab(2), 0);
        }
    }

    /**
     * Maps a clicked toolbar tab back onto the pager, the reverse of the page listener above.
     */
    private class OnTabClickListener implements View.OnClickListener {

        private int tab;

        public OnTabClickListener(int tab) {
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            ToolbarActivity activity = (ToolbarActivity) mActivity;
            activity.setSelectedTab(tab);
            currentPage=tab;
            // Tab 0 shows page 0, and any other tab, in practice 2, shows page 1.
            if (tab == 0)
                vpContent.setCurrentItem(0);
            else
                vpContent.setCurrentItem(1);
        }
    }

}
