/*
 * Online-member list built on the verified page. It reuses that page's layout and adapter, changes
 * the empty-state and upgrade texts, hides the filter button, and replaces the request and both
 * loading paths. getBrowseList refreshes by replacing the list with the returned users' items, or
 * by clearing it and showing the custom empty view. onLoadMore appends the next page. Both paths
 * advance mPageNum only when a page has entries, post a NetworkChangeEvent saying whether the
 * request reached the server, and disable filtering after a successful response.
 */
package com.norrovel.dating.browse.fragment.virgo;

import android.os.Bundle;
import android.view.View;

import com.am.utility.utils.Loger;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.bean.OnlineBean;
import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.browse.http.HttpApiClient;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class OnlineListFragmentVirgo extends VerifiedFragmentVirgo {

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        tvEmptyTips.setText(R.string.tips_empty_online_list);
        btnChangeFilter.setVisibility(View.GONE);
        // The upgrade title is read as a string and then set, instead of passing the resource id.
        tvUpgradeTitle.setText(ViewUtils.getString(R.string.to_view_online_list));
    }

    @Override
    protected Call getBrowserListRequest() {
        // Page and offset come from the fields. Each non-empty successful load raises mPageNum, so
        // the next request asks for the following page.
        Call<OnlineListBean> call = HttpApiClient.getOnlineList(mPageNum, mOffset);
        return call;
    }

    @Override
    protected void getBrowseList() {
        // mHstId is cleared before the refresh; this request does not pass it.
        mHstId = 0;
        getBrowseListCall = getBrowserListRequest();
        CustomCallBack<OnlineListBean> browseCallBack = new CustomCallBack<OnlineListBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // Error code "100" only sets isLoadFiled, with no toast or error view. Any other
                // code shows the server message and a retry view.
                if (errorBean.getErrcode().equals("100")) {
                    isLoadFiled = true;
                } else {
                    ToastUtils.textToast(getContext(), errorBean.getErrmsg());
                    // Retry shows the loading state and runs getBrowseList again, which builds a
                    // new call.
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }
            }

            @Override
            public void onSuccess(Call<OnlineListBean> call, OnlineListBean browseBean) {
                isLoadFiled = false;
                // The result is dropped when the fragment has no activity, although isLoadFiled
                // has already been reset.
                if (mActivity == null) {
                    return;
                }
                // A null or empty result clears any old rows and shows the custom empty view,
                // whose text was set in viewCreated.
                if (browseBean.getRes() == null || browseBean.getRes().size() == 0) {
                    userProfileList.clear();
                    mBaseAdapter.notifyDataSetChanged();
                    mProgressCombineView.showCustom();
                } else {
                    // Raised before the list is filled; for example, a refresh that returns page n
                    // leaves mPageNum at n+1 for the next load-more.
                    mPageNum++;
                    mProgressCombineView.showContent();
                    // A refresh replaces rows instead of appending them; each OnlineBean
                    // contributes only its user item.
                    userProfileList.clear();
                    for (OnlineBean onlineBean : browseBean.getRes()) {
                        userProfileList.add(onlineBean.getUser_item());
                    }
                    // The inherited post-refresh handling runs on the filled list before the
                    // adapter is notified.
                    dealDataListAfterRefresh(userProfileList);
                    mBaseAdapter.notifyDataSetChanged();
                    setHasBottom(false);
                }
                // Reached for both empty and non-empty results.
                setCanFilter(false);
                // Reports that the network is reachable; onFailure posts false.
                EventBus.getDefault().post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFailure(Call<OnlineListBean> call, Throwable t) {
                super.onFailure(call, t);
                // On failure, rows already shown stay visible; only an empty list gets the retry
                // error view.
                if (userProfileList != null && userProfileList.size() > 0) {
                    mProgressCombineView.showContent();
                } else {
                    mProgressCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mProgressCombineView.showLoading();
                            getBrowseList();
                        }
                    });
                }
                // Runs after either branch with the progress view.
                showOrHideOff(mProgressCombineView);
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }

            @Override
            public void onFinish(Call<OnlineListBean> call) {
                super.onFinish(call);
                // Ends the pull-to-refresh indicator and then calls the inherited finish hook.
                mRecyclerView.refreshComplete();
                onGetBrowseListFinished();
            }
        };
        getBrowseListCall.enqueue(browseCallBack);
    }

    @Override
    public void onLoadMore() {
        setHasBottom(false);
        mBaseAdapter.notifyDataSetChanged();

        // Replaces getBrowseListCall, so that field always holds the latest request.
        getBrowseListCall = getBrowserListRequest();
        getBrowseListCall.enqueue(new CustomCallBack<OnlineListBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // Server-reported errors are only logged, and the list is left as it was.
                Loger.e(errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<OnlineListBean> call, Throwable t) {
                super.onFailure(call, t);
                // Only the network failure is reported; the rows and mPageNum stay the same.
                EventUtils.post(new NetworkChangeEvent(false));
            }

            @Override
            public void onSuccess(Call<OnlineListBean> call, OnlineListBean browseBean) {
                // Filtering stays off after every successful response, as it does on refresh.
                setCanFilter(false);
                // If the page comes back empty, mPageNum stays the same and the next load-more
                // asks for the same page again; as on refresh, a missing list adds no rows.
                if (browseBean.getRes() != null && browseBean.getRes().size() > 0) {
                    mPageNum++;
                    for (OnlineBean onlineBean : browseBean.getRes()) {
                        // Appends after the existing rows, unlike refresh, which clears the list
                        // first.
                        userProfileList.add(onlineBean.getUser_item());
                    }
                }
                // Notifies the adapter even when no rows were added.
                mBaseAdapter.notifyDataSetChanged();
                EventUtils.post(new NetworkChangeEvent(true));
            }

            @Override
            public void onFinish(Call<OnlineListBean> call) {
                super.onFinish(call);
                // Ends the load-more indicator once the call is finished.
                mRecyclerView.loadMoreComplete();
            }
        });
    }
}
