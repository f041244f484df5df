/*
 * Builds the connections screen on the shared ConnectionFragment base, with three tabs in the
 * order friends, visitors and winked-at-me, and keeps their badges in step with the notice counts
 * cached on App. initData fills subTabList, picks the opening tab from those counts, wires the
 * adapter and indicator, then paints the badges once. After that, showOrHideRedPoint runs as a
 * main-thread EventBus subscriber for NoticeEvent. Switching tabs calls hideAllRedPointInThisPage,
 * whose dismissRedPoint step can zero the visitor count in the cache and post a NoticeEvent so the
 * badges are redrawn.
 */
package com.norrovel.dating.connection.fragment.aries;

import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.AllFriendRequestFragment;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.DataLoadFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.listener.BaseIndicatorPageChangeListener;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentAries extends ConnectionFragment implements OnPageLoadedListener {
    /**
     * Held in its own field, unlike the visitor and wink fragments, so that
     * hideAllRedPointInThisPage can clear its dots when tab 0 is selected.
     */
    private DataLoadFragment mFriendsFragment;

    @Override
    protected void initData() {
        initPageParam();
        mFragmentVisitor = new VisitorsFragment();
        mFragmentVisitor.setListener(this);

        mFragmentWinkedMe = new WinkedMeFragment();
        mFriendsFragment = new AllFriendRequestFragment();

        subTabList.add(new SubTabBean(R.string.connection_friends, mFriendsFragment));
        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));

        // Chooses the opening tab. With 3 pending friend requests it opens on tab 0. With 0
        // requests and an interested new count of 2 it opens on tab 1. Otherwise currentPage keeps
        // the value it had before this check.
        if (App.getInstance().cache_noticeBean.friend_request_count > 0) {
            currentPage = 0;
        } else if (App.getInstance().cache_noticeBean.friend_request_count == 0 && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            currentPage = 1;
        }
        vpConnections.setCurrentItem(currentPage);
        mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
        mViewPagerAdapter.isFriend = true;
        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
        // With three tabs no page is more than two positions from another, so a limit of 3 keeps
        // every tab's fragment alive while switching.
        mIndicatorViewPager.setPageOffscreenLimit(3);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(new BaseIndicatorPageChangeListener(mIndicatorViewPager) {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                super.onIndicatorPageChange(preItem, currentItem);
                // Clears the dots of the newly shown tab before refresh is asked to reload it.
                hideAllRedPointInThisPage(currentItem);
                //刷新
                refresh(currentItem);
            }
        });
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);

        // Selects the chosen page again now that the adapter is attached, this time without
        // animation.
        mIndicatorViewPager.setCurrentItem(currentPage, false);
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        // Paints the first badges by calling the subscriber directly; the event it is passed is
        // never read.
        showOrHideRedPoint(new NoticeEvent());
    }


    @Override
    public void onPageLoaded(NoticeEvent noticeEvent) {
        super.onPageLoaded(noticeEvent);
    }

    @Override
    protected void dismissRedPoint(int position) {
        Indicator indicator = mIndicatorViewPager.getIndicatorView();
        // Returns quietly if the tab views are not laid out yet.
        if (indicator == null || indicator.getItemView(position) == null) {
            return;
        }
        UserBean userBean = App.getCurrentUser();
        // Clearing goes on only for golden users or when no user is cached; other users keep their
        // badges.
        if (userBean != null && !userBean.isGolden()) {
            return;
        }

        TextView targetView = ViewUtils.findViewById(indicator.getItemView(position), R.id.tvSubTab);
        // Only the visitors tab has a count to clear here; positions 0 and 2 pass the checks and
        // do nothing.
        if (position == 1) {
            if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() != 0) {
                // The cache is zeroed before the event is posted, so subscribers such as
                // showOrHideRedPoint read 0 and do not show the badge again.
                App.getInstance().cache_noticeBean.viewed_count.setNew_count(0);
                showNumRedPoint(targetView, 0);
                EventBus.getDefault().post(new NoticeEvent());
            }
        }
    }

    /**
     * Tab 1 shows the viewed count and tab 0 the friend request count, and each gets 0 when there
     * is nothing new. The event's contents are ignored; every call reads the cached counts again.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // viewed_count may be null, so it is checked here as in dismissRedPoint.
        if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 1);
        } else {
            showNumber(0, 1);
        }
        if (App.getInstance().cache_noticeBean.friend_request_count > 0) {
            showNumber(App.getInstance().cache_noticeBean.friend_request_count, 0);
        } else {
            showNumber(0, 0);
        }
    }

    @Override
    public void hideAllRedPointInThisPage(int page) {
        //连接页面 所有item隐藏红点
        switch (page) {
            // Tab 0 has no cached count to reset, so here the friends fragment's own dots are the
            // ones that matter.
            case 0:
                //移除friend界面的所有红点
                mFriendsFragment.hideAllRedPoint();
                dismissRedPoint(page);
                break;
            case 1:
                dismissRedPoint(page);
                mFragmentVisitor.hideAllRedPoint();
                break;
            case 2:
                dismissRedPoint(page);
                mFragmentWinkedMe.hideAllRedPoint();
                break;
        }
    }
}
