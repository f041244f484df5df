/*
 * Shows the user's favourites as a paged list, getting each page from the request this class
 * supplies to the DataLoadFragment base. It keeps the inherited connectionsList in step with
 * app-wide EventBus events: favourite and unfavourite, block, wink, chat state and unmatch.
 * viewCreated registers the fragment for events and attaches the click listeners to mBaseAdapter
 * after the base viewCreated has run. onDetach unregisters it. A confirmed long-press delete calls
 * the remove endpoint and, on success, posts a FavoriteEvent that this same fragment receives in
 * Favorite() to drop the row.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FavoriteEvent;
import com.norrovel.dating.lib.event.IMConversationDeleteEvent;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.event.UpdateMessageIconEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.event.UserWinkEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyFavesFragment extends DataLoadFragment<FavoriteBean,UserProfileItemBean> {

    /**
     * The view fields are filled from the inflated layout by the BindViewById annotation, matched
     * by id name.
     */
    @BindViewById(id ="visitor_recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;

    @Override
    protected Call getRequestConnectionsCall() {
        // Asks for the favourites page given by the inherited mPageNum counter.
        return HttpApiClient.getMyFaves(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        return mXRecyclerView;
    }

    @Override
    protected ConnectionBaseAdapter getAdapter() {
        // The adapter wraps the same connectionsList that the event handlers below edit, so
        // calling notifyDataSetChanged after each edit is what redraws the rows.
        return new ConnectionAdapter(getActivity(), connectionsList);
    }

    @Override
    protected void initLayoutManager() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passes the raw value 20 with no dip2px conversion, unlike MyLikesFragment, which
        // converts 20dp to pixels.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_faves, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // The @Subscribe methods below only receive events after this registration and until the
        // unregister in onDetach.
        EventUtils.registerEventBus(this);
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>(){
            @Override
            public void onItemClick(View view, UserProfileItemBean itemBean, int position) {
                Activity activity = getActivity();
                // Without an activity, for example after the fragment is detached, the click does
                // nothing.
                if (activity != null) {
                    IntentUtils.toUserProfile(mContext, itemBean);
                    mBaseAdapter.hidePoint(position);
                }
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View v, final UserProfileItemBean itemBean, int position) {
                // isCanDelete is inherited, and while it is false a long press does nothing.
                if(isCanDelete){
                    new CustomAlertDialog(getActivity())
                            .builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setCanceledOnTouchOutside(true)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list is not edited here: the row is removed when the
                                    // FavoriteEvent posted on success comes back through
                                    // Favorite().
                                    RestClient.removeFavor(itemBean.getUsr_id()).enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // Marks the bean as unfavourited so that Favorite()
                                            // takes its removal branch.
                                            itemBean.setIsUnFavorited();
                                            EventUtils.post(new FavoriteEvent(itemBean));
                                        }

                                        @Override
                                        public void onError(BaseBean errorBean) {
                                            // A toast appears only when the server sent a message,
                                            // and a null error bean or null message is ignored.
                                            if(errorBean != null && errorBean.getErrmsg() != null){
                                                ToastUtils.textToast(errorBean.getErrmsg());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseBean> call, Throwable t) {
                                            // A transport failure is reported app-wide as a lost
                                            // network instead of being shown in this dialog.
                                            EventBus.getDefault().post(new NetworkChangeEvent(false));
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(R.string.No, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * No threadMode is given, so EventBus uses POSTING and runs this handler on the thread that
     * posted the event, while it touches the list and adapter directly.
     */
    @Subscribe
    public void Favorite(FavoriteEvent event) {
        UserProfileItemBean userProfileItemBean = event.itemBean;
        if(mBaseAdapter  != null && userProfileItemBean != null){
            // Unfavourited case: removes the first row with the same usr_id and returns. If no row
            // matches, the loop ends and showView below still runs.
            if (! userProfileItemBean.isFavorited()) {
                for (int i = 0; i < connectionsList.size(); i++) {
                    if (connectionsList.get(i).getUsr_id()
                        .equals(userProfileItemBean.getUsr_id())) {
                        connectionsList.remove(i);
                        mBaseAdapter.notifyDataSetChanged();
                        showView();
                        return;
                    }
                }
            } else {
                // Favourited case: the new row goes to the top. If the current top row's timeStr
                // is "Today", the new row copies that row's org_date and the old row's timeStr is
                // cleared. Otherwise org_date is stamped with the current local time as yyyy-MM-dd
                // HH:mm:ss.
                if (connectionsList != null && connectionsList.size() > 0) {
                    if (!TextUtils.isEmpty(connectionsList.get(0).getTimeStr()) && connectionsList.get(0).getTimeStr().equals("Today")) {
                        userProfileItemBean.setOrg_date(connectionsList.get(0).getOrg_date());
                        connectionsList.get(0).setTimeStr("");
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        userProfileItemBean.setOrg_date(sdf.format(new Date(
                            System.currentTimeMillis())));
                    }

                } else {
                    // With an empty list there is no top row to copy from, so the current time is
                    // used.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    userProfileItemBean.setOrg_date(sdf.format(new Date(
                        System.currentTimeMillis())));
                }
                // The insert does not check for an existing row with the same usr_id.
                connectionsList.add(0,userProfileItemBean);
                mBaseAdapter.notifyDataSetChanged();
            }
            showView();
        }
    }

    /**
     * Delivered on the main thread, and only the first row matching userId is changed. isDelete
     * always resets is_chatted to 0. Otherwise is_chatted is set to 1, and the adapter is
     * refreshed only if the value changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessageIcon(UpdateMessageIconEvent updateMessageIconEvent) {
        for(int i=0;i<connectionsList.size();i++) {
            if (connectionsList.get(i).getUsr_id().equals(updateMessageIconEvent.userId)) {
                if(updateMessageIconEvent.isDelete) {
                    connectionsList.get(i).setIs_chatted(0);
                    mBaseAdapter.notifyDataSetChanged();
                }else {
                    if (connectionsList.get(i).getIs_chatted() != 1){
                        connectionsList.get(i).setIs_chatted(1);
                        mBaseAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent clickEvent) {
        // Scrolls to the top only when realVisible() is true and the menu click carries
        // MainMenuItemEnum.NONE.
        if (clickEvent != null && mRecyclerView != null && realVisible() &&
            clickEvent.menuItem == MainMenuItemEnum.NONE && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Subscribe
    public void updateListWhenBlocked(UserProfileBlockEvent userProfileBlockEvent){
        // List.remove(Object) uses equals, so whether a row goes depends on how
        // UserProfileItemBean defines equals, unlike the usr_id matching in the other handlers.
        if(userProfileBlockEvent != null && userProfileBlockEvent.action.equals("action_block_user")){
            connectionsList.remove(userProfileBlockEvent.userProfileItemBean);
            mBaseAdapter.notifyDataSetChanged();
            showView();
        }
    }

    @Subscribe
    public void updateWinkState(UserWinkEvent userWinkEvent){
        for(int i=0; i<connectionsList.size();i++){
            // Writes and refreshes only when the wink state differs, and stops at the first
            // matching usr_id.
            if(connectionsList.get(i).getUsr_id().equals(userWinkEvent.userId)
                    && userWinkEvent.winkState != connectionsList.get(i).getIsWinked()){
                connectionsList.get(i).setIsWinked(userWinkEvent.winkState);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void updateConversationDelete(IMConversationDeleteEvent iMConversationDeleteEvent){
        for(int i=0; i<connectionsList.size();i++){
            // Only a row currently marked as chatted (1) is reset to 0.
            if(connectionsList.get(i).getUsr_id().equals(iMConversationDeleteEvent.userID) && connectionsList.get(i).getIs_chatted() == 1){
                connectionsList.get(i).setIs_chatted(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    @OnClickEvent(ids = "btnBrowse")
    public void onClick(View view) {
        // Opens the Main page and passes MATCH_RESET as the target menu item.
        if (view.getId() == R.id.btnBrowse) {
            Bundle paramsMain = new Bundle();
            paramsMain.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", paramsMain);
        }
    }

    @Override
    public void onDetach() {
        // Undoes the registration made in viewCreated.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void setDatas(List<UserProfileItemBean> connectionsList,FavoriteBean response) {
        // The list parameter hides the field of the same name, and items go into the list that is
        // passed in. An empty page is taken as the end: the adapter gets a bottom and load-more is
        // switched off.
        List<UserProfileItemBean> userProfileItemBeanList = response.getRes();
        if (userProfileItemBeanList.size() > 0) {
            connectionsList.addAll(response.getRes());
        } else {
            mBaseAdapter.setHasBottom(true);
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean) {
        // Sets the bean's seen flag to true.
        userProfileItemBean.setSeen(true);
    }

    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent letMeetRemoveEvent){
        for(int i=0; i<connectionsList.size();i++){
            // Matches on usr_id. The row stays in the list and only mutually_like is cleared to 0.
            if(connectionsList.get(i).getUsr_id().equals(letMeetRemoveEvent.user_id)){
                connectionsList.get(i).setMutually_like(0);
                mBaseAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
