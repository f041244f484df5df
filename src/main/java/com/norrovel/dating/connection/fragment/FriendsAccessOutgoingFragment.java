/*
 * Shows the pending friend requests returned by getFriendMyRequests as a paged vertical list. It
 * plugs into DataLoadFragment's loading flow through overridden hooks: it supplies the request for
 * the current mPageNum, the progress view, the recycler and a FriendsManageAccessAdapter, and
 * setDatas appends each response page to the list. viewCreated runs after the base setup and wires
 * the adapter's click callbacks to this fragment. When isCanDelete allows it, a long press asks
 * for confirmation and cancels the request on the server before the item is dropped from the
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
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import retrofit2.Call;

public class FriendsAccessOutgoingFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean>
        implements FriendsManageAccessAdapter.OnClickEventListener {
    @BindViewById(id = "rvManageAccess")
    private XRecyclerView rvManageAccess;
    private FriendsManageAccessAdapter manageAccessAdapter;
    protected final int VERTICAL_ITEM_SPACE = 2;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_tip")
    private TextView tvEmpty;
    @BindViewById(id = "btnBrowse")
    private Button btnBrowse;



    private int offset = 15;
    private int from = 0;


    private boolean isLoading = false;

    private Call call1;
    private Call call2;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent given, layout_* attributes on the layout's root element are not applied;
        // the returned view is handed to the base class.
        return inflater.inflate(R.layout.fragment_friends_access_outgoing, null, false);
    }



    @Override
    protected Call getRequestConnectionsCall() {
        // mPageNum is kept by DataLoadFragment, so each call fetches only that one page; its
        // FavoriteBean result is the response passed to setDatas.
        return HttpApiClient.getFriendMyRequests(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView(){
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView(){
        return rvManageAccess;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter(){
        // The adapter is built over the shared connectionsList, so the removals made below appear
        // after notifyDataSetChanged. The first flag is false here and true in
        // FriendsAccessRequestedFragment, which is the only difference between the two adapters.
        return new FriendsManageAccessAdapter(getContext(), connectionsList, false, false);
    }

    @Override
    protected void initLayoutManager(){
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvManageAccess.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvManageAccess.addItemDecoration(new RecyclerViewVerticalDivider(VERTICAL_ITEM_SPACE));
        // Sends XRecyclerView's pull-to-refresh and load-more callbacks to the LoadingListener
        // methods this fragment inherits.
        rvManageAccess.setLoadingListener(this);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        tvEmpty.setText(R.string.connection_friend_nodata_2);
        // The cast holds only because getAdapter in this class returns a
        // FriendsManageAccessAdapter.
        FriendsManageAccessAdapter mAdapter= (FriendsManageAccessAdapter) mBaseAdapter;
        mAdapter.setListener(this);

        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // The inherited isCanDelete flag gates deletion; when it is false, a long press
                // does nothing.
                if (isCanDelete){
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // This call cancels the request to item's user on the server,
                                    // and the list is changed only after the server reports
                                    // success.
                                    Call<BaseBean> call = HttpApiClient.cancelMyFriendRequest(item.getUsr_id());
                                    call.enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // List.remove matches by equals, and only the first
                                            // equal entry is removed. The redraw and showView then
                                            // reflect the shorter list; for example, removing the
                                            // only request leaves connectionsList empty.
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
                        // The No button's listener does nothing itself.
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }


            }
        });
    }


    @Override
    @OnClickEvent(ids = {"btnBrowse"})
    public void onClick(View view){
        int id = view.getId();
        // The hosting activity is finished first, and then a MainMenuItemClickEvent carrying
        // MATCH_RESET is posted to any subscribers.
        if (id == R.id.btnBrowse) {
            getActivity().finish();
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH_RESET));
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean){
        // This hook from DataLoadFragment marks the given profile as seen in this fragment.
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response){
        // getRes must not return null, because size() is called on it. An empty page leaves list
        // unchanged, while a page of 15 items appends all 15 after those already loaded.
        List<UserProfileItemBean> tempList = response.getRes();
        if (tempList.size() > 0) {
            list.addAll(response.getRes());
        }
    }

    @Override
    public void onAccessClick(View view, int position) {
        // The view and position are not used; each access or decline callback from the adapter
        // only calls the inherited showView.
        showView();
    }

    @Override
    public void onDeclineClick(View view, int position) {
        showView();
    }



}
