/*
 * Shows a conversation list with shortcut buttons for visitors, likes and photo access, each
 * opening a page through openPage, plus red-dot badges on the first two. The badges are drawn once
 * the view is created and redrawn on every NoticeEvent, from counts cached in App's notice bean.
 * getAdapter also stores its adapter in mAdapter, which initOnItemClickListener needs in order to
 * attach the row handler that clears unread state and opens the chat.
 */
package com.norrovel.dating.message.singlechat.fragment.scorpio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewDivider;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;
import com.norrovel.dating.message.singlechat.adapter.scorpio.ConversationAdapterScorpio;
import com.norrovel.dating.message.singlechat.fragment.ConversationFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragmentScorpio extends ConversationFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates this fragment's own layout, which must contain the ivGuestBtn, ivLikesMeBtn and
        // ivPhotoAccess views bound below.
        return inflater.inflate(R.layout.fragment_conversation_scorpio, container, false);
    }

    private View ivGuestBtn, ivLikesMeBtn, ivPhotoAccess;

    @Override
    public void bindViews() {
        super.bindViews();
        ivGuestBtn = bindViewById(R.id.ivGuestBtn, true);
        ivLikesMeBtn = bindViewById(R.id.ivLikesMeBtn, true);
        ivPhotoAccess = bindViewById(R.id.ivPhotoAccess, true);
    }

    @Override
    public void onClick(View v) {
        // The parent handles the click first; an id matching none of the three checks below is
        // left to super alone.
        super.onClick(v);
        if (v.getId() == R.id.ivGuestBtn) {
            openPage("VisitorsActivity");
        } else if (v.getId() == R.id.ivLikesMeBtn) {
            openLikesMe();
        } else if (v.getId() == R.id.ivPhotoAccess) {
            openPhotoAccess();
        }
    }

    private void openLikesMe() {
        Bundle bundle = new Bundle();
        // Puts target_tab = 0 in the extras; openMyLikes sends 1 to the same page instead.
        bundle.putInt("target_tab", 0);
        openPage("ConnectionActivity", bundle);
    }

    private void openPhotoAccess() {
        openPage("ManageAccess");
    }

    private void openMyLikes() {
        Bundle bundle = new Bundle();
        bundle.putInt("target_tab", 1);
        openPage("ConnectionActivity", bundle);
    }

    @Override
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.setCenterTitle(ViewUtils.getString(R.string.Talk));
        // The tab row is removed and then hidden, so only the Talk title remains in the toolbar.
        activity.removeTab();
        activity.getTabLayout().setVisibility(View.GONE);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(getActivity(), 0, 1, R.color.item_divider_line_gray);
        recyclerViewDivider.setDividerMarginLeft(ViewUtils.getDimensionPixelSize(R.dimen.page_space));
        recyclerViewDivider.setDividerMarginRight(ViewUtils.getDimensionPixelSize(R.dimen.page_space));
        mRecyclerView.addItemDecoration(recyclerViewDivider);
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * Both tip hooks are empty, so this screen never builds or shows the all-tips header.
     */
    @Override
    public void initTopHeaderAllTips() {   }
    @Override
    public void showTopTips() {   }

    @Override
    public void updateResultPage(boolean isShowingWaitingRecyclerView){
        super.updateResultPage(isShowingWaitingRecyclerView);
    }

    @Override
    protected ConversationBaseAdapter getAdapter() {
        com.norrovel.dating.message.singlechat.adapter.scorpio.ConversationAdapterScorpio conversationAdapterScorpio = new com.norrovel.dating.message.singlechat.adapter.scorpio.ConversationAdapterScorpio(getActivity(), messageDao, conversationList);
        // Storing the adapter in mAdapter matters: initOnItemClickListener attaches the row click
        // listener only when mAdapter is non-null, so without it row taps do nothing.
        mAdapter = conversationAdapterScorpio;
        return conversationAdapterScorpio;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Badges are set as soon as the view exists, from the counts already cached, rather than
        // waiting for the first NoticeEvent.
        showVisitorRedDot();
        showLikeMeRedDot();
    }

    private void showVisitorRedDot() {
        int unread = 0;
        // A missing viewed_count leaves unread at 0 and hides the badge; for example new_count 3
        // shows it and new_count 0 hides it.
        if (App.getInstance().cache_noticeBean.viewed_count != null)
            unread = App.getInstance().cache_noticeBean.viewed_count.getNew_count();
        if (unread > 0) {
            showRedDot(ivGuestBtn, App.getInstance().cache_noticeBean.viewed_count.getNew_count());

        } else
            showRedDot(ivGuestBtn, 0);
    }

    private void showLikeMeRedDot() {
        int unread = 0;
        if (App.getInstance().cache_noticeBean.interested_count != null)
            unread = App.getInstance().cache_noticeBean.interested_count.getNew_count();
        if (unread > 0)
            showRedDot(ivLikesMeBtn, App.getInstance().cache_noticeBean.interested_count.getNew_count());
        else
            showRedDot(ivLikesMeBtn, 0);
    }

    /**
     * The BadgeView is cached in the target view's tag, so it is built and sized to 8dp square
     * (converted to pixels) only on the first call and reused afterwards. The count only decides
     * visibility: 0 hides the badge and any other value shows it; the number is not passed to the
     * badge.
     */
    protected void showRedDot(View targetView, int count) {
        BadgeView tv_likes_new = (BadgeView) targetView.getTag();
        if (tv_likes_new == null) {
            tv_likes_new = new BadgeView(mContext, targetView);
            targetView.setTag(tv_likes_new);
            tv_likes_new.setBadgePosition(2);
            tv_likes_new.setBadgeMargin(10);
            int size = (int) ViewUtil.dip2px(mContext, 8);
            tv_likes_new.setWidth(size);
            tv_likes_new.setHeight(size);
        }
        if (count == 0) {
            tv_likes_new.hide();
        } else {
            tv_likes_new.show();
        }
    }


    /**
     * Runs on the main thread because it touches views; each NoticeEvent re-reads both cached
     * counts and updates the two badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        showVisitorRedDot();
        showLikeMeRedDot();
    }

    @Override
    public void initOnItemClickListener() {
        if (mAdapter != null)
            mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
                @Override
                public void onItemClick(View view, IMUser item, int position) {
                    App.getCurrentUser();
                    // Unread state for the tapped user is cleared before the chat opens.
                    clearUnRead(item);
                    openChat(item);
                }
            });
    }
}
