/*
 * Shows a paged list of users who can see the current user's private photos and lets the user
 * revoke that access per row. `refresh` reloads from the first page and `loadMore` appends the
 * next page, both through `HttpApiClient.whoAccessPrivatePhoto(from, offset)`. Both paths share
 * the `isLoading` flag, which also blocks item clicks and declines while a request runs. After
 * each request and each local removal, `showView` switches between the list and the empty layout.
 * EventBus events drop blocked users or trigger a reload, and `onDestroy` cancels pending calls
 * and unregisters the fragment.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.ManageAccessAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.CommonArrayBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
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
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class AccessSharedFragment extends BaseFragment implements XRecyclerView.LoadingListener, ManageAccessAdapter.OnClickEventListener {
    @BindViewById
    private XRecyclerView rvManageAccess;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private Button btnUploadPhoto, btnBrowse;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvSubEmpty;
    /**
     * The adapter is built around this same `mListBean`, so every add or remove here followed by
     * `notifyDataSetChanged` is what updates the rows.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private ManageAccessAdapter manageAccessAdapter;
    protected final int VERTICAL_ITEM_SPACE = 2;
    private LinkedList<CommonArrayBean> mListBean = new LinkedList<>();
    /**
     * `offset` is the page size and `from` is the start index of the next page; for example, from
     * 0 a full page moves `from` to 15, and the next `loadMore` asks for 15 onward.
     */
    private int offset = 15, from = 0;
    private boolean isLoading = false;
    /**
     * These are kept only so `onDestroy` can cancel a reload or page load still in flight.
     */
    private Call call1, call2;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access_shared, null, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // The shared empty layout is set up for this screen, with a browse button and no upload
        // button.
        btnUploadPhoto.setVisibility(View.GONE);
        btnBrowse.setVisibility(View.VISIBLE);
        tvSubEmpty.setText(R.string.no_share_private_with_anyone);
        tvSubEmpty.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(getContext());
        rvManageAccess.setLayoutManager(mLayoutManager);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        manageAccessAdapter = new ManageAccessAdapter(getContext(), mListBean, false);
        manageAccessAdapter.setListener(this);
        rvManageAccess.setAdapter(manageAccessAdapter);
        rvManageAccess.setLoadingListener(this);
        mProgressCombineView.showLoading();
        // This first load runs without setting `isLoading`, so a pull-to-refresh is not blocked
        // until a guarded request starts; `onFinish` still clears the flag.
        refresh();
        // Registration comes after the adapter exists, because the subscribers change `mListBean`
        // and the adapter.
        EventBus.getDefault().register(this);
    }

    private void showView() {
        // The check uses the adapter's count, which reflects `mListBean`, so it must run after any
        // change to the list has been notified.
        if (manageAccessAdapter.getItemCount() < 1) {
            rvManageAccess.setVisibility(View.GONE);
            lnlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvManageAccess.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        // Resetting `from` here makes `loadMore` continue from the first page's end once this
        // reload succeeds.
        from = 0;
        rvManageAccess.setVisibility(View.VISIBLE);
        lnlEmpty.setVisibility(View.GONE);
        call1 = HttpApiClient.whoAccessPrivatePhoto(from, offset);
        call1.enqueue(new CustomCallBack<PhotoRequestResBean>() {
            @Override
            public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean commonArraylistBean) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < commonArraylistBean.getUnsee_list().size(); i++) {
                    sb.append(commonArraylistBean.getUnsee_list().get(i).getUsr_id()).append(",");
                }
                // An empty or null page leaves the current rows in place and `from` at 0, so the
                // screen keeps showing the old rows.
                if (commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
                    mListBean.clear();
                    mListBean.addAll(commonArraylistBean.getRes());
                    manageAccessAdapter.notifyDataSetChanged();
                    rvManageAccess.smoothScrollToPosition(0);
                    // `from` advances only when rows arrived, so an empty reply lets the next
                    // request retry the same index.
                    from = from + offset;
                }
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PhotoRequestResBean> call, Throwable t) {
                super.onFailure(call, t);
                // A network failure replaces the content with an error view whose retry shows the
                // spinner again and re-runs `refresh`.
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
                mProgressCombineView.showContent();
            }

            @Override
            public void onFinish(Call<PhotoRequestResBean> call) {
                super.onFinish(call);
                // `onFinish` runs after success, failure or error alike, so the pull indicator,
                // the empty-state toggle and the loading flag are always reset here.
                rvManageAccess.refreshComplete();
                showView();
                isLoading = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        if (!isLoading) {
            isLoading = true;
            refresh();
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        if (!isLoading) {
            isLoading = true;
            call2 = HttpApiClient.whoAccessPrivatePhoto(from, offset);
            call2.enqueue(new CustomCallBack<PhotoRequestResBean>() {
                @Override
                public void onSuccess(Call<PhotoRequestResBean> call, PhotoRequestResBean commonArraylistBean) {
                    // Rows are only appended, never cleared, so pages accumulate; an empty page
                    // leaves `from` unchanged.
                    if (commonArraylistBean != null && commonArraylistBean.getRes() != null && commonArraylistBean.getRes().size() > 0) {
                        mListBean.addAll(commonArraylistBean.getRes());
                        manageAccessAdapter.notifyDataSetChanged();
                        from = from + offset;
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
    }


    @OnClickEvent(ids = "btnBrowse")
    public void onClickEvent(View view) {
        // A fast repeat click or a detached fragment does nothing.
        if (mContext == null || ViewUtils.isFastClick()) {
            return;
        }
        // Opens the main page with `FLAG_ACTIVITY_BROUGHT_TO_FRONT`, posts a `MATCH_RESET` menu
        // event so the main screen switches to that item, and then closes this activity.
        CorePageManager.getInstance().openPage(mContext,"Main",null,Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Subscribe
    public void blockUserEvent(UserBlockEvent event) {
        // Only the first row whose `getUsr_id()` equals `event.userId` is removed; `event.userId`
        // is dereferenced, so the event needs a non-null id.
        for (int i = 0; i < mListBean.size(); i++) {
            if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                mListBean.remove(i);
                break;
            }
        }
        manageAccessAdapter.notifyDataSetChanged();
        showView();
    }

    @Subscribe
    public void onApproveEvent(RefuseApproveEvent event) {
        // Asks the XRecyclerView to refresh, which reloads through this fragment's loading
        // listener from the first page.
        rvManageAccess.refresh();
    }

    @Override
    public void onDestroy() {
        if (call1 != null) {
            call1.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        // This balances the registration in `viewCreated`; pending calls are cancelled first so
        // their callbacks do not touch the list afterwards.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Clicks are ignored during a load, because `position` may not match `mListBean` while a
        // page is being replaced.
        if (!isLoading) {
            IntentUtils.toUserProfile(mContext,mListBean.get(position));
            // Marks the row as seen locally after opening the profile; nothing here sends that to
            // the server.
            mListBean.get(position).setHadSeen(true);
            manageAccessAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onAccessClick(View view, int position) {

    }

    @Override
    public void onDeclineClick(View view, final int position, boolean needReduceNewCount) {
        // The row is removed before the request is sent, so the list reacts at once; the saved
        // `data` and `position` let the failure paths put it back at the same index.
        if (!isLoading) {
            final CommonArrayBean data = mListBean.get(position);
            mListBean.remove(position);
            manageAccessAdapter.notifyDataSetChanged();
            showView();
            // The cached private album count is reduced and a `NoticeEvent` is posted right away,
            // ahead of the server reply.
            App.getInstance().cache_noticeBean.reducePrivateAlbumCount();
            EventUtils.post(new NoticeEvent());
            // Passing 0 as the second argument is how this screen asks the server to revoke access
            // for that user.
            RestClient.approvePrivateAlbumRequest(data.getUsr_id(), 0).enqueue(new CustomCallBack<ResultBean>() {
                @Override
                public void onSuccess(Call<ResultBean> call, ResultBean response) {
                    MessageManager messageManager = Utils.getMessageManager();
                    if (messageManager != null) {
                        // `Integer.parseInt` needs `getUsr_id()` to be a numeric string, or it
                        // throws inside the callback.
                        messageManager.approvePrivateAlbumRequest(Integer.parseInt(data.getUsr_id()));
                    }
                    App.getInstance().cache_noticeBean.requested_private_album_count++;
                }

                @Override
                public void onFailure(Call<ResultBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // On network failure or a server error the row is reinserted, and `showView`
                    // hides the empty layout again if needed.
                    mListBean.add(position, data);
                    manageAccessAdapter.notifyDataSetChanged();
                    showView();
                }

                @Override
                public void onFinish(Call<ResultBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    mListBean.add(position, data);
                    manageAccessAdapter.notifyDataSetChanged();
                    showView();
                }
            });
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {

    }
}
