/*
 * Runs the paging of a user list in a fragment over one Retrofit call held in requestCall.
 * viewCreated wires the subclass's views and adapter, shows loading and starts a refresh. A
 * refresh cancels any call in flight, goes back to page 0 and replaces dataList; load-more raises
 * mPageNum and appends. Both post NetworkChangeEvent on EventBus for network loss or recovery, and
 * both drop answers that arrive once the fragment has no activity.
 */
package com.norrovel.dating.spark.fragment;

import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * A paged list of users: T is the server's answer for one page. The first page loads when the view
 * is created and on every refresh; load-more asks for the next page (mPageNum, from 0). Subclasses
 * give the views, the adapter, the request and how a page goes into the list.
 */
public abstract class DataLoadFragment<T extends BaseBean> extends BaseFragment implements XRecyclerView.LoadingListener {
    protected XRecyclerView mRecyclerView;
    protected ProgressCombineView mProgressCombineView;
    protected BaseAdapter mBaseAdapter;
    protected List<UserProfileItemBean> dataList = new ArrayList<>();
    protected int mPageNum = 0;
    /**
     * Holds the latest call of either kind, so a refresh or onDetach cancels whichever is in
     * flight.
     */
    protected Call requestCall;

    protected abstract Call getRequestCall();

    protected abstract ProgressCombineView getProgressCombineView();

    protected abstract XRecyclerView getRecyclerView();

    protected abstract BaseAdapter getAdapter();

    protected abstract void initLayoutManager();

    /**
     * Adds the rows of one page to list.
     */
    protected abstract void setDatas(List<UserProfileItemBean> list, T response);

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mProgressCombineView = getProgressCombineView();
        mRecyclerView = getRecyclerView();
        mBaseAdapter = getAdapter();
        // The subclass sets the layout manager before the adapter is attached. The loading state
        // shows until the first page's answer calls showView.
        initLayoutManager();
        mRecyclerView.setAdapter(mBaseAdapter);
        mRecyclerView.setLoadingListener(this);
        mProgressCombineView.showLoading();
        onRefresh();
    }

    /**
     * Back to the first page.
     */
    protected void reSetParams() {
        // Runs before getRequestCall, so the refresh request is built for page 0.
        mPageNum = 0;
    }

    @Override
    public void onRefresh() {
        if (requestCall != null) {
            // Cancelling an in-flight load-more makes its onFailure see isCanceled, so it leaves
            // mPageNum alone.
            requestCall.cancel();
        }
        reSetParams();
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, T response) {
                // An answer that arrives after the fragment has lost its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                onRefreshSuccess(response);
                showView();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (getActivity() == null) {
                    return;
                }
                // Rows already shown stay, because dataList is not cleared on an error.
                showErrorPrompt(errorBean.getErrmsg());
                showView();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                super.onFailure(call, t);
                // A cancelled refresh ends quietly, with no error view and no event.
                if (call.isCanceled() || getActivity() == null) {
                    return;
                }
                // With rows present, the list keeps showing. Otherwise the network error view
                // offers a retry that shows loading and refreshes again.
                if (dataList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            onRefresh();
                        }
                    });
                }
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<T> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    // Stops the pull-to-refresh indicator on finish, not only on success.
                    mRecyclerView.refreshComplete();
                }
            }
        });
    }

    /**
     * Replaces the rows with the first page.
     */
    protected void onRefreshSuccess(T response) {
        dataList.clear();
        // Load-more is turned back on because a refresh starts paging over.
        mRecyclerView.setLoadingMoreEnabled(true);
        setDatas(dataList, response);
        mBaseAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new NetworkChangeEvent(true));
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is built, so it asks for the next page. After page
        // 0, load-more asks for page 1, and a failure puts mPageNum back to 0.
        mPageNum++;
        requestCall = getRequestCall();
        requestCall.enqueue(new CustomCallBack<T>() {
            @Override
            public void onSuccess(Call<T> call, T response) {
                if (getActivity() == null) {
                    return;
                }
                // Unlike a refresh, this does not call showView or post a recovery event.
                onLoadMoreSuccess(response);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The same page is asked for again on the next load-more.
                mPageNum--;
                showErrorPrompt(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                super.onFailure(call, t);
                if (!call.isCanceled()) { // a refresh cancels it and has put the paging back already
                    mPageNum--;
                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                }
            }

            @Override
            public void onFinish(Call<T> call) {
                super.onFinish(call);
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Appends the next page.
     */
    protected void onLoadMoreSuccess(T response) {
        setDatas(dataList, response);
        mBaseAdapter.notifyDataSetChanged();
    }

    /**
     * The list when it has rows, else the empty state (the progress view's custom child).
     */
    public void showView() {
        if (getActivity() == null || mBaseAdapter == null) {
            return;
        }
        // An empty adapter after an answer shows the empty state instead of a blank list.
        if (mBaseAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressCombineView.showCustom();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mProgressCombineView.showContent();
        }
    }

    @Override
    public void onDetach() {
        if (requestCall != null) {
            // Cancelling here keeps a late answer from running its callbacks after detach; the
            // callbacks also check getActivity.
            requestCall.cancel();
        }
        super.onDetach();
    }
}
