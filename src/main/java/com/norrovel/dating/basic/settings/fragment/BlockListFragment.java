/*
 * Lists the users the current user has blocked, loads them from the server page by page, and lets
 * each row be unblocked. sendRefreshHttp reloads page 0 into mListBean and onLoadMore appends
 * later pages. The adapter holds that same list, so every change to it is followed by
 * notifyDataSetChanged. Unblocking from a row and events posted on the default EventBus also add
 * or remove entries. hideOrShowListView then chooses between the list container and the empty
 * view, using the one-shot isRefresh flag. EventBus registration lasts from onCreate to onDestroy,
 * the whole fragment lifetime rather than only the time the view exists.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.settings.adapter.BlockListAdapter;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.callback.BlockedStateCallBack;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.ProfileRequestPrivateAlbumEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserProfileItemBeanEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class BlockListFragment extends BaseFragment implements BlockedStateCallBack, XRecyclerView.LoadingListener {
    @BindViewById
    private XRecyclerView mRecyclerView;
    @BindViewById
    private LinearLayout lnlEmpty;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    private BlockListAdapter mAdapter;
    /**
     * Divider height passed to RecyclerViewVerticalDivider between rows.
     */
    private final int VERTICAL_ITEM_SPACE = 2;
    /**
     * Backing list shared with the adapter; it is only changed in place and never reassigned, so
     * the adapter's reference stays current.
     */
    private List<UserProfileItemBean> mListBean = new ArrayList<>();
    /**
     * Last non-null profile received through UserProfileItemBeanEvent; updateBlock inserts it when
     * a non-"0" block event arrives, and it is null until such a profile event has been seen.
     */
    private UserProfileItemBean blockUserProfileItemBean;
    /**
     * Index of the last page requested: reset to 0 by every refresh and advanced by each
     * load-more.
     */
    private int pageNum = 0;
    /**
     * Set only by onRefresh and cleared by the next hideOrShowListView call, so it affects exactly
     * one visibility decision.
     */
    private boolean isRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the subscriber methods below receive events
        // until the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_block_list, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mRecyclerView.setLoadingListener(this);
        // Even an empty listener makes the empty view clickable, so taps on it are consumed by it
        // instead of passing through.
        lnlEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {}
        });

        // The adapter is given mListBean itself, which is why list edits here only need a notify
        // call.
        mAdapter = new BlockListAdapter(mContext, mListBean);
        mAdapter.setListener(new BlockListAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                IntentUtils.toUserProfile(mContext, mListBean.get(position));
            }

            @Override
            public boolean onItemLongClick(int position) {
                return true;
            }

            @Override
            public void onButtonClick(final int position) {
                final CustomProgressDialog dialog = new CustomProgressDialog(mContext);
                dialog.show();
                // Captured now so the success callback removes this exact object even if other
                // removals shift positions while the request is in flight.
                final UserProfileItemBean userProfileItemBean = mListBean.get(position);

                RestClient.block("un_block", mListBean.get(position).getUsr_id())
                        .enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                hideOrShowListView();
                                // Integer.parseInt throws NumberFormatException for an id that is
                                // not a plain decimal number, which would stop this callback
                                // before the event is posted and the row removed.
                                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                                EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                                // remove(Object) drops the first element equal to the captured
                                // bean; removing by the old position could hit a different row.
                                mListBean.remove(userProfileItemBean);
                                mAdapter.notifyDataSetChanged();
                                hideOrShowListView();
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                EventBus.getDefault().post(new NetworkChangeEvent(false));
                            }

                            @Override
                            public void onFinish(Call<BaseBean> call) {
                                super.onFinish(call);
                                // The dialog is also dismissed in onSuccess, onFailure and
                                // onError; the isShowing checks let several of these run for one
                                // request without dismissing twice.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // A null error bean or a null message shows no toast.
                                if (errorBean != null && errorBean.getErrmsg() != null) {
                                    ToastUtils.textToast(errorBean.getErrmsg());
                                }
                            }
                        });
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // The loading state stays until the first response calls showContent or showNetworkError.
        mProgressCombineView.showLoading();

        sendRefreshHttp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event == null) {
            return;
        }
        String userId = event.userId;
        if(mListBean == null ){
            return;
        }
        // Iterator.remove lets the list change during traversal without
        // ConcurrentModificationException. When the adapter exists, only the first matching id is
        // removed before returning. TextUtils.equals treats two nulls as equal.
        for (Iterator<UserProfileItemBean> iterator = mListBean.iterator(); iterator.hasNext(); ) {
            UserProfileItemBean userProfileItemBean = iterator.next();
            if (userProfileItemBean == null) {
                continue;
            }
            String usrId = userProfileItemBean.getUsr_id();
            if (TextUtils.equals(userId, usrId)) {
                iterator.remove();
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                    return ;
                }
            }
        }
    }


    private void sendRefreshHttp() {
        // Each refresh restarts paging at page 0, discarding any load-more progress.
        pageNum = 0;
        HttpApiClient.getBlockList(pageNum).enqueue(new CustomCallBack<BlockBean>() {
            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean mBlockBean) {
                mProgressCombineView.showContent();
                // Contents are replaced, not appended; a null or empty res leaves the list empty,
                // and hideOrShowListView then shows the empty view.
                mListBean.clear();
                if (mBlockBean.getRes() != null && mBlockBean.getRes().size() > 0) {
                    mListBean.addAll(mBlockBean.getRes());
                }

                mAdapter.notifyDataSetChanged();
                hideOrShowListView();

            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                super.onFailure(call, t);
                // The retry handler shows loading again and repeats the whole refresh from page 0.
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }

            @Override
            public void onFinish(Call<BlockBean> call) {
                super.onFinish(call);
                // Both the pull-to-refresh and the load-more indicators are stopped once this
                // request finishes.
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mProgressCombineView.showLoading();
                        sendRefreshHttp();
                    }
                });
            }
        });
    }

    /**
     * With items, the progress container is shown and the empty view hidden. With none, the empty
     * view is shown unless a pull-to-refresh has just started, in which case the container stays
     * visible instead.
     */
    private void hideOrShowListView() {
        if (mAdapter.getItemCount() == 0) {
            if (isRefresh) {
                mProgressCombineView.setVisibility(View.VISIBLE);
                lnlEmpty.setVisibility(View.GONE);
            } else {
                mProgressCombineView.setVisibility(View.GONE);
                lnlEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            mProgressCombineView.setVisibility(View.VISIBLE);
            lnlEmpty.setVisibility(View.GONE);
        }

        // Cleared on every call, so onRefresh's flag covers only the call it makes right away. By
        // the time the refresh response arrives it is false again, and an empty result then shows
        // the empty view.
        isRefresh = false;
    }

    @Override
    public void toKnowBlockedState(boolean isBlocked) {

        // The reported state is ignored; any notification triggers a full reload from page 0.
        sendRefreshHttp();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Called before the request so that an already empty list keeps the progress container,
        // not the empty view, on screen during the pull.
        hideOrShowListView();
        sendRefreshHttp();
    }

    @Override
    public void onLoadMore() {
        // pageNum is advanced before the request and stepped back on failure, so a failed page is
        // requested again by the next load-more.
        pageNum++;
        // Remembers which page this call asked for. The failure handlers only step back while
        // pageNum still equals it, so a refresh that reset pageNum meanwhile is not pushed below
        // 0. Example: pageNum 2 becomes 3, a refresh sets it to 0, the page-3 request fails, and
        // pageNum stays 0.
        final int requestedPage = pageNum;
        HttpApiClient.getBlockList(pageNum).enqueue(new CustomCallBack<BlockBean>() {
            @Override
            public void onSuccess(Call<BlockBean> call, BlockBean mBlockBean) {

                // A page with a null res adds nothing, but pageNum stays advanced, so the next
                // load-more asks for the page after it.
                if (mBlockBean.getRes() != null) {
                    mListBean.addAll(mBlockBean.getRes());
                }

                // Marks every entry as blocked, including rows from earlier pages, not just the
                // rows added now.
                for (UserProfileItemBean bean : mListBean) {
                    bean.setBlocked(true);
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BlockBean> call, Throwable t) {
                super.onFailure(call, t);
                if (pageNum == requestedPage) {
                    pageNum--;
                }
            }

            @Override
            public void onFinish(Call<BlockBean> call) {
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (pageNum == requestedPage) {
                    pageNum--;
                }
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }
        });
    }

    @Subscribe
    public void updateBlock(UserBlockEvent event) {
        // Has no thread mode, so it runs on the posting thread. blockState "0" removes the first
        // entry whose id matches; any other value puts the cached profile at the top.
        if (event.blockState.equals("0")) {
            for (int i = 0; i < mListBean.size(); i++) {
                if (event.userId.equals(mListBean.get(i).getUsr_id())) {
                    mListBean.remove(i);
                    break;
                }
            }
        } else {
            // Precondition: a UserProfileItemBeanEvent must have arrived first, or the inserted
            // element is null.
            mListBean.add(0, blockUserProfileItemBean);
        }
        mAdapter.notifyDataSetChanged();
        hideOrShowListView();

    }

    @Subscribe
    public void getUserProfile(UserProfileItemBeanEvent userProfileItemBeanEvent) {
        if (userProfileItemBeanEvent.userProfileItemBean != null) {
            // Null beans are ignored, so the previously cached profile is kept.
            blockUserProfileItemBean = userProfileItemBeanEvent.userProfileItemBean;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
