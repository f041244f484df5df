/*
 * Builds the Gemini connections screen: four tabs (visitors, faved me, who likes me, my likes) in
 * a ViewPager with an indicator strip, plus badge counts on the first three tabs. initData creates
 * the tab fragments, registers them in subTabList and wires the adapter, indicator and page
 * listener. Tab positions are the shared key across the class: badges, red-point clearing and
 * page-change events all address tabs by index. Badge numbers are read from the cached notice data
 * on App whenever a NoticeEvent arrives on the main thread.
 */
package com.norrovel.dating.connection.fragment.gemini;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.gemini.ConnectionPageAdapterGemini;
import com.norrovel.dating.connection.fragment.ConnectionFragment;
import com.norrovel.dating.connection.fragment.MyLikesFragment;
import com.norrovel.dating.connection.fragment.WhoLikeMeFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.SubTabBean;
import com.norrovel.dating.lib.event.ConnectionChangePageEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.listener.BaseIndicatorPageChangeListener;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectionFragmentGemini extends ConnectionFragment {

    private WhoLikeMeFragment mFragmentWhoLikeMe;
    private MyLikesFragment mMyLikesFragment;

    @Override
    public void setToolBar() {
        // Assumes the host is a ToolbarActivity; any other host, or a detached fragment where
        // getActivity() is null, fails on this line. The tab strip is removed so only the centred
        // title shows.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.removeTab();
        activity.setCenterTitle(R.string.label_Admires);
    }

    @Override
    protected void initMenu() {

    }

    @Override
    protected void initData() {
        initPageParam();
        mFragmentVisitor = new VisitorsFragmentGemini();
        mFragmentVisitor.setListener(this);
        mFragmentFavedMe = new FavedMeFragmentGemini();
        mFragmentFavedMe.setListener(this);
        mMyLikesFragment = new MyLikesFragment();
        mFragmentWhoLikeMe = new WhoLikeMeFragment();
        // The order of these adds fixes the tab indices used elsewhere: 0 visitors, 1 faved me, 2
        // who likes me, 3 my likes.
        subTabList.add(new SubTabBean(R.string.connection_visitor, mFragmentVisitor));
        subTabList.add(new SubTabBean(R.string.connection_favdme, mFragmentFavedMe));
        subTabList.add(new SubTabBean(R.string.label_who_likes_me, mFragmentWhoLikeMe));
        subTabList.add(new SubTabBean(R.string.label_my_likes, mMyLikesFragment));
        mViewPagerAdapter = new ConnectionPageAdapterGemini(mContext, getActivity().getSupportFragmentManager(), subTabList);

        sivConnections.setScrollBar(ViewUtils.getColorBar(sivConnections,
                ViewUtils.getColor(R.color.theme_primary_text_color), ScreenUtils.dip2px(mContext, 1.5f)));

        mIndicatorViewPager = new IndicatorViewPager(sivConnections, vpConnections);
        // A limit of 4 is at least the three pages beside any tab, so moving between the four tabs
        // keeps their pages alive instead of rebuilding them.
        mIndicatorViewPager.setPageOffscreenLimit(4);

        mIndicatorViewPager.setOnIndicatorPageChangeListener(new BaseIndicatorPageChangeListener(mIndicatorViewPager) {

                                                                 @Override
                                                                 public void onIndicatorPageChange(int preItem, int currentItem) {
                                                                     // Every tab change refreshes the newly selected page
                                                                     // by its index.
                                                                     refresh(currentItem);
                                                                 }
                                                             }
        );
        mIndicatorViewPager.setAdapter(mViewPagerAdapter);
        mIndicatorViewPager.setCurrentItem(currentPage, true);
        vpConnections.setCurrentItem(currentPage);
        // Paints the badges from the cached counts at once rather than waiting for the first
        // posted NoticeEvent; the event object is never read.
        showOrHideRedPoint(new NoticeEvent());
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        // Each of the first three tabs shows its cached new count when positive, otherwise 0. For
        // example, a viewed_count new count of 5 gives showNumber(5, 0), while a null
        // interested_count or a meet_like_me_count of 0 or less gives 0 on tabs 1 and 2. Tab 3
        // never gets a number here.
        if (App.getInstance().cache_noticeBean.viewed_count != null && App.getInstance().cache_noticeBean.viewed_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.viewed_count.getNew_count(), 0);
        } else {
            showNumber(0, 0);
        }
        if (App.getInstance().cache_noticeBean.interested_count != null && App.getInstance().cache_noticeBean.interested_count.getNew_count() > 0) {
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(), 1);
        } else {
            showNumber(0, 1);
        }
        if (App.getInstance().cache_noticeBean.meet_like_me_count > 0) {
            showNumber(App.getInstance().cache_noticeBean.meet_like_me_count, 2);
        } else {
            showNumber(0, 2);
        }
    }

    @Override
    public void hideAllRedPointInThisPage(int page) {
        // The tab badge is always cleared first; pages 0 to 2 then also clear their own list
        // markers, while page 3 and any other index stop after the badge.
        dismissRedPoint(page);
        switch (page) {
            case 0:
                mFragmentVisitor.hideAllRedPoint();
                break;
            case 1:
                mFragmentFavedMe.hideAllRedPoint();
                break;
            case 2:
                mFragmentWhoLikeMe.hideAllRedPoint();
                break;
            default:
                break;
        }
    }

    @Override
    @Subscribe
    public void changeCurrentPage(ConnectionChangePageEvent event) {
        // Uses EventBus's default delivery, so this runs on the posting thread rather than being
        // moved to main like showOrHideRedPoint; event.page uses the tab indices set in initData.
        mIndicatorViewPager.setCurrentItem(event.page, true);
    }
}
