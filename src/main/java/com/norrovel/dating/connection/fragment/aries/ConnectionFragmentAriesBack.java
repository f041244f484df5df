/*
 * Builds a variant of the connections screen with the tabs in the order visitors, winked-at-me and
 * friends, and fills the visitors and friends badges from App's cached notice counts. initData
 * sets up the adapter and indicator and then paints the badges once. After that, two main-thread
 * EventBus subscribers keep them current: one rereads the cache on each NoticeEvent, and one takes
 * the friend request number straight from a FriendRefreshNoticeBean.
 */
package com.norrovel.dating.connection.fragment.aries;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionPagerAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.FriendsFragment;
import com.norrovel.dating.connection.fragment.VisitorsFragment;
import com.norrovel.dating.connection.fragment.WinkedMeFragment;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接页面
 *
 */
public class ConnectionFragmentAriesBack extends ConnectionFragment implements OnPageLoadedListener {
    /**
     * Built in initData and used as the third tab; no other method reads it.
     */
    private FriendsFragment mFriendsFragment;

    @Override
    protected void initData() {
        initPageParam();
        mFragmentVisitor = new VisitorsFragment();
        mFragmentVisitor.setListener(this);

        mFragmentWinkedMe = new WinkedMeFragment();
        mFriendsFragment = new FriendsFragment();

        // The order of these adds fixes the tab indices that showOrHideRedPoint and
        // hideAllRedPointInThisPage rely on: visitors 0, winks 1, friends 2.
        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_winked_at_me, mFragmentWinkedMe));
        subTabList.add(new SubTabBean(R.string.connection_friends, mFriendsFragment));

        // No opening tab is computed from the counts here, so currentPage stays at whatever
        // initPageParam left.
        vpConnections.setCurrentItem(currentPage);
        mViewPagerAdapter = new ConnectionPagerAdapter(mContext, getActivity().getSupportFragmentManager(), subTabList);
        mViewPagerAdapter.isFriend = true;
        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections));
        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
        mIndicatorViewPager.setPageOffscreenLimit(3);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(ViewUtils.getOnIndicatorPageChangeListener(mIndicatorViewPager));
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);

        // Both selections animate, unlike the other class, which jumps without animation once the
        // adapter is set.
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        ViewUtils.setSelectTab(mIndicatorViewPager, 0);
        showOrHideRedPoint(new NoticeEvent());
    }


    @Override
    public void onPageLoaded(NoticeEvent noticeEvent) {
        super.onPageLoaded(noticeEvent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // The viewed count goes on tab 0 and the friend request count on tab 2; tab 1 never gets a
        // number from this method.
        if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 0);
        } else {
            showNumber(0, 0);
        }
        if (App.getInstance().cache_noticeBean.friend_request_count > 0) {
            showNumber(App.getInstance().cache_noticeBean.friend_request_count, 2);
        } else {
            showNumber(0, 2);
        }
    }

    /**
     * Writes the event's requestNum straight to the friends badge without touching the cache, so
     * the next NoticeEvent repaints tab 2 from cache_noticeBean again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(FriendRefreshNoticeBean eventBus) {
        showNumber(eventBus.requestNum, 2);
    }

    @Override
    public void hideAllRedPointInThisPage(int page) {
        //连接页面 所有item隐藏红点
        switch (page) {
            case 0:
                dismissRedPoint(page);
                mFragmentVisitor.hideAllRedPoint();
                break;
            // There is no case for tab 2, so selecting the friends tab clears nothing through this
            // method.
            case 1:
                dismissRedPoint(page);
                break;
        }
    }
}
