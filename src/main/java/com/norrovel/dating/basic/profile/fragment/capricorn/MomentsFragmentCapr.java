/*
 * Shows one user's moments as a list that loads more pages as it is scrolled. initData runs from
 * both setUserProfileBean and viewCreated and acts only once the user and the recycler view both
 * exist. It then builds the adapter from a class looked up by name, configures it, attaches a
 * layout manager, requests the first page and installs a load-more listener. Each page from
 * getMoreMoments is appended to activityList, which the adapter was given, and isLoading keeps at
 * most one request in flight.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ControlScrollLinearLayoutManager;
import com.norrovel.dating.lib.widget.LinearLayoutRecycleView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;

public class MomentsFragmentCapr extends BaseFragment {
    @BindViewById
    LinearLayoutRecycleView rl_moments;
    
    private BaseMomentsAdapter momentsAdapter;
    /**
     * Handed to the adapter through setActivityList; new pages are appended here and followed by
     * notifyDataSetChanged.
     */
    private List<ActivityItemBean> activityList = new LinkedList<ActivityItemBean>();
    /**
     * Set just before a request is enqueued and cleared in onSuccess and onFinish, so scroll
     * events during a request start no second one.
     */
    private boolean isLoading = false;
    private UserProfileItemBean userProfileItemBean;
    private ControlScrollLinearLayoutManager layoutManager;
    private String activityType = "2,53,21";
    private int offset = 15;
    /**
     * Zero-based page index sent with each request; it advances only after a non-empty page, so an
     * empty or failed fetch asks for the same page again.
     */
    private int pageNum = 0;

    public static MomentsFragmentCapr newInstance() {
        MomentsFragmentCapr momentsFragmentCapr = new MomentsFragmentCapr();
        return momentsFragmentCapr;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userprofile_moments_capr, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        rl_moments = (LinearLayoutRecycleView) view.findViewById(R.id.rl_moments);
        initData();
    }

    public void setUserProfileBean(UserProfileItemBean userProfileItemBean){
        this.userProfileItemBean = userProfileItemBean;
        initData();
    }

    private void initData() {


        // Returns early until both the user and the view exist; this lets the two callers run in
        // either order.
        if(userProfileItemBean == null || rl_moments == null){
            return;
        }

        rl_moments.setFocusable(false);
        rl_moments.setFocusableInTouchMode(false);
        // Adds 20 pixels of space below each item except the one at position 0.
        rl_moments.addItemDecoration(new CustomItemDecoration(20));
        try {
            // The adapter class is resolved by name at run time; any exception from the lookup,
            // instantiation or cast is printed and leaves momentsAdapter null, so the check below
            // skips the rest of the setup.
            momentsAdapter = (BaseMomentsAdapter) CorePageManager.getInstance().getClazzByName("ActivityAdapterCapricorn").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (momentsAdapter == null) {
            return;
        }
        momentsAdapter.isUserProfile = true;
        momentsAdapter.setContext(mContext);
        momentsAdapter.setActivityList(activityList);
        momentsAdapter.setProfileID(userProfileItemBean.getUsr_id());
        momentsAdapter.setLimitCommentCnt(1);
        momentsAdapter.setIfNeedTitle(false);
        momentsAdapter.setProfileneedshowTime(true);
        momentsAdapter.setLayoutInflater(LayoutInflater.from(mContext));
        momentsAdapter.isAvatar = true;
        momentsAdapter.setPageTag(2);
        momentsAdapter.setShowRegion(false);


        layoutManager = new ControlScrollLinearLayoutManager(mContext);
        rl_moments.setLayoutManager(layoutManager);
        rl_moments.setAdapter(momentsAdapter);
        // The first page is requested as soon as the adapter is attached, so the list fills
        // without any scrolling.
        getMoreMoments();

        
        // onRefresh is empty because pull-to-refresh is disabled below; onLoadMore asks for the
        // next page through the same isLoading guard.
        rl_moments.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMoreMoments();

            }
        });
        rl_moments.setArrowImageView(R.drawable.iconfont_downgrey);
        rl_moments.setPullRefreshEnabled(false);//设置是否能下拉刷新
    }

    /**
     * 加载更多动态
     */
    public void getMoreMoments() {
        // Skips the request while one is in flight or before a user is set.
        if (isLoading||userProfileItemBean==null) {
            return;
        }
        isLoading = true;
        Call<ActivityBean> callMoments = RestClient.getMoments(userProfileItemBean.getUsr_id(), activityType, "", 10, pageNum, offset, null);
        callMoments.enqueue(new CustomCallBack<ActivityBean>() {

            @Override
            public void onSuccess(Call<ActivityBean> call, ActivityBean response) {
                // When mContext is null, the response is dropped without touching the list.
                if (mContext == null) {
                    return;
                }

                if(rl_moments!=null){
                   rl_moments.loadMoreComplete();
                }
                // For example, a first response with 15 items appends them, moves pageNum from 0
                // to 1 and keeps load-more on; an empty response turns load-more off and leaves
                // pageNum unchanged. A null response only clears isLoading.
                if (response != null) {
                    List<?> allItem = response.getRes();
                    int size = allItem.size();
                    if (size > 0) {
                        activityList.addAll(response.getRes());
                        momentsAdapter.notifyDataSetChanged();
                        pageNum++;
                        rl_moments.setNoMore(false);
                    }else{
                        rl_moments.setNoMore(true);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onFinish(Call<ActivityBean> call) {
                super.onFinish(call);
                // Repeats the load-more completion and clears the flag, so a call that ends in
                // onFinish is reset even when onSuccess returned early.
                if(rl_moments!=null)
                    rl_moments.loadMoreComplete();
                isLoading = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });

    }

    
    /**
     * Adds space only at the bottom of an item, so the gap falls between an item and the one after
     * it.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {

        private int mVerticalSpaceHeight=0;

        public CustomItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            // Position 0 gets no bottom offset; every later position gets mVerticalSpaceHeight,
            // which is 20 in this fragment.
            if (pos == 0) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }


}
