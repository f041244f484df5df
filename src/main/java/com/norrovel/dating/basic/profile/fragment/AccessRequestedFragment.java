/*
 * Holds the request rows in mListBean, which refresh replaces with the first page and onLoadMore
 * extends from its current size. The isLoading flag keeps a pull-to-refresh and a load-more from
 * overlapping, and it turns away clicks and answers while one runs, so row positions cannot shift
 * underneath them. Answering removes the row at once and restores it if the call fails; a
 * successful answer updates the cached notice count and posts events for other screens. Event bus
 * registration lasts from viewCreated until onDestroy.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.ManageAccessAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Lists the users who asked to see the private album, paged 15 at a time. Approving gives the
 * user access (and moves them to the shared tab through RefuseApproveEvent); declining removes
 * the request. Each answer lowers the cached count of new requests.
 */
public class AccessRequestedFragment extends BaseFragment implements XRecyclerView.LoadingListener, ManageAccessAdapter.OnClickEventListener {
    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvSubEmpty;
    private ManageAccessAdapter manageAccessAdapter;
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    /**
     * offset is the page size and from is the index of the next row to request, set to the number
     * of rows held after each successful load; after two full pages, from is 30.
     */
    private int offset = 15, from = 0;
    private boolean isLoading = false;
    /**
     * Kept so onDestroy can cancel requests still pending.
     */
    private Call refreshCall, loadMoreCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access_requested, null, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        tvSubEmpty.setText(R.string.no_private_album_request);
        rvManageAccess.setLayoutManager(new LinearLayoutManager(getContext()));
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(2));
        manageAccessAdapter = new ManageAccessAdapter(getContext(), mListBean, true);
        manageAccessAdapter.setListener(this);
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        // The first load calls refresh directly without setting isLoading, though its onFinish
        // clears the flag.
        mProgressCombineView.showLoading();
        refresh();
        EventBus.getDefault().register(this);
    }

    private void showView() {
        // The empty view replaces the list whenever the adapter has no rows.
        boolean empty = manageAccessAdapter.getItemCount() < 1;
        rvManageAccess.setVisibility(empty ? View.GONE : View.VISIBLE);
        lnlEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void refresh() {
        refreshCall = HttpApiClient.privatePhotoRequests(0, offset);
        refreshCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean response) {
                // Replaces rather than appends, because the request starts at row 0; a null result
                // leaves the list empty.
                mListBean.clear();
                if (response.getRes() != null) {
                    mListBean.addAll(response.getRes());
                }
                // A full first page sets from to 15, where the next load-more begins.
                from = mListBean.size();
                manageAccessAdapter.notifyDataSetChanged();
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                // The error view's tap shows the spinner again and retries the first page.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        refresh();
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.errmsg);
                // Still shows the content area, which showView in onFinish then turns into the
                // empty view if no rows remain.
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                // Stops the pull indicator, recomputes the empty view and clears isLoading so new
                // loads and clicks are accepted.
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull while a load runs is ignored.
        if (!isLoading) {
            isLoading = true;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadMoreCall = HttpApiClient.privatePhotoRequests(from, offset);
        loadMoreCall.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean response) {
                // An empty page changes nothing, so from stays put and the next load-more asks for
                // the same range.
                if (response != null && response.getRes() != null && response.getRes().size() > 0) {
                    mListBean.addAll(response.getRes());
                    manageAccessAdapter.notifyDataSetChanged();
                    from = mListBean.size();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.errmsg);
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                rvManageAccess.loadMoreComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        // Removes only the first row of the blocked user; event.userId is compared first, so it
        // must not be null.
        for (int i = 0; i < mListBean.size(); i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }
        }
        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    @Override
    public void onDestroy() {
        // Cancels whatever is still pending and stops event delivery before the base teardown.
        if (refreshCall != null) {
            refreshCall.cancel();
        }
        if (loadMoreCall != null) {
            loadMoreCall.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignored while a load runs; otherwise opens the profile and marks the row as seen,
        // locally only.
        if (!isLoading) {
            IntentUtils.toUserProfile(mContext, mListBean.get(position));
            mListBean.get(position).setHadSeen(true);
            manageAccessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onAccessClick(View view, int position) {
        answer(position, 1);
    }

    @Override
    public void onDeclineClick(View view, int position, boolean needReduceNewCount) {
        // needReduceNewCount is not used; the count is lowered in answer's success path either
        // way.
        answer(position, 0);
    }

    @Override
    public void onDeleteClick(View view, int position) {
    }

    /**
     * Approves (1) or declines (0) one request; the row leaves this list either way.
     */
    private void answer(final int position, final int approve) {
        // Turns away answers during a load and positions already past the end.
        if (isLoading || position >= mListBean.size()) {
            return;
        }
        // Removed before the call so the list reacts at once; the bean is kept so the row can be
        // restored.
        final CommonArrayBean data = mListBean.remove(position);
        manageAccessAdapter.notifyDataSetChanged();
        showView();
        RestClient.approvePrivateAlbumRequest(data.getUsr_id(), approve).enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean response) {
                MessageManager messageManager = Utils.getMessageManager();
                // Only approvals reach the message manager, with the user id parsed as an int.
                if (messageManager != null && approve == 1) {
                    messageManager.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                }
                int requestNum = App.getInstance().cache_noticeBean.getRequested_private_album_count();
                // Lowers the cached count by one but never below zero: 1 becomes 0, and 0 stays 0;
                // NoticeEvent then tells listeners to redraw it.
                if (requestNum > 0) {
                    App.getInstance().cache_noticeBean.setRequested_private_album_count(requestNum - 1);
                }
                EventUtils.post(new NoticeEvent());
                if (approve == 1) {
                    // Declines post only the notice event.
                    EventUtils.post(new RefuseApproveEvent(1));
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // Restores the row at its old place, clamped to the current size: position 5 in a
                // list now 3 long goes back at index 3.
                mListBean.add(Math.min(position, mListBean.size()), data);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.errmsg);
                // A server refusal shows its message and restores the row the same way.
                mListBean.add(Math.min(position, mListBean.size()), data);
                manageAccessAdapter.notifyDataSetChanged();
                showView();
            }
        });
    }
}
