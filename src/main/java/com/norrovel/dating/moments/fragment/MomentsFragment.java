/*
 * Shows a two-tab moments screen: a view pager holds an "all" list fragment and a luxury list
 * fragment, each built by getFragmentForPage from a Bundle of this fragment's own parameters.
 * initPageParam must run before the toolbar and tabs are built, because both read the fields it
 * fills. The options menu's filter action opens FilterActivity, and the result is passed to the
 * first tab's fragment. A numeric badge on the toolbar's notification image follows the cached
 * notice count and is redrawn on menu prepare and on each NoticeEvent. The menuValid flag, set
 * from the visibility hint and from MenuValidEvent, decides whether the menu and toolbar image are
 * set up at all.
 */
package com.norrovel.dating.moments.fragment;

import android.content.Intent;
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

import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.MenuValidEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragment extends BaseFragment implements IntentExtraDataKeyConfig {
    private ThemeIndicatorAdapter adapterTaurus;

    /**
     * Read from "activity_need_menu" in initPageParam and passed on to both child tabs under the
     * same key.
     */
    protected boolean needMenu = true;
    /**
     * Chooses in setToolBar between a plain center title and the two toolbar tabs.
     */
    protected boolean needTitle = false;
    protected int momentTag = 0;
    /**
     * When true, viewCreated opens the notification page at once, before the tabs are built.
     */
    protected boolean needOpenNotic = false;
    /**
     * Set false when the fragment is hidden through setUserVisibleHint or when a MenuValidEvent
     * carries an index other than 1; it gates both onCreateOptionsMenu and onPrepareOptionsMenu.
     */
    protected boolean menuValid = true;
    /**
     * True only while pager page 0 is selected; onPrepareOptionsMenu copies it onto the filter
     * item.
     */
    protected boolean isShowFilter = true;


    /**
     * Stays null until onCreateOptionsMenu has inflated the menu, which is why
     * onPrepareOptionsMenu checks it.
     */
    protected MenuItem filterMenuItem;
    protected String profileId;
    /**
     * The toolbar's left image, used as the badge anchor; while null, refreshReddot does nothing.
     */
    private View redPointView;

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if (needMenu && menuValid) {
            inflater.inflate(R.menu.menu_moment, menu);
            filterMenuItem = menu.findItem(R.id.action_filter);
            View view = MenuItemCompat.getActionView(filterMenuItem);
            // The action view must be a ViewGroup, or this cast throws; the click goes to its
            // first child, so taps on the custom view are handled here rather than in
            // onOptionsItemSelected.
            View viewChild = ((ViewGroup) view).getChildAt(0);
            viewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click that ViewUtils.isFastClick reports as too quick is dropped, so one
                    // tap cannot start FilterActivity twice.
                    if (!ViewUtils.isFastClick()) {
                        // REQUEST_CODE_FILTER is sent on to the first tab's fragment in
                        // onActivityResult.
                        startActivityForResult(new Intent(mContext, FilterActivity.class), DataLoadFragment.REQUEST_CODE_FILTER);

                    }
                }
            });
            // The host must be a ToolbarActivity here; unlike setToolBar, there is no instanceof
            // check before this cast.
            ToolbarActivity baseActivity = (ToolbarActivity) getActivity();
            baseActivity.setLeftImgSrc(R.drawable.ic_notification_normal);
            baseActivity.setLeftImgVisible(View.VISIBLE);
            baseActivity.setOnClickLeftImgListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPage("Notification");
                }
            });
            redPointView = baseActivity.getLeftImageView();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (needMenu && menuValid) {

            // menu_moment must contain action_activity_add, because the found item is used without
            // a null check; it is always hidden on this screen.
            MenuItem menuItem = menu.findItem(R.id.action_activity_add);
            menuItem.setVisible(false);
            if (filterMenuItem != null) {
                filterMenuItem.setVisible(isShowFilter);
            }


            // Redraws the badge each time the menu is invalidated, for example after a page
            // change.
            refreshReddot();
        }
    }

    /**
     * Example: a cached count of 3 calls showNumRedPoint(view, 3); a count of 0 or below passes 0
     * instead. Nothing happens while realVisible() is false or before the menu has set
     * redPointView.
     */
    protected void refreshReddot() {
        if (realVisible() && redPointView != null) {
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView,
                        App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action_activity_add is reported as handled even though nothing is done; ids not listed
        // here go to the superclass.
        boolean result = true;
        int id = item.getItemId();
        if (id == R.id.action_activity_add) {
            // handled elsewhere; nothing to do here
        } else if (id == R.id.action_filter) {
            // Same launch as the action-view click, but without the isFastClick check.
            startActivityForResult(new Intent(mContext, FilterActivity.class), DataLoadFragment.REQUEST_CODE_FILTER);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected ViewPager vpContent;
    //底部滑动条
    protected Indicator mFixedIndicatorView;
    /**
     * Ties mFixedIndicatorView to vpContent, so tab taps and page swipes stay in step.
     */
    private IndicatorViewPager indicatorViewPager;
    protected View divider;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_taurus, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Must come before setToolBar and getFragmentForPage, which read needTitle, needMenu,
        // profileId and momentTag.
        initPageParam();
        // The pager and tabs are built only when a toolbar exists; otherwise subTabList stays
        // empty.
        if (mToolbar != null) {
            if (needOpenNotic) {
                openPage("Notification");
            }
            setToolBar();
            vpContent = (ViewPager) bindViewById(R.id.vpContent);
            mFixedIndicatorView = (Indicator) bindViewById(R.id.mFixedIndicatorView);
            divider = bindViewById(R.id.divider);
            indicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, vpContent);

            // Order matters: index 0 is the tab that onActivityResult forwards to, and the page
            // whose selection shows the filter.
            subTabList.add(new SubTabBean(R.string.activity_all, getFragmentForPage(0)));
            subTabList.add(new SubTabBean(R.string.activity_luxury_show, getFragmentForPage(1)));

            adapterTaurus = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);
            indicatorViewPager.setAdapter(adapterTaurus);
            // With only two tabs, a limit of 2 keeps both page fragments alive while the user
            // switches between them.
            indicatorViewPager.setPageOffscreenLimit(2);
            indicatorViewPager.setCurrentItem(0, false);
            mFixedIndicatorView.setScrollBar(ViewUtils.getColorBar(mFixedIndicatorView));
            indicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(indicatorViewPager));
            ViewUtils.setSelectTab(indicatorViewPager, 0);
            vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Example: swiping to page 1 sets isShowFilter to false, and
                    // invalidateOptionsMenu makes onPrepareOptionsMenu hide the filter item.
                    isShowFilter = (position == 0);
                    mActivity.invalidateOptionsMenu();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Filled in tab order by viewCreated; onActivityResult relies on index 0 being the "all" tab.
     */
    List<SubTabBean> subTabList = new ArrayList<>();

    /**
     * Builds a new child fragment on each call: position 0 gives AllFragment, and any other
     * position gives LuxuryFragment. Both get the same keys that initPageParam reads, so a child
     * takes on this fragment's menu, profile and source settings, but always with
     * activity_need_title false and a fixed "1m" time value. App.getCurrentUser() must be
     * non-null, because its match gender is read at once.
     */
    public Fragment getFragmentForPage(int position) {
        Bundle bundleTaurus = new Bundle();
        bundleTaurus.putString("activity_match_gender", App.getCurrentUser().getMatch_gender());
        bundleTaurus.putString("activity_time", "1m");
        bundleTaurus.putBoolean("activity_need_menu", needMenu);
        bundleTaurus.putString("activity_profile_id", profileId);
        bundleTaurus.putBoolean("activity_need_title", false);
        bundleTaurus.putBoolean("need_footer", true);
        // activity type codes shown on the first tab, the second tab shows only type 21
        String type = "";
        if (position == 0) {
            type = "2,11,12,31,46,53";
        } else {
            type = "21";
        }
        bundleTaurus.putString("activity_type", type);//全部还是普通帖子
        bundleTaurus.putInt("EXTRA_FROM_ME", momentTag);
        return position == 0 ? AllFragment.newInstance(bundleTaurus) : LuxuryFragment.newInstance(bundleTaurus);
    }


    /**
     * With no arguments, every field keeps its declared default; the defaults passed to the
     * getters match those declarations, so a missing key behaves the same as no Bundle.
     */
    protected void initPageParam() {
        if (getArguments() != null) {
            needMenu = getArguments().getBoolean("activity_need_menu", true);
            profileId = getArguments().getString("activity_profile_id");
            needTitle = getArguments().getBoolean("activity_need_title", false);

            momentTag = getArguments().getInt("EXTRA_FROM_ME", 0);
            needOpenNotic = getArguments().getBoolean("EXTRA_ACTIVITY_IS_NEED_NOTIC", false);
        }
    }

    /**
     * Called from viewCreated, onHiddenChanged(false) and setUserVisibleHint(true), so the toolbar
     * is set up again each time this fragment comes back into view; it does nothing if the host is
     * not a ToolbarActivity.
     */
    public void setToolBar() {
        if (getActivity() instanceof ToolbarActivity) {
            ToolbarActivity activity = (ToolbarActivity) getActivity();
            activity.getToolBar().setTitle("");
            if (needTitle) {
                activity.setCenterTitle(R.string.left_menu_label_activity);
            } else {
                ToolBarTab toolBarTab1 = new ToolBarTab(ViewUtils.getString(R.string.label_blogs), MainMenuItemEnum.BLOG);
                ToolBarTab toolBarTab2 = new ToolBarTab(ViewUtils.getString(R.string.left_menu_label_activity),
                        MainMenuItemEnum.ACTIVITY);
                List<ToolBarTab> toolBarTabList = new ArrayList<>();
                toolBarTabList.add(toolBarTab1);
                toolBarTabList.add(toolBarTab2);
                activity.addToolBarTab(toolBarTabList, 2);
                activity.setCenterTitle("");
                // Clears the red points on toolbar tabs 0 and 2.
                showRedPoint(activity.getTab(0), 0);
                showRedPoint(activity.getTab(2), 0);
            }
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint can arrive before the fragment is attached; then mActivity is null
        // and menuValid keeps its old value.
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null) {
            if (isVisibleToUser) {
                menuValid = true;
                setToolBar();
            } else {
                menuValid = false;
            }
        }
    }

    /**
     * Delivered on the main thread, so refreshReddot can touch the badge view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();

    }

    @Subscribe
    public void setMenuShow(MenuValidEvent menuValidEvent) {
        // Index 1 enables the menu, and any other index disables it; this subscriber has no thread
        // mode, so it runs on the thread that posted the event.
        menuValid = menuValidEvent.index == 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to the first tab's fragment, not only the filter request,
        // whichever tab is showing.
        subTabList.get(0).getPageFragment().onActivityResult(requestCode, resultCode, data);
    }

}
