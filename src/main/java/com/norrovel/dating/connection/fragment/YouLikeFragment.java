/*
 * Shows a paged list of the profiles the current user has liked, loaded through
 * HttpApiClient.meetYouLike and driven by the DataLoadFragment hooks this class overrides. A
 * refresh replaces connectionsList and a load-more appends to it. The shared isCanDelete flag
 * blocks long-press unliking while a page load is running. EventBus subscribers keep rows in step
 * with wink, removal, block, chat, gift and like events posted elsewhere, so the fragment
 * registers in viewCreated and unregisters when it is torn down.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.leo.ConnectionAdapterLeo;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.LetsMeetLikesBean;
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.event.UserLikeEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class YouLikeFragment extends DataLoadFragment<LetsMeetLikesBean, UserProfileItemBean> {

    @BindViewById(id = "listview")
    private XRecyclerView mRecyclerView;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;

    /**
     * Serves as both the page size sent to the server and the step added to mPageNum on each
     * load-more. With 25, a mPageNum of 0 becomes 25 for the second page and 50 for the third.
     */
    private int offset = 25;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_you_like, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Registering here is what lets the @Subscribe methods below receive events. It is undone
        // in onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean bean, int position) {
                Activity activity = getActivity();
                // A click can arrive after the fragment has left its activity. In that case
                // nothing is opened.
                if (activity != null) {
                    IntentUtils.toUserProfile(mContext, bean);
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, UserProfileItemBean bean, final int position) {
                // isCanDelete is false while onLoadMore is appending rows. This stops an unlike
                // from removing by a position while the list is being extended.
                if (isCanDelete) {
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                    confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(ViewUtils.getString(R.string.unlike_this_memeber_)).setNegativeButton(ViewUtils.getString(R.string.No), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            // The row is read before the request so that its user id is still
                            // available for the removal event after the row has been deleted.
                            final UserProfileItemBean data = connectionsList.get(position);
                            HttpApiClient.unMatch(data.getUsr_id(),true).enqueue(new CustomCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    // Removes by the position captured at long-press time, then
                                    // redraws the whole list.
                                    connectionsList.remove(position);
                                    mBaseAdapter.notifyDataSetChanged();
                                    showView();
                                    // Tells other listeners the user is gone. This fragment also
                                    // receives the event in removeUser, but the row is already
                                    // removed, so that loop finds no match.
                                    EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                }

                                @Override
                                public void onError(BaseBean baseBean) {
                                    ToastUtils.textToast(mContext, mContext.getString(R.string.Something_went_wrong_please_try_again));
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    // A transport failure is broadcast as a lost-network event
                                    // rather than shown as a toast. The list is left untouched.
                                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                                }
                            });
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Left empty because rows are filled in onRefreshSuccess and onLoadMoreSuccess instead.
     */
    @Override
    protected void setDatas(List<UserProfileItemBean> bean, LetsMeetLikesBean letsMeetLikesBean) {
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // Sends mPageNum as the start position and offset as the number of items requested.
        return HttpApiClient.meetYouLike(mPageNum, offset);
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // The spacing comes from a dimension resource, so the gap between rows scales with screen
        // density.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected void onRefreshSuccess(LetsMeetLikesBean baseBean) {
        // Resets the base class paging state before the list is rebuilt from the first page.
        reSetParams();
        UserProfileItemBean data;
        connectionsList.clear();
        // Each item's added_date is overwritten with its sent_date_utc before it is added. An
        // empty result leaves the list empty, and showView then reflects that.
        for (int i = 0; i < baseBean.getRes().size(); i++) {
            data = baseBean.getRes().get(i);
            data.setAdded_date(baseBean.getRes().get(i).getSent_date_utc());
            connectionsList.add(data);
        }
        mBaseAdapter.notifyDataSetChanged();
        showView();
    }

    @Override
    protected void onLoadMoreSuccess(LetsMeetLikesBean baseBean) {
        UserProfileItemBean data;
        for (int i = 0; i < baseBean.getRes().size(); i++) {
            data = baseBean.getRes().get(i);
            data.setAdded_date(baseBean.getRes().get(i).getSent_date_utc());
            connectionsList.add(data);
        }
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        isCanDelete = false;
        mPageNum += offset;
        requestConnectionsCall = getRequestConnectionsCall();
        requestConnectionsCall.enqueue(new CustomCallBack<LetsMeetLikesBean>() {
            @Override
            public void onSuccess(Call<LetsMeetLikesBean> call, LetsMeetLikesBean baseBean) {
                onLoadMoreSuccess(baseBean);
            }

            @Override
            public void onError(BaseBean baseBean) {
                mPageNum -= offset;
            }

            @Override
            public void onFailure(Call<LetsMeetLikesBean> call, Throwable t) {
                super.onFailure(call, t);
                mPageNum -= offset;
            }

            @Override
            public void onFinish(Call<LetsMeetLikesBean> call) {
                // Runs after success, error or failure alike. It stops the load-more indicator and
                // allows unliking again.
                super.onFinish(call);
                mRecyclerView.loadMoreComplete();
                isCanDelete = true;
            }
        });
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId) && event.winkState != connectionsList.get(i).getIsWinked()) {
                connectionsList.get(i).setIsWinked(event.winkState);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void removeUser(LetMeetRemoveEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.user_id)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void userBlock(UserBlockEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                connectionsList.remove(i);
                mBaseAdapter.notifyDataSetChanged();
                if (connectionsList.size() == 0) {
                    showView();
                }
                break;
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                if (!event.isDelete) {
                    if (connectionsList.get(i).getIs_chatted() != 1) {
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                } else {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Subscribe
    public void giftSent(GiftSentEvent giftSentEvent) {
        // Golden users are skipped entirely. For other users, the recipient's row has its
        // free-gift flag cleared to 0.
        if (!App.getCurrentUser().isGolden()) {
            for (int i = 0; i < connectionsList.size(); i++) {
                if (connectionsList.get(i).getUsr_id().equals(giftSentEvent.getOne_rose_user_id())) {
                    connectionsList.get(i).setCan_send_free_gift(0);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Reloads the list when a like changes.
     */
    @Subscribe
    public void updateUserLike(UserLikeEvent userLikeEvent) {
        // The event's fields are not read; every UserLikeEvent causes a full reload.
        onRefresh();
    }


    @Override
    protected void setHideValue(UserProfileItemBean bean) {

    }

    @Override
    public void onDetach() {
        // Unregistering here and in onDestroy means events stop reaching this fragment whichever
        // teardown callback runs.
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = {"button_find_people"})
    public void onClick(View v) {
        // Only the find-people button is handled. It reopens the Main page with MATCH passed under
        // the extra_taeget_menu_item key.
        int id = v.getId();
        if (id == R.id.button_find_people) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        }
    }
}
