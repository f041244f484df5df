package com.norrovel.dating.connection.fragment;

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
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.ConnectionRefreshPageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.listener.BaseIndicatorPageChangeListener;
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
 * Host for the four connection tabs: visitors 0, winked-at-me 1, faved-me 2, my faves 3. Tab
 * badges are driven by the app-wide notice counts.
 */
public class ConnectionFragment extends BaseFragment implements OnPageLoadedListener {

    protected IndicatorViewPager mIndicatorViewPager;

    protected ConnectionPagerAdapter mViewPagerAdapter;
    protected FavedMeFragment mFragmentFavedMe;
    protected MyFavesFragment mFragmentMyFaved;
    protected VisitorsFragment mFragmentVisitor;
    protected WinkedMeFragment mFragmentWinkedMe;

    protected ViewPager vpConnections;
    protected ScrollIndicatorView sivConnections;

    protected int currentPage;
    protected List<SubTabBean> subTabList = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connection, container, false);
    }

    /**
     * Switching to a tab loads it only when its list is empty. A null list is skipped, so a page
     * that has not been created yet is not forced to load.
     */
    protected void refresh(int currItem) {
        SubTabBean stBean = subTabList.get(currItem);
        DataLoadFragment fragment = (DataLoadFragment) stBean.getPageFragment();
        List<?> conList = fragment.getConnectionsList();
        if (conList != null && conList.size() == 0) {
            fragment.refreshList();
        }
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The bus is registered before initData, which calls showOrHideRedPoint directly. That way
        // events posted during setup are not missed after this point.
        EventUtils.registerEventBus(this);
        bindView();
        setToolBar();
        initData();
    }

    private void bindView() {
        vpConnections = (ViewPager) bindViewById(R.id.vpConnections);
        sivConnections = (ScrollIndicatorView) bindViewById(R.id.sivConnections);
    }

    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.setCenterTitle(R.string.label_connection);
        activity.setCenterTitleColor(R.color.white);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActivity != null && isVisibleToUser) {
            setToolBar();
            // Gold users see new-item counts, so bringing the page into view treats the current
            // tab's counts as read.
            if (mIndicatorViewPager != null && App.getCurrentUser().isGolden())
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
            if (null != mIndicatorViewPager && App.getCurrentUser().isGolden())
                hideAllRedPointInThisPage(mIndicatorViewPager.getCurrentItem());
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        initMenu();
    }


    protected void initMenu() {
        ToolbarActivity activity = ((ToolbarActivity) getActivity());
        activity.setLeftImgVisible(View.GONE);
        activity.setLeftTextVisible(View.GONE);
    }


    protected void initData() {
        initPageParam();
        mFragmentVisitor = new VisitorsFragment();
        mFragmentVisitor.setListener(this);
        mFragmentFavedMe = new FavedMeFragment();
        mFragmentFavedMe.setListener(this);
        mFragmentMyFaved = new MyFavesFragment();
        mFragmentWinkedMe = new WinkedMeFragment();
        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));
        subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
        subTabList.add(new SubTabBean(R.string.connection_favorite, mFragmentMyFaved));
        mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
        // A limit of 4 keeps all four tab fragments alive. Their lists and badges survive tab
        // switches.
        mIndicatorViewPager.setPageOffscreenLimit(4);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new BaseIndicatorPageChangeListener(mIndicatorViewPager) {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                super.onIndicatorPageChange(preItem, currentItem);
                refresh(currentItem);
            }
        });
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        ViewUtils.setSelectTab(mIndicatorViewPager, currentPage);
        vpConnections.setCurrentItem(currentPage);
        // Draws the initial badges from the cached counts without waiting for the first notice.
        showOrHideRedPoint(new NoticeEvent());
    }


    protected void initPageParam() {
        if (getArguments() != null) {
            // The page index comes straight from the arguments and is not checked against the four
            // tabs.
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
        // Gold users get unread counts (new_count). Everyone else sees totals. Only tabs 0 and 2
        // carry badges.
        if (getUser().isGolden()) {
            //显示浏览消息提示
            if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
                this.showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 0);
            } else {
                this.showNumber(0, 0);
            }
            //显示我被喜欢的消息提示
            if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
                this.showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 2);
            } else {
                this.showNumber(0, 2);
            }
        } else {
            //显示浏览消息提示
            if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getTotal() > 0) {
                this.showNumber(App.getInstance().cache_noticeBean.viewed_count.getTotal(), 0);
            } else {
                this.showNumber(0, 0);
            }
            //显示我被喜欢的消息提示
            if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getTotal() > 0) {
                this.showNumber(App.getInstance().cache_noticeBean.interested_count.getTotal(), 2);
            } else {
                this.showNumber(0, 2);
            }
        }
    }


    /**
     * This uses the default posting thread, so the event has to be posted from the main thread
     * because it touches views.
     */
    @Subscribe
    public void changeCurrentPage(ConnectionChangePageEvent event) {
        ViewUtils.setSelectTab(mIndicatorViewPager, event.page);
        mIndicatorViewPager.setCurrentItem(event.page, true);
    }

    @Subscribe
    public void updateGoldStatus(UserGoldServiceEvent userGoldServiceEvent) {
        int current = mIndicatorViewPager.getCurrentItem();
        dismissRedPoint(current);
    }


    public void hideAllRedPointInThisPage(int position) {
        dismissRedPoint(position);
        // Only visitor and faved-me rows have per-item red points. The other tabs only clear the
        // tab badge.
        switch (position) {
            case 0:
                mFragmentVisitor.hideAllRedPoint();
                break;
            case 2:
                mFragmentFavedMe.hideAllRedPoint();
                break;
        }
    }

    protected void showNumber(int num, int position) {
        BadgeView badgeView;
        boolean isShow;
        if (num > 0)
            isShow = true;
        else
            isShow = false;
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(position) == null)
            return;
        TextView targetView = (TextView) ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);
        badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(getContext(), targetView);
        }
        // Single digits use a fixed 16dp width. When the count leaves 1 to 9 and the old badge
        // showed a single digit, the badge is rebuilt so its width is no longer fixed. A text that
        // is not a plain number, other than one containing "+", would make parseInt throw.
        if (num < 10 && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 16);
            badgeView.setWidth(width);
        } else if (!TextUtils.isEmpty(badgeView.getText()) && !badgeView.getText().toString().contains("+") && Integer.parseInt(badgeView.getText().toString()) < 10) {
            badgeView.hide();
            badgeView = createBadgeView(getContext(), targetView);
        }
        // Counts above 99 use the capped label resource. For example 100 shows that string instead
        // of "100".
        if (num <= 99) {
            badgeView.setText("" + num);
        } else {
            badgeView.setText(R.string.message_number_max);
        }

        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public BadgeView createBadgeView(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        // Position 2 with zero margins and 16dp height gives a small circle at the tab title. The
        // empty text keeps the parseInt check in showNumber from running on first use.
        badgeView.setBadgePosition(2);
        int width = ScreenUtils.dip2px(mContext, 16);
        badgeView.setHeight(width);
        badgeView.setHasCircle(true);
        badgeView.setBadgeMargin(0, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    protected void dismissRedPoint(int position) {
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        if (indicator == null || indicator.getItemView(position) == null)
            return;
        UserBean userBean = App.getCurrentUser();
        // A null user is treated like a gold user.
        if (userBean == null || userBean.isGolden()) {
            TextView targetView = (TextView) ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);
            if (position == 0 && App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() != 0) {
                App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
                this.showNumRedPoint(targetView, 0);
                // The count is reset before posting, so listeners that re-read it see zero.
                // Because the post happens only when the count was non-zero, it cannot loop.
                EventBus.getDefault().post(new NoticeEvent());
            } else if (position == 2 && App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() != 0) {
                App.getInstance().cache_noticeBean.interested_count.setNew_count(0);
                this.showNumRedPoint(targetView, 0);
                EventBus.getDefault().post(new NoticeEvent());
            }

        }
    }

    @Override
    public void onPageLoaded(NoticeEvent noticeEvent) {
        showOrHideRedPoint(noticeEvent);
        // Re-broadcasts so the other subscribers, such as the friend request page, reconcile with
        // the counts a page has just loaded.
        EventBus.getDefault().post(new NoticeEvent());
    }

    @Subscribe
    public void RefreshCurrentPage(ConnectionRefreshPageEvent event) {
        int currentPos = mIndicatorViewPager.getCurrentItem();
        SubTabBean subTabBean = subTabList.get(currentPos);
        DataLoadFragment dataLoadFragment = (DataLoadFragment) subTabBean.getPageFragment();
        dataLoadFragment.refreshList();
    }
}
