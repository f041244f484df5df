/*
 * Hosts the browse screen: a swipeable set of sub-tabs (last login or search, newest, nearby,
 * certified) chosen by boolean resources, plus toolbar tabs and unread badges on the host
 * ToolbarActivity. viewCreated runs setToolBar and then initData, which builds the child
 * fragments, the tab headers and the index fields that the options menu and page switching rely
 * on. The filter action's label and target page change with the selected tab, which is read from
 * mIndicatorViewPager, so the menu must not be prepared before initData has run. NoticeEvent posts
 * from the EventBus refresh the badge count while the fragment is visible.
 */
package com.norrovel.dating.browse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.fragment.aries.LastLoginFragmentAries;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索
 */
public class BrowseFragment extends BaseFragment implements DataLoadFragment.OnSwitchPage {
    @BindViewById
    private ScrollIndicatorView mIndicatorView;
    @BindViewById
    private ViewPager mViewPager;
    @BindViewById
    private View lnlTips;

    private ThemeIndicatorAdapter mViewPagerAdapter;
    private IndicatorViewPager mIndicatorViewPager;
    private MenuItem filterItem;
    private View filterView;

    /**
     * Pages in pager order after initData has removed the disabled ones. nearByIndex and
     * certifiedIndex are positions in this list.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();

    /**
     * Position of the nearby page. initData overwrites it, using -1000 when nearby is disabled so
     * it never matches a real page index.
     */
    protected int nearByIndex = 2;

    /**
     * Set to the last list position only when the certified page is added. Otherwise it keeps
     * -1000, which matches no page.
     */
    protected int certifiedIndex = -1000;

    private View v_indicator_line;

    /**
     * Hides the tips banner. The animation is attached before the view is set to GONE, so it plays
     * on the view as it is hidden.
     */
    private void hidTips() {
        //隐藏提示动画
        Animation hiddenBannerAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        lnlTips.setAnimation(hiddenBannerAnim);
        lnlTips.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach so badge updates from showOrHideRedPoint arrive while the fragment
        // is attached.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever the menu already holds, so the browse menu replaces those items instead
        // of being added after them.
        menu.clear();
        inflater.inflate(R.menu.menu_browse, menu);
        filterItem = menu.findItem(R.id.action_browse_filter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        filterItem = menu.findItem(R.id.action_browse_filter);
        if (filterItem != null) {
            // The action view is assumed to be a ViewGroup whose first child is the label
            // TextView. A different layout would break the casts below.
            filterView = MenuItemCompat.getActionView(filterItem);
            ViewGroup filterActionView = (ViewGroup) filterView;
            TextView textView = (TextView) filterActionView.getChildAt(0);
            // On the nearby page the action opens the nearby filter with no fast-click guard. On
            // any other page it opens the general browse filter, guarded and with the keyboard
            // hidden.
            if (mIndicatorViewPager.getCurrentItem() == nearByIndex) {
                textView.setText(ViewUtils.getString(R.string.REFINE));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPage("NearByFilter");
                    }
                });
            } else {
                textView.setText(ViewUtils.getString(R.string.label_browse_filter_title));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ViewUtils.isFastClick()) {
                            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                            openPage("BrowseFilter");
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A fast repeat click returns true untouched, so the tap is consumed and no page opens.
        // Otherwise super decides the return value, even after the filter page was opened.
        boolean isConsume = true;
        if (!ViewUtils.isFastClick()) {
            int itemId = item.getItemId();
            if (itemId == R.id.action_browse_filter) {
                ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                openPage("BrowseFilter");
            }
            isConsume = super.onOptionsItemSelected(item);
        }
        return isConsume;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Must be found before initData, which hides this line when only one page remains.
        v_indicator_line = mContentView.findViewById(R.id.v_indicator_line);
        setToolBar();
        initData();
        lnlTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidTips();
            }
        });
    }

    /**
     * ToolBar设置
     */
    protected void setToolBar() {
        Context context = getActivity();
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        // The if below builds an identical tab, so the result is the same either way.
        ToolBarTab toolBarTab = new ToolBarTab(R.string.label_browse, MainMenuItemEnum.MATCH);
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            toolBarTab = new ToolBarTab(R.string.label_browse, MainMenuItemEnum.MATCH);
        }
        ToolBarTab toolBarTabMeet = new ToolBarTab(context.getResources().getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> toolBarTabs = new ArrayList<>(2);
        String appDefaultTab = mResources.getString(R.string.app_default_tab);
        // app_default_tab sets the tab order. MATCH puts browse first and passes 0 to
        // addToolBarTab; LET_MEET puts meet first and passes 2. Any other value adds no tabs.
        if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            toolBarTabs.add(toolBarTab);
            toolBarTabs.add(toolBarTabMeet);
            activity.addToolBarTab(toolBarTabs, 0);
        } else if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            toolBarTabs.add(toolBarTabMeet);
            toolBarTabs.add(toolBarTab);
            activity.addToolBarTab(toolBarTabs, 2);
        }
        activity.setCenterTitle("");
        activity.getToolBar().setTitle("");

        // The meet badge shows likes received plus new meets from the cached notice data. For
        // example, 3 likes and 2 new meets give a badge of 5.
        int new_meet_count = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        // In MATCH order the meet tab is read as index 2 and index 0 is cleared. In LET_MEET order
        // the meet tab is index 0.
        if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            showRedPoint(activity.getTab(2), new_meet_count);
            showRedPoint(activity.getTab(0), 0);
        } else if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(activity.getTab(0), new_meet_count);
        }
        showRedPoint(activity.getLeftImageView(), 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // All three base pages are created and listed first, then pruned by the flags. The pruning
        // decides how positions map to pages.
        LastLoginFragment lastLoginFragment = new LastLoginFragmentAries();
        NewestFragment newestFragment = new NewestFragment();
        NearbyFragment nearbyFragment = new NearbyFragment();
        nearbyFragment.setOnSwitchPage(this);
        mFragmentsList.add(lastLoginFragment);
        mFragmentsList.add(newestFragment);
        mFragmentsList.add(nearbyFragment);
        //tab标签头部数据
        List<SubTabBean> subTabBeans = new ArrayList<>();
        // In sort-in-filter mode the newest page is dropped and the last-login page takes the
        // search label, so the headers never include newest.
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            mFragmentsList.remove(newestFragment);
            subTabBeans.add(new SubTabBean(R.string.label_search, lastLoginFragment));
        } else {
            subTabBeans.add(new SubTabBean(R.string.label_tab_last_online, lastLoginFragment));
            subTabBeans.add(new SubTabBean(R.string.label_tab_newest, newestFragment));
        }
        if (ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            subTabBeans.add(new SubTabBean(R.string.label_tab_nearby, nearbyFragment));
        } else {
            mFragmentsList.remove(nearbyFragment);
        }
        // Certified goes last, so its index is size minus one. With all pages enabled the list is
        // last login, newest, nearby, certified, so certifiedIndex becomes 3.
        if (ViewUtils.getBoolean(R.bool.browse_has_certified)) {
            CertifiedFragment certifiedFragment = new CertifiedFragment();
            certifiedFragment.setOnSwitchPage(this);
            mFragmentsList.add(certifiedFragment);
            subTabBeans.add(new SubTabBean(R.string.label_certified_millionaires, certifiedFragment));
            certifiedIndex = mFragmentsList.size() - 1;
        }
        // With a single page, the indicator strip and its line are hidden, and only the first
        // header is kept.
        if(mFragmentsList.size() == 1){
            SubTabBean subTabBean = subTabBeans.get(0);
            subTabBeans = new ArrayList<>();
            subTabBeans.add(subTabBean);
            v_indicator_line.setVisibility(View.GONE);
            mIndicatorView.setVisibility(View.GONE);
        }
        // The offscreen limit equals the page count, so every page stays alive while the user
        // swipes.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());
        mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, this.getChildFragmentManager(), subTabBeans);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(subTabBeans.size());
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        if (ViewUtils.getBoolean(R.bool.app_have_near_by)) {
            // Computed after pruning. The default setup gives 2; sort-in-filter mode gives 1,
            // because newest was removed.
            nearByIndex = mFragmentsList.indexOf(nearbyFragment);
        } else {
            nearByIndex = -1000;
        }
    }

    @Override
    protected void onHiddenChanged() {
        super.onHiddenChanged();
        // The toolbar belongs to the activity and is shared, so it is rebuilt each time this
        // fragment becomes visible again.
        if(isVisible){
            setToolBar();
        }
    }

    @Override
    public void onSwitchPage(int pageNum) {
        mIndicatorViewPager.setCurrentItem(pageNum, true);
        mViewPager.setCurrentItem(pageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Updates run only while visible. Only the meet badge is refreshed, at the same tab index
        // that setToolBar uses.
        if (isVisible) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            int new_meet_count = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
            String appDefaultTab = mResources.getString(R.string.app_default_tab);
            if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
                showRedPoint(activity.getTab(2), new_meet_count);
            } else if (appDefaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
                showRedPoint(activity.getTab(0), new_meet_count);
            }
        }
    }

    @Override
    public void invalidate(Bundle arguments) {
        super.invalidate(arguments);
        // Rebuilds the toolbar tabs and badges whenever the fragment is invalidated with new
        // arguments.
        setToolBar();
    }

}
