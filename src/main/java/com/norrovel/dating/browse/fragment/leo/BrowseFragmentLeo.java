/*
 * Builds a browse screen whose ViewPager, linked to a ScrollIndicatorView through
 * IndicatorViewPager, pages between a last-login list, an optional newest list and a
 * verified-photo list. It also puts toolbar tabs, a left search icon and red-point counts into the
 * host ToolbarActivity. viewCreated attaches the page listener, then runs setToolBar and then
 * initData. initData creates mIndicatorViewPager, which the menu callbacks read. menuValid
 * controls whether onCreateOptionsMenu inflates the filter menu and shows the search icon; page
 * selection and hidden-state changes update it. Notice events refresh the first tab's red point
 * while the fragment is visible.
 */
package com.norrovel.dating.browse.fragment.leo;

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
import com.norrovel.dating.browse.fragment.DataLoadFragment;
import com.norrovel.dating.browse.fragment.LastLoginFragment;
import com.norrovel.dating.browse.fragment.NewestFragment;
import com.norrovel.dating.lib.adapter.ThemeIndicatorAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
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
 * Implementing OnSwitchPage allows a page to be selected by index through onSwitchPage.
 */
public class BrowseFragmentLeo extends BaseFragment implements DataLoadFragment.OnSwitchPage {

    @BindViewById
    private View lnlTips;

    @BindViewById
    private ViewPager mViewPager;
    private ThemeIndicatorAdapter mViewPagerAdapter;
    @BindViewById
    private ScrollIndicatorView mIndicatorView;
    /**
     * 标签颜色指引线
     */
    private View v_indicator_line;
    private IndicatorViewPager mIndicatorViewPager;


    private MenuItem filterItem;
    private View filterView;
    /**
     * When this is false, onCreateOptionsMenu leaves the menu as it is and hides the left search
     * image. It is set false when the fragment is hidden and set true again when a page other than
     * certifiedIndex is selected or the fragment is shown.
     */
    private boolean menuValid = true;

    /**
     * List order is page order. After initData the list holds two or three fragments, depending on
     * sort_by_in_filter_of_browse.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();

    /**
     * initData replaces the default 2 with the verified fragment's actual index, which is 1 when
     * the newest page is removed.
     */
    private int verifiedIndex = 2;
    /**
     * onPageSelected and onHiddenChanged compare the current page position against this value.
     */
    private int certifiedIndex = -1000;

    /**
     * Runs when lnlTips is tapped. It attaches slide_in_top to lnlTips and then sets the view to
     * GONE.
     */
    private void hidTips() {
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        lnlTips.setAnimation(slideIn);
        lnlTips.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach lets showOrHideRedPoint receive notice events while the fragment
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
        // The cast requires the host activity to be a ToolbarActivity.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        if (menuValid) {
            menu.clear();
            inflater.inflate(R.menu.menu_browse, menu);

            filterItem = menu.findItem(R.id.action_browse_filter);

            // The verified page gets no left search icon. On the other pages the icon posts a
            // SEARCH MainMenuItemClickEvent.
            if (mIndicatorViewPager.getCurrentItem() != verifiedIndex) {
                activity.setLeftImgSrc(R.drawable.ic_browse_search);
                activity.setLeftImgVisible(View.VISIBLE);
                activity.setOnClickLeftImgListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.SEARCH));
                    }
                });
            } else {
                activity.setLeftImgVisible(View.GONE);

            }
        } else {
            activity.setLeftImgVisible(View.GONE);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter item uses a custom action view. Taps on such a view do not reach
        // onOptionsItemSelected, so the click listener is set on the view itself.
        filterItem = menu.findItem(R.id.action_browse_filter);
        if (filterItem != null) {
            filterView = MenuItemCompat.getActionView(filterItem);
            // The action view must be a ViewGroup whose first child is a TextView; otherwise this
            // cast throws.
            TextView textView = (TextView) (((ViewGroup) filterView).getChildAt(0));
            if (mIndicatorViewPager.getCurrentItem() == verifiedIndex) {
                textView.setText("");
            } else {
                textView.setText(ViewUtils.getString(R.string.label_browse_filter_title));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ViewUtils.isFastClick()) {
                            return;
                        }
                        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
                        openPage("BrowseFilter");
                    }
                });
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes a rapid repeat tap without opening BrowseFilter.
        if (ViewUtils.isFastClick()) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.action_browse_filter) {
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
            openPage("BrowseFilter");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Only onPageSelected acts. It sets menuValid from the newly selected position.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == certifiedIndex) {
                    menuValid = false;
                } else {
                    menuValid = true;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // v_indicator_line has no BindViewById, so it is looked up by hand. The lookup must run
        // before initData, which may hide the line.
        v_indicator_line = (View) mContentView.findViewById(R.id.v_indicator_line);

        setToolBar();

        initData();

        lnlTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidTips();

            }
        });

    }

    /**
     * The two toolbar tabs are ordered by app_default_tab: MATCH gives browse then spark with
     * argument 0, and LET_MEET gives spark then browse with argument 2. Any other value adds no
     * tabs.
     */
    public void setToolBar() {
        Context context = getActivity();
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        ToolBarTab tabBrowse = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            tabBrowse = new ToolBarTab(context.getResources().getString(R.string.label_browse), MainMenuItemEnum.MATCH);
        }
        ToolBarTab tabSpark = new ToolBarTab(context.getResources().getString(R.string.label_spark), MainMenuItemEnum.LET_MEET);
        List<ToolBarTab> tabList = new ArrayList<>(2);
        // mResources is used here, while the tab labels come from the activity's resources.
        String defaultTab = mResources.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            tabList.add(tabBrowse);
            tabList.add(tabSpark);
            activity.addToolBarTab(tabList, 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            tabList.add(tabSpark);
            tabList.add(tabBrowse);
            activity.addToolBarTab(tabList, 2);
        }
        activity.setCenterTitle("");

        activity.getToolBar().setTitle("");

        // The red-point count is like-me plus new-meet. For example, 3 plus 2 gives 5, which goes
        // to getTab(2) under MATCH, while getTab(0) gets 0. Under LET_MEET the count goes to
        // getTab(0).
        int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
            showRedPoint(activity.getTab(2), num);
            showRedPoint(activity.getTab(0), 0);
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(activity.getTab(0), num);
        }

        // The left search image is shown only when menuValid is true. Its red point is always
        // cleared on the next line.
        if (menuValid) {
            activity.setLeftImgSrc(R.drawable.ic_browse_search);
            activity.setLeftImgVisible(View.VISIBLE);
        }

        showRedPoint(activity.getLeftImageView(), 0);

    }

    /**
     * Three fragments are created in page order. When sort_by_in_filter_of_browse is set, newest
     * is removed and last-login takes the search label, which leaves two pages.
     */
    private void initData() {
        LastLoginFragment lastLoginFragment = new LastLoginFragment();
        NewestFragment newestFragment = new NewestFragment();
        VerifiedPhotoFragmentLeo verifiedPhotoFragmentLeo = new VerifiedPhotoFragmentLeo();

        mFragmentsList.add(lastLoginFragment);
        mFragmentsList.add(newestFragment);
        mFragmentsList.add(verifiedPhotoFragmentLeo);


        List<SubTabBean> subTabList = new ArrayList<>();
        if (ViewUtils.getBoolean(R.bool.sort_by_in_filter_of_browse)) {
            //删除一个页面
            mFragmentsList.remove(newestFragment);

            subTabList.add(new SubTabBean(R.string.label_search, lastLoginFragment));
        } else {
            subTabList.add(new SubTabBean(R.string.label_tab_last_online, lastLoginFragment));
            subTabList.add(new SubTabBean(R.string.label_tab_newest, newestFragment));
        }
        subTabList.add(new SubTabBean(R.string.label_tab_verified_ts, verifiedPhotoFragmentLeo));
        if (mFragmentsList.size() == 1) {
            //如果当前只有一个页面，那么就去星直线与标签。
            SubTabBean subTabBean = subTabList.get(0);
            subTabList = new ArrayList<>();
            subTabList.add(subTabBean);
            v_indicator_line.setVisibility(View.GONE);
            mIndicatorView.setVisibility(View.GONE);
        }

        // The offscreen limit equals the page count, so every page stays loaded. For example, 3
        // pages give a limit of 3.
        mViewPager.setOffscreenPageLimit(mFragmentsList.size());

        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        mViewPagerAdapter = new ThemeIndicatorAdapter(mContext, getChildFragmentManager(), subTabList);
        mIndicatorView.setScrollBar(ViewUtils.getColorBar(mIndicatorView));
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorViewPager.setPageOffscreenLimit(subTabList.size());
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));

        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        //初始化完成后强制刷新一次
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        // verifiedIndex comes from the final list. It is 1 when newest was removed and 2
        // otherwise, and the menu callbacks compare it with the current item.
        verifiedIndex = mFragmentsList.indexOf(verifiedPhotoFragmentLeo);


    }

    /**
     * On show, menuValid is restored unless the current page equals certifiedIndex, and the
     * toolbar is rebuilt. On hide, menuValid goes false so the next onCreateOptionsMenu hides the
     * left image.
     */
    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            if (mIndicatorViewPager.getCurrentItem() != certifiedIndex) {
                menuValid = true;
            }
            setToolBar();
        } else {
            menuValid = false;
        }
    }

    @Override
    public void onSwitchPage(int pageNum) {
        mIndicatorViewPager.setCurrentItem(pageNum, true);
        mViewPager.setCurrentItem(pageNum);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // The event runs on the main thread and is skipped while the fragment is not visible. Only
        // a LET_MEET default tab updates getTab(0) with the like-me plus new-meet sum.
        if (!isVisible) {
            return;
        }
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        int num = App.getInstance().cache_noticeBean.getMeet_like_me_count() + App.getInstance().cache_noticeBean.getNew_meet_count();
        String defaultTab = mResources.getString(R.string.app_default_tab);
        if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.MATCH.toString())) {
        } else if (defaultTab.equalsIgnoreCase(MainMenuItemEnum.LET_MEET.toString())) {
            showRedPoint(activity.getTab(0), num);
        }
    }


}
