/*
 * Shows who favourited the current user, one page per request with mPageNum as the page number. A
 * first-page answer also carries the users not seen yet. Their ids are gathered into
 * unsee_user_ids before the rows are added, so setDatas can mark those rows unseen. The host is
 * then told through OnPageLoadedListener. Tapping a row opens the profile and hides its red point.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import retrofit2.Call;

/**
 * Who favourited me, newest first; the ones not seen yet carry a red point. Paged by page number.
 */
public class FavedMeFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {

    @BindViewById(id = "visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressView;
    @BindViewById(id = "tvFaveYouCount")
    protected TextView tvFaveYouCount;
    @BindViewById(id = "tvFaveMeTip")
    protected TextView tvFaveMeTip;

    /**
     * Cleared in onDetach, so a late page load no longer calls the host.
     */
    private OnPageLoadedListener mListener;

    public void setListener(OnPageLoadedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // Reads mPageNum at call time: 0 for a refresh, or the page just raised to for load-more.
        return HttpApiClient.getFavedAtMe(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // Called from the base viewCreated after connectionsList exists, so the adapter and the
        // fragment share one list.
        return new ConnectionAdapter(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faved_me, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The base method creates mBaseAdapter, so the click listener can only be set after it.
        super.viewCreated(view, savedInstanceState);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                if (getActivity() != null) {
                    IntentUtils.toUserProfile(mContext, item);
                    // Marks only the tapped row as seen.
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
    }

    @Override
    protected void onRefreshSuccess(FavoriteBean response) {
        // For example, unseen users 12 and 34 give "12,34,".
        StringBuilder sb = new StringBuilder();
        if (response.getUnsee_list() != null) {
            for (UnseeUserBean unseeUserBean : response.getUnsee_list()) {
                sb.append(unseeUserBean.getUsr_id()).append(",");
            }
        }
        unsee_user_ids = sb.toString();
        // unsee_user_ids must be set before this call, because the base method calls setDatas,
        // which reads it.
        super.onRefreshSuccess(response);
        if (mListener != null) {
            mListener.onPageLoaded(new NoticeEvent());
        }
    }

    /**
     * Adds a page, marking the users not seen yet; an empty page ends the paging.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response) {
        List<UserProfileItemBean> res = response.getRes();
        if (res != null && res.size() > 0) {
            // The leading comma makes each id match whole. With ",12,34,", user 34 finds ",34,"
            // and is unseen, but user 4 does not match ",4," and stays seen.
            String unseeIds = "," + unsee_user_ids;
            for (UserProfileItemBean item : res) {
                item.setSeen(!unseeIds.contains("," + item.getUsr_id() + ","));
            }
            list.addAll(res);
        } else {
            // An empty or missing page ends the list: load-more is turned off until the next
            // refresh turns it back on.
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected int getEmptyTipId() {
        return R.string.connection_nobody_favdme;
    }

    @Override
    protected NoticeBean.CountBean getNoticeCount(NoticeBean noticeBean) {
        return noticeBean.interested_count;
    }

    @Override
    public void onDetach() {
        // Dropped before the base onDetach cancels the pending request.
        mListener = null;
        super.onDetach();
    }
}
