/*
 * Shows two access tabs, requested and shared, each backed by its own fragment, in a ViewPager
 * linked to a fixed tab indicator. initUI creates the fragments, pairs each with its title in a
 * SubTabBean, and passes the pairs to a ThemeIndicatorAdapter that IndicatorViewPager uses to
 * drive both views. The activity registers on the event bus at the end of initUI and unregisters
 * in onDestroy before the superclass teardown.
 */
package com.norrovel.dating.basic.profile.activity;

import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.fragment.AccessRequestedFragment;
import com.norrovel.dating.basic.profile.fragment.AccessSharedFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.NotifyUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_manager_access")
public class ManageAccessActivity extends ToolbarActivity {

    /**
     * The order must match mFragmentsList: index 0 is the requested tab and index 1 the shared
     * tab.
     */
    private int[] tabNames = {R.string.label_requested, R.string.label_shared};
    @BindViewById
    private ViewPager vpManageAccess;
    @BindViewById
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;
    /**
     * Sized for the two tabs and filled in initUI in the same order as tabNames.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>(2);
    private ThemeIndicatorAdapter manageAccessPageAdapter;
    private CustomProgressDialog progressDialog;

    /**
     * Sets the title and tints the back icon, darkening it while the toolbar's first child is
     * pressed. Returning false leaves the touch for the view's normal handling.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        setCenterTitle(R.string.label_manage_access);
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);

                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);

                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initUI() {
        progressDialog = new CustomProgressDialog(mContext);
        NotifyUtil.cancelNotification(0, 1);
        mFragmentsList.add(new AccessRequestedFragment());
        mFragmentsList.add(new AccessSharedFragment());
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        List<SubTabBean> temp = new ArrayList<>();
        // Each title is paired by index with its fragment; swapping either list's order would put
        // the wrong title on a page.
        temp.add(new SubTabBean(tabNames[0], mFragmentsList.get(0)));
        temp.add(new SubTabBean(tabNames[1], mFragmentsList.get(1)));
        manageAccessPageAdapter = new ThemeIndicatorAdapter(mContext, getSupportFragmentManager(), temp);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, vpManageAccess);
        // With only two pages, this limit keeps both fragments alive while the user switches
        // between tabs.
        mIndicatorViewPager.setPageOffscreenLimit(2);
        mIndicatorViewPager.setAdapter(manageAccessPageAdapter);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        // The tab is selected and the page is moved to it in two steps, so both the indicator
        // styling and the visible page start on the first tab.
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        mIndicatorViewPager.setCurrentItem(0, true);
        ViewUtils.setTabText(mIndicatorViewPager, 0,"1");

        // Refreshes the indicator after the tab changes made above.
        mIndicatorViewPager.notifyDataSetChanged();

        EventUtils.registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event is delivered while the base class is
        // tearing down.
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
