/*
 * Shows the current user's friend list through DataLoadFragment's paging hooks, together with a
 * header row that opens FriendsManageAccessActivity and a badge with the pending request count. A
 * tips banner is shown until the user dismisses it, and that choice is stored per user in ACache.
 * Event-bus subscribers keep connectionsList and the badge in step with events posted elsewhere:
 * they append a friend on a refresh notice, reload on FriendAddedNotice, drop a blocked user, and
 * clear the mutual-like flag on unmatch. Each subscriber that changes the list also calls
 * notifyDataSetChanged, and three of them call showView as well. The subscription lasts from
 * viewCreated until onDetach.
 */
package com.norrovel.dating.connection.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.activity.FavActivity;
import com.norrovel.dating.connection.activity.FriendsManageAccessActivity;
import com.norrovel.dating.connection.adapter.ConnectionAdapter;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.connection.http.HttpApiClient;
import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.FriendRefreshNoticeBean;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.FriendAddedNotice;
import com.norrovel.dating.lib.event.LetMeetRemoveEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.utils.EventUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class FriendsFragment extends DataLoadFragment<FavoriteBean, UserProfileItemBean> {
    @BindViewById(id = "conn_tips")
    protected View connTips;
    @BindViewById(id = "recycler_view")
    private XRecyclerView mXRecyclerView;
    @BindViewById(id = "conn_friend_request")
    private View mFriendRequestView;
    @BindViewById(id = "conn_friend_arrow")
    private View friendArrow;
    @BindViewById(id = "mProgressCombineView")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "empty_tip")
    private TextView tvTip;
    @BindViewById(id = "friend_list_label")
    private View mFriendListLabel;

    @Override
    protected Call getRequestConnectionsCall() {
        // Each call requests only the inherited mPageNum page; its FavoriteBean is passed on to
        // setDatas.
        return HttpApiClient.getFriendList(mPageNum);
    }

    @Override
    protected ProgressCombineView getProgressCombineView(){
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView(){
        return mXRecyclerView;
    }


    @Override
    protected ConnectionBaseAdapter getAdapter(){
        // The adapter is built over the shared connectionsList, so every subscriber below that
        // edits that list must also notify mBaseAdapter for the change to appear.
        ConnectionAdapter ca = new ConnectionAdapter(getActivity(), connectionsList);
        return ca;
    }

    @Override
    protected void initLayoutManager(){
        // The layout manager is set on the inherited mRecyclerView, not directly on
        // mXRecyclerView; its divider spacing is 20, compared with 2 in the access fragments.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false keeps the root's layout params while leaving
        // attachment to the caller.
        return inflater.inflate(R.layout.include_friends, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view,  savedInstanceState);
        // Registered here and unregistered in onDetach; the view can be recreated while the
        // fragment stays attached, so it registers only when not registered already.
        EventUtils.registerEventBus(this);
        tvTip.setText(R.string.connection_friend_nodata_0);
        // Tapping the request header opens the screen that manages incoming and outgoing requests.
        mFriendRequestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),FriendsManageAccessActivity.class);
                getContext().startActivity(intent);
            }
        });
        mBaseAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<UserProfileItemBean>() {
            @Override
            public void onItemClick(View view, UserProfileItemBean model, int position) {
                Activity activity = getActivity();
                // If the fragment has lost its activity, the tap is ignored, and neither the
                // profile opens nor hidePoint runs.
                if(null == activity){
                    return;
                }

                IntentUtils.toUserProfile(mContext,  model);
                // hidePoint is called for the tapped position after the profile screen is
                // requested.
                mBaseAdapter.hidePoint(position);
            }
        });
        mBaseAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener<UserProfileItemBean>() {
            @Override
            public void onItemLongClick(View view, final UserProfileItemBean item, int position) {
                // Deletion is gated by the inherited isCanDelete flag; when it is false, a long
                // press does nothing.
                if (isCanDelete){
                    new CustomAlertDialog(getActivity()).builder()
                            .setMsg(R.string.Connnection_Confirm_Deletion)
                            .setPositiveButton(R.string.Yes, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Call<BaseBean> call = HttpApiClient.cancelFriendRequest(item.getUsr_id());
                                    call.enqueue(new CustomCallBack<BaseBean>() {
                                        @Override
                                        public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                            // The friend is removed only after the server reports
                                            // success; on error the list stays unchanged.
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
        // App.getCurrentUser must not return null here. The key is per user: a user with id 42
        // reads "42_conn_tips", and the banner shows only while that key holds no value.
        UserBean userBean = App.getCurrentUser();
        ACache aCache = ACache.get(App.getInstance());
        String key = userBean.getUsr_id() + "_conn_tips";
        String isOK = aCache.getAsString(key);
        if (TextUtils.isEmpty(isOK)) {
            connTips.setVisibility(View.VISIBLE);
        }
    }



    @Override
    protected void setDatas(List<UserProfileItemBean> list, FavoriteBean response){
        List<UserProfileItemBean> tempList = response.getRes();
        if (tempList.size() > 0) {
            list.addAll(response.getRes());
        }
    }

    /**
     * This method returns early when the fragment is detached. The badge is stored in the header
     * view's tag, so it is created once and reused; a num of 3 shows "3", while 0 or a negative
     * value hides it.
     */
    private void showNum(int num){
        Context ctx = getContext();
        if(null == ctx){
            return;
        }
        BadgeView textViewBadge = (BadgeView) mFriendRequestView.getTag();
        if (textViewBadge == null) {
            textViewBadge = createNumBadgeView(getContext(), mFriendRequestView);
        }

        if(num > 0){
            textViewBadge.setText(num + "");
            textViewBadge.show();
        }else{
            textViewBadge.hide();
        }


    }

    @Override
    @OnClickEvent(ids = {"btnBrowse", "conn_tips_btn", "conn_tips"})
    public void onClick(View view){
        int id = view.getId();
        if (id == R.id.btnBrowse) {
            Bundle bundle = new Bundle();
            // The menu item travels in the bundle under "extra_taeget_menu_item" to the page
            // opened by openPage with "Main".
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
            openPage("Main", bundle);
        } else if (id == R.id.conn_tips_btn) {
            connTips.setVisibility(View.GONE);
            UserBean userBean = App.getCurrentUser();
            ACache aCache = ACache.get(App.getInstance());
            String key = userBean.getUsr_id() + "_conn_tips";
            // Storing any non-empty value under the user's key keeps the banner hidden the next
            // time viewCreated runs for that user.
            aCache.put(key, "YES");
            connTips.setVisibility(View.GONE);
        } else if (id == R.id.conn_tips) {
            // Tapping the banner itself, outside its button, opens FavActivity instead of
            // dismissing it.
            Intent intent = new Intent(getContext(), FavActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNotice(FriendRefreshNoticeBean friendRefreshNoticeBean){
        // A null event or item is ignored. The item is added only when isAdd is true, but the
        // badge and showView are updated in either case; for example, isAdd false with requestNum
        // 2 shows "2" and leaves the list unchanged.
        if (null != friendRefreshNoticeBean && null != friendRefreshNoticeBean.item) {
            if(friendRefreshNoticeBean.isAdd) {
                connectionsList.add(friendRefreshNoticeBean.item);
                mBaseAdapter.notifyDataSetChanged();
            }
            showNum(friendRefreshNoticeBean.requestNum);
            showView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event){
        // The count comes from App's cached notice bean, not from the event. For example, a count
        // of 3 with an empty adapter triggers refreshList, while a count of 3 with 5 items only
        // updates the badge.
        int num = App.getInstance().cache_noticeBean.friend_request_count;
        showNum(num);
        if(num > 0){
            int size = mBaseAdapter.getItemCount();
            if(size == 0){
                refreshList();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFriend(FriendAddedNotice event){
        // Every FriendAddedNotice reloads the list without checking its contents.
        refreshList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateListWhenBlocked(UserProfileBlockEvent event){
        // event.action must not be null, and only "action_block_user" removes the blocked profile;
        // remove matches by equals.
        if (null != event && event.action.equals("action_block_user")){
           connectionsList.remove(event.userProfileItemBean);
           mBaseAdapter.notifyDataSetChanged();
           showView();
        }
    }
    @Override
    public void onDetach() {
        // This is the counterpart of the registration in viewCreated, done before the fragment
        // leaves its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }



    @Override
    protected void setHideValue(UserProfileItemBean userProfileItemBean){
        userProfileItemBean.setSeen(true);
    }

    @Override
    protected BadgeView createNumBadgeView(Context ctx, View targetView) {
        BadgeView badgeView = new BadgeView(ctx, targetView);
        // Storing the badge in the target's tag is what lets showNum find it again instead of
        // building another one.
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(16);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        badgeView.setGravity(Gravity.CENTER);
        // The badge is a 20dp circle, and both margin arguments are 40dp, converted to pixels for
        // the current screen.
        int h = ScreenUtils.dip2px(mContext, 20);
        int d = ScreenUtils.dip2px(mContext, 40);
        badgeView.setBadgeMargin(d, d);
        badgeView.setWidth(h);
        badgeView.setHeight(h);
        badgeView.setHasCircle(true);
        return badgeView;
    }

    /* Clears the mutual-like flag of the unmatched user */
    @Subscribe
    public void unMatchUser(LetMeetRemoveEvent event){
            // Without a thread mode, EventBus delivers on the posting thread. Only the first entry
            // whose usr_id equals event.user_id is updated before the loop breaks; if none
            // matches, nothing changes. Each listed item's getUsr_id must not be null.
            for(int i=0; i<connectionsList.size();i++){
                if(connectionsList.get(i).getUsr_id().equals(event.user_id)){
                    connectionsList.get(i).setMutually_like(0);
                    mBaseAdapter.notifyDataSetChanged();
                    break;
                }
            }
    }


}
