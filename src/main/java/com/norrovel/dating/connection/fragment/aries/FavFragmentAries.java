package com.norrovel.dating.connection.fragment.aries;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.FavedMeFragment;
import com.norrovel.dating.connection.fragment.MyFavesFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tabs are Faved-me (0) and My-faves (1). Badge state is kept on the cached notice bean in App.
 */
public class FavFragmentAries extends BaseFragment implements OnPageLoadedListener {
    protected ViewPager vpConnections;
    protected ScrollIndicatorView sivConnections;
    protected IndicatorViewPager mIndicatorViewPager;
    protected ConnectionPagerAdapter mViewPagerAdapter;
    protected int currentPage = 0;
    private MyFavesFragment mFragmentMyFaved;
    private FavedMeFragment mFragmentFavedMe;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The bus is registered before initData, because initData calls showOrHideRedPoint and
        // child fragments may post NoticeEvent. It is unregistered in onDestroy.
        EventUtils.registerEventBus(this);
        bindView();
        setToolBar();
        initData();
    }

    private void bindView() {
        vpConnections = bindViewById(R.id.vpConnections);
        sivConnections = bindViewById(R.id.sivConnections);
    }

    public void setToolBar() {
        // The cast assumes the host activity is a ToolbarActivity, otherwise a ClassCastException
        // is thrown.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.setCenterTitle(R.string.connection_settings_faves);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null && isVisibleToUser) {
            setToolBar();
            //移除界面的所有红点
            if (mIndicatorViewPager != null && App.getCurrentUser().isGolden()) {
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
            if (mIndicatorViewPager != null && App.getCurrentUser().isGolden()) {
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void initData() {
        initPageParam();
        mFragmentFavedMe = new FavedMeFragment();
        mFragmentFavedMe.setListener(this);
        mFragmentMyFaved = new MyFavesFragment();

        List<SubTabBean> subTabList = new ArrayList<>(4);
        subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
        subTabList.add(new SubTabBean(R.string.connection_favorite, mFragmentMyFaved));

        mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
        // A limit of 4 is larger than the two tabs, so both pages stay alive.
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);

        ViewUtils.setSelectTab(mIndicatorViewPager, 0);

        // The ViewPager is set directly after setAdapter and setSelectTab. This selects
        // currentPage even though setSelectTab highlights tab 0.
        vpConnections.setCurrentItem(currentPage);
        showOrHideRedPoint(new NoticeEvent());
    }

    protected void initPageParam() {
        if (getArguments() != null) {
            // An absent argument, or missing arguments, leaves or gives page 0.
            currentPage = getArguments().getInt("EXTRA_CONNECTION_SHOW_PAGE", 0);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // The interested count drives only the Faved-me tab, index 0.
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 0);
        } else {
            showNumber(0, 0);
        }
    }

    /**
     * 切换当前的页面
     */
    @Subscribe
    public void changeCurrentPage(ConnectionChangePageEvent event) {
        // The event's page is not range-checked. It is also delivered on the posting thread,
        // because no MAIN thread mode is set.
        mIndicatorViewPager.setCurrentItem(event.page, true);
    }

    /**
     * 进入该页面隐藏红点
     */
    public void hideAllRedPointInThisPage(int page) {
        // The tab badge is cleared for every page. Only Faved-me also clears the per-item red
        // points inside its list.
        dismissRedPoint(page);
        switch (page) {
            case 0:
                //移除某条记录的全部红点
                mFragmentFavedMe.hideAllRedPoint();
                break;
        }
    }

    /**
     * 显示数字
     */
    private void showNumber(int num, int page) {
        boolean isShow = false;
        // Zero or negative counts still reach setText below but end hidden.
        if (num > 0) {
            isShow = true;
        }
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(page) == null) {
            return;
        }
        TextView targetView = ViewUtils.findViewById(indicator.getItemView(page), R.id.tvSubTab);
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(getContext(), targetView);
        }

        // Single digits get a fixed 16dp width, which makes a circle. For example, a count of 5
        // gets 16dp.
        if (num < 10 && num > 0) {
            int size = ScreenUtils.dip2px(mContext, 16);
            badgeView.setWidth(size);
        } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10) {
            //刷新之后，数字9 再加一个数字就是10的情况
            badgeView.hide();
            badgeView = createBadgeView(getContext(), targetView);
        }

        // Counts above 99 show the capped string resource instead of the number. For example, 150
        // shows that text and not "150".
        if (num > 99) {
            //大于99
            badgeView.setText(R.string.message_number_max);
        } else {
            badgeView.setText("" + num);
        }
        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public BadgeView createBadgeView(Context context, View view) {
        BadgeView badgeView = new BadgeView(context, view);
        // The badge is stored as the tab view's tag so showNumber can reuse it on later calls.
        view.setTag(badgeView);
        badgeView.setBadgePosition(2);
        int size = ScreenUtils.dip2px(mContext, 16);
        badgeView.setHeight(size);
        badgeView.setHasCircle(true);
        // The top margin is half the badge height, 8dp for a 16dp badge, which offsets it from the
        // tab title.
        badgeView.setBadgeMargin(0, size / 2);

        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    protected void dismissRedPoint(int page) {
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(page) == null) {
            return;
        }
        TextView targetView = ViewUtils.findViewById(indicator.getItemView(page), R.id.tvSubTab);
        // Page 0 resets viewed_count, while showOrHideRedPoint shows interested_count on page 0.
        // Index 2 does not exist in this two-tab pager.
        if (page == 0) {
            App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
            showNumRedPoint(targetView, 0);
        } else if (page == 2) {
            App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
            showNumRedPoint(targetView, 0);
        }
    }

    @Override
    public void onPageLoaded(NoticeEvent noticeEvent) {
        showOrHideRedPoint(noticeEvent);
        // Refreshes this badge, then broadcasts so other subscribers update their counts. This
        // fragment also receives its own post and redraws again.
        EventBus.getDefault().post(new NoticeEvent());
    }
}
