/*
 * Lists the pending friend requests returned by getFriendRequests, page by page, through
 * DataLoadFragment's hooks for the request, progress view, recycler, adapter and response
 * handling. viewCreated connects the adapter's access and decline callbacks to showView and
 * registers the fragment on the event bus. The registration lasts until onDestroy, so a
 * FriendAddedNotice makes the inherited refreshList reload the list. When isCanDelete allows it, a
 * long press confirms and then cancels the request on the server before removing it from the
 * shared connectionsList.
 */
package com.norrovel.dating.connection.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.adapter.FriendsManageAccessAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FriendsAccessRequestedFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean>
        implements FriendsManageAccessAdapter.OnClickEventListener {
    private static final int VERTICAL_ITEM_SPACE = 2;

    @BindViewById(id = "rvManageAccess")
    private XRecyclerView rvManageAccess;

    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;

    @BindViewById(id = "empty_tip")
    private TextView tvEmpty;

    @BindViewById(id = "btnBrowse")
    private Button btnBrowse;

    private FriendsManageAccessAdapter mManageAccessAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root element's layout_* attributes are
        // ignored and the base class receives the bare view.
        return inflater.inflate(R.layout.fragment_friends_access_requested, null, false);
    }

    @Override
    protected Call getRequestConnectionsCall() {
        // The request uses the inherited mPageNum, so each call loads one page, and the resulting
        // FavoriteBean goes to setDatas.
        return HttpApiClient.getFriendRequests(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return rvManageAccess;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The first flag is true here and false in FriendsAccessOutgoingFragment. Both adapters
        // share the inherited connectionsList that the long-press removal edits.
        return new FriendsManageAccessAdapter(getContext(), connectionsList, true, false);
    }

    @Override
    protected void initLayoutManager() {
        // A LinearLayoutManager is vertical by default, so this list needs no setOrientation call.
        LinearLayoutManager mgr = new LinearLayoutManager(getContext());
        rvManageAccess.setLayoutManager(mgr);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in viewCreated; after it runs, no further
        // FriendAddedNotice reaches updateListWhenBlocked.
        EventUtils.unregisterEventBus(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        tvEmpty.setText(R.string.connection_friend_nodata_1);
        // The cast holds only because getAdapter in this class returns a
        // FriendsManageAccessAdapter.
        FriendsManageAccessAdapter mAdapter = (FriendsManageAccessAdapter) mBaseAdapter;
        mAdapter.setListener(this);
        // Registration has to happen for the @Subscribe method below to receive events; it stays
        // in effect until onDestroy.
        EventUtils.registerEventBus(this);

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // A long press does nothing unless the inherited isCanDelete flag is true.
                if (isCanDelete){
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The same cancelFriendRequest call is used by
                                    // FriendsFragment, whereas the outgoing list uses
                                    // cancelMyFriendRequest.
                                    Call<BaseBean> call = HttpApiClient.cancelFriendRequest(item.getUsr_id());
                                    call.enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // The item is removed only after the server reports
                                            // success; remove matches by equals, and the redraw
                                            // and showView then reflect the shorter list.
                                            connectionsList.remove(item);
                                            mBaseAdapter.notifyDataSetChanged();
                                            showView();
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.No, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }


            }
        });
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response){
        List<UserProfileItemBean> tempList = response.getRes();
        // getRes must not return null, because size() is called on it. An empty page adds nothing,
        // and a page of 15 items is appended in order after the existing entries.
        if (tempList.size() > 0) {
            list.addAll(response.getRes());
        }
    }





    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean){
        // This DataLoadFragment hook marks the given profile as seen.
        userProfileItemBean.setSeen(true);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(FriendAddedNotice event){
        // ThreadMode.MAIN delivers the event on the main thread, so refreshList may touch views
        // here; a null event is ignored.
        if (null != event){
            refreshList();
        }
    }

    @Override
    @OnClickEvent(ids = {"btnBrowse"})
    public void onClick(View view){
        int id = view.getId();
        // The hosting activity is finished first, and then MATCH_RESET is posted in a
        // MainMenuItemClickEvent to any subscribers.
        if (id == R.id.btnBrowse) {
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }


    @Override
    public void onAccessClick(View view, int position) {
        // The view and position are not used; both adapter callbacks only call the inherited
        // showView.
        showView();
    }

    @Override
    public void onDeclineClick(View view, int position) {
        showView();
    }

}
