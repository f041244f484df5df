/*
 * Lists the user's matches, paged through meetMyMatched. setDatas is empty here; onRefreshSuccess
 * and onLoadMoreSuccess fill connectionsList directly, putting unseen users first and seen ones
 * after. A refresh gathers the ids of the unsee list into a string that dealUnsee uses to flag
 * rows unseen, zeroes the cached new-meet count and posts a NoticeEvent. A long press confirms,
 * calls unMatch and then broadcasts a LetMeetRemoveEvent. Bus subscribers keep rows in step with
 * winks, removals, blocks, gifts and chat state, and a like event triggers a full refresh.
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
import com.norrovel.dating.connection.widget.SpaceItemDecoration;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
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

public class MatchFragment extends DataLoadFragment<VisitorBean,UserProfileItemBean>{
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "match_recyclerView")
    private XRecyclerView mRecyclerView;

    private final int VERTICAL_ITEM_SPACE_LIBRA = 10;

    @Override
    protected Call getRequestConnectionsCall(){
        return HttpApiClient.meetMyMatched(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter is built over connectionsList, the list every handler below mutates before
        // calling notifyDataSetChanged.
        return new ConnectionAdapterLeo(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // The spacing comes from a dimension resource already converted to pixels, and
        // SpaceItemDecoration applies it between rows.
        int spacingInPixels = ViewUtils.getDimensionPixelSize(R.dimen.connection_list_item_space);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view,savedInstanceState);
        // This subscriber is unregistered in both onDetach and onDestroy.
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean item, int position) {
                Activity activity = getActivity();
                if (activity != null) {
                    IntentUtils.toUserProfile(mContext, item);
                    // The dot is hidden only after the profile screen has been requested, and only
                    // while an activity is attached.
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, final int position) {
                if (isCanDelete) {
                    // Touching outside the dialog dismisses it without unmatching, the same as
                    // pressing No.
                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                    confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(ViewUtils.getString(R.string.unmatch_this_memeber_)).setNegativeButton(ViewUtils.getString(R.string.No),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            }).setPositiveButton(ViewUtils.getString(R.string.Yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            // The bean pressed at long press is kept, so a list change while the
                            // dialog is open does not switch to a different user.
                            final UserProfileItemBean data = item;
                            Call<BaseBean> call = HttpApiClient.unMatch(data.getUsr_id(), true);
                            call.enqueue(new CustomCallBack<BaseBean>() {

                                @Override
                                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                    // Removes the bean held in data, not a position, so an update
                                    // in between cannot remove the wrong row.
                                    connectionsList.remove(data);
                                    mBaseAdapter.notifyDataSetChanged();
                                    showView();
                                    // This fragment's own removeUser also receives the event, but
                                    // it finds no row because data was already removed.
                                    // FriendsFragmentAries gets it as well and clears that user's
                                    // mutual-like flag.
                                    EventUtils.post(new LetMeetRemoveEvent(data.getUsr_id()));
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    // On a server error the row stays and a retry message is
                                    // shown.
                                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Something_went_wrong_please_try_again));
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {
                                    // A transport failure is reported as a lost network through
                                    // NetworkChangeEvent(false), and no toast is shown.
                                    EventBus.getDefault().post(new NetworkChangeEvent(false));
                                }
                            });
                        }
                    }).show();
                }
            }
        });

    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, VisitorBean response) {

    }

    @Override
    protected void onRefreshSuccess(VisitorBean response) {
        // Builds a comma-terminated id string, e.g. unseen ids 7 and 12 give "7,12,".
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < response.getUnsee_list().size(); i ++) {
            sb.append(response.getUnsee_list().get(i).getUsr_id()).append(",");
        }
        unsee_user_ids = sb.toString();
        // reSetParams comes from the base class and runs before the list is rebuilt.
        reSetParams();
        // Clearing first makes a refresh replace the rows instead of appending to them.
        connectionsList.clear();
        connectionsList.addAll(dealUnsee(response.getUn_see()));
        connectionsList.addAll(response.getHad_see());
        // The count is zeroed before NoticeEvent is posted, so any subscriber that reads the
        // cached count sees 0.
        App.getInstance().cache_noticeBean.setNew_meet_count(0);
        EventUtils.post(new NoticeEvent());
        mBaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLoadMoreSuccess(VisitorBean response) {
        // Load-more reuses unsee_user_ids from the last refresh. Only a refresh recomputes it, and
        // new pages are appended unseen first, then seen.
        connectionsList.addAll(dealUnsee(response.getUn_see()));
        connectionsList.addAll(response.getHad_see());
        mBaseAdapter.notifyDataSetChanged();
    }

    private List<UserProfileItemBean> dealUnsee(List<UserProfileItemBean> listbeans) {
        // unsee_user_ids is a comma-terminated list; match whole ids only
        String unseeIds = "," + unsee_user_ids;
        // With ids "7,12," the search string is ",7,12,", so user 1 looks for ",1," and is not
        // matched by 12. The beans are changed in place, and the same list is returned.
        for(int i = 0; i < listbeans.size(); i ++) {
            if(unseeIds.contains("," + listbeans.get(i).getUsr_id() + ",")) {
                listbeans.get(i).setSeen(false);
            }
        }
        return listbeans;
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            // Only the first row with the id is touched, and only when its wink state differs,
            // which avoids a redundant redraw.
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
                // Removal is by index at the first match. The empty state is shown only once the
                // list becomes empty.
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
    public void giftSent(GiftSentEvent event) {
        // Golden users skip this. For others, the first matching row loses its free-gift option.
        if (!App.getCurrentUser().isGolden()) {
            for (int i = 0; i < connectionsList.size(); i++) {
                if (connectionsList.get(i).getUsr_id().equals(event.getOne_rose_user_id())) {
                    connectionsList.get(i).setCan_send_free_gift(0);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe
    public void updateMessageIcon(UpdateMessageIconEvent event) {
        for (int i = 0; i < connectionsList.size(); i++) {
            if (connectionsList.get(i).getUsr_id().equals(event.userId)) {
                // A non-delete event sets is_chatted to 1 and redraws only if it was not already
                // 1. A delete always resets it to 0 and redraws.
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
    public void updateUserLike(UserLikeEvent event) {
        // Any like event reloads the whole list rather than patching one row.
        onRefresh();
    }

    @Override
    public void onDetach() {
        EventUtils.unregisterEventBus(this);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    @OnClickEvent(ids = {"button_discover"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_discover) {
            Bundle bundle = new Bundle();
            // Unlike the friend list's browse button, this opens the Main page on MATCH rather
            // than MATCH_RESET.
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH);
            openPage("Main", bundle);
        }
    }
}
