/*
 * Chatroom settings screen that lists the room's members and lets the current user switch their
 * own status between online and offline. Setup runs only when a multi-user chat exists: the list
 * is seeded with the user's own profile, the stored status is restored, and a pull-refresh
 * replaces the list with the server's online users. Picking offline is limited to golden users and
 * is saved in ACache under a per-user key, so it is restored on the next visit. EventBus,
 * registered in onCreate and unregistered in onDestroy, delivers network failure notices and
 * member presence changes, which update the shared member list in place.
 */
package com.norrovel.dating.message.chatroom.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;

import com.am.utility.cache.ACache;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.NetworkChangeEvent;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnItemClickEvent;
import com.norrovel.dating.lib.widget.BeautyTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.MembersAdapter;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_chatroom_setting")
public class ChatOptionsActivity extends ToolbarActivity implements XRecyclerView.LoadingListener {
    @BindViewById
    private XRecyclerView lvMembers;

    private MembersAdapter mAdapter;

    private MustacheManager mMustacheManager = MustacheManager.getInstance();

    private List<UserProfileItemBean> mList = new ArrayList<UserProfileItemBean>();
    @BindViewById
    private BeautyTextView tvMyStatus;

    /**
     * Cache key built from the current user's id when the activity is constructed, for example id
     * "42" gives "42_chatroom_offline"; it stores the strings "true" or "false".
     */
    private String offline_status = App.getCurrentUser().getUsr_id() + "_chatroom_offline";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_chatroom_settings_title);
    }

    @Override
    protected void initUI() {
        initView();
    }

    private void initView() {

        // Without a multi-user chat none of the list, adapter or status is set up.
        if (IMManager.getMultiUserChat() != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            lvMembers.setLayoutManager(linearLayoutManager);
            lvMembers.addItemDecoration(new RecyclerViewVerticalDivider(2));
            lvMembers.setLoadingListener(this);

            // The user's own entry is shown straight away and is dropped when getUsersProfile
            // clears the list and loads the server result.
            mList.add(this.getMyProfileItemBean(App.getCurrentUser()));
            mAdapter = new MembersAdapter(this, mList);
            mAdapter.setClickHeadAvatarListener(new MembersAdapter.OnClickHeadAvatarListener() {
                @Override
                public void clickHeadAvatarListener(UserProfileItemBean userProfileItemBean) {
                    // Tapping your own avatar opens your profile page, while any other avatar
                    // opens a chat with that member.
                    if (userProfileItemBean.getUsr_id().equals(getCurrentUser().getUsr_id())) {
                        openPage("MyProfileActivity");
                    } else {
                        IntentUtils.toChat(mContext, userProfileItemBean);
                    }
                }
            });
            lvMembers.setAdapter(mAdapter);

            // Must come after the adapter is created, because setOffline and setOnline update it.
            initStatus();
            // Starts a refresh through the loading listener, which reaches onRefresh and loads the
            // members once; load-more stays disabled, matching the empty onLoadMore.
            lvMembers.refresh();
            lvMembers.setLoadingMoreEnabled(false);
        }
    }

    private void initStatus() {
        // A missing cache entry gives null, which is not "true", so the default is online.
        String isOffline = ACache.get(App.getInstance()).getAsString(offline_status);
        if("true".equals(isOffline)){
            setOffline();
        }else{
            setOnline();
        }
    }

    private void setOffline(){
        mMustacheManager.getOnOffline().selected = "2";
        // The text for option "2" is split on "_" and only its first part is shown, for example
        // "A_B" shows "A"; option "1" is shown whole.
        String[] str = mMustacheManager.getOnOffline().getData("2").split("_");
        tvMyStatus.showContent(str[0],false);
        mAdapter.setMeOnline(false);
        ChatroomManager.getInstance().sendInvisible(null);
        mAdapter.notifyDataSetChanged();
    }

    private void setOnline(){
        mMustacheManager.getOnOffline().selected = "1";
        tvMyStatus.showContent(mMustacheManager.getOnOffline().getData("1"),false);
        mAdapter.setMeOnline(true);
        ChatroomManager.getInstance().sendOnline(null);
        mAdapter.notifyDataSetChanged();
    }

    private UserProfileItemBean getMyProfileItemBean(UserBean myBean) {
        UserProfileItemBean myProfileItemBean = new UserProfileItemBean();
        myProfileItemBean.setUsr_id(myBean.getUsr_id());
        myProfileItemBean.setUsername(myBean.getUsername());
        // The icon is taken from the first picture only when the list is non-empty; otherwise it
        // is left unset.
        if (myBean.getComplete_profile_info().getPictures() != null && myBean.getComplete_profile_info().getPictures().size() > 0) {
            myProfileItemBean.setIcon(myBean.getComplete_profile_info().getPictures().get(0).getIcon());
        }
        // Integer.parseInt throws NumberFormatException if any birth date part is empty or not
        // numeric.
        myProfileItemBean.setAge(DateUtils.getAge(Integer.parseInt(myBean.getAge_year()), Integer.parseInt(myBean.getAge_month()), Integer.parseInt(myBean.getAge_day())) + "");
        myProfileItemBean.setCity(myBean.getCity_name());
        myProfileItemBean.setState(myBean.getState_name());
        myProfileItemBean.setCountry(myBean.getCountry_name());
        myProfileItemBean.setGender(myBean.getGender());
        return myProfileItemBean;
    }

    private void getUsersProfile() {

        ChatroomManager.getInstance().getOnlineUsers(new ChatroomManager.OnLineUserCallBack() {
            @Override
            public void onLineUsers(final List<UserProfileItemBean> list) {
                // Success and failure both stop the spinner and turn pull-refresh off, so the list
                // is fetched only once per screen.
                lvMembers.refreshComplete();
                lvMembers.setPullRefreshEnabled(false);
                // mList is changed in place because this same instance was given to the adapter
                // and is later passed to presence processing.
                mList.clear();
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(final BaseBean errorBean) {
                lvMembers.refreshComplete();
                lvMembers.setPullRefreshEnabled(false);
                // Failure is reported as a network-change event, which this activity's
                // checkNetState receives and shows as a toast.
                EventBus.getDefault().post(new NetworkChangeEvent(false));
            }
        });
    }

    @OnClickEvent(ids = {"tvMyStatus"})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvMyStatus) {
                if (!isFinishing()) {
                    mMustacheManager.getOnOffline().showDataPickDialog(getSupportFragmentManager(), R.string.label_my_status, false, new OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
                            // Status changes apply only while the chat is joined; otherwise the
                            // user is shown the network failure message.
                            if (IMManager.getMultiUserChat() != null && IMManager.getMultiUserChat().isJoined()) {
                                if (selectKeys.equals("1")) {
                                    // The choice is saved before the status is applied, so
                                    // initStatus restores it next time.
                                    ACache.get(App.getInstance()).put(offline_status,"false");
                                    setOnline();

                                } else if (selectKeys.equals("2")) {
                                    // A non-golden user who picks offline is sent to the upgrade
                                    // page and returns before anything is saved, so the status
                                    // stays as it was.
                                    if (!getCurrentUser().isGolden()) {
                                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                                        openPage("Upgrade", bundle);
                                        return;
                                    }
                                    ACache.get(App.getInstance()).put(offline_status,"true");
                                    setOffline();
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                EventBus.getDefault().post(new NetworkChangeEvent(false));
                            }
                        }

                        @Override
                        public void back() {
                        }
                    });
                }
        }
    }

    /**
     * Last member tapped in the list, read by message() to open a chat with them.
     */
    private UserProfileItemBean mData;

    @OnItemClickEvent(ids = {"lvMembers"})
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserProfileItemBean data = (UserProfileItemBean)parent.getAdapter().getItem(position);
        if (data != null) {
            mData = data;
            // Your own row opens your profile, while any other row opens a chat with that member.
            if(mData.getUsr_id().equals(getCurrentUser().getUsr_id().toString())){
                openPage("MyProfileActivity");
            }else {

                    message();
            }
        }

    }

    private void message(){
        IntentUtils.toChat(mContext, mData);
    }

    @Override
    public void onRefresh() {
        getUsersProfile();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent networkChangeEvent) {
        // Only "network unavailable" events produce a message.
        if (!networkChangeEvent.networkAvailable) {
            // If the device still has a connection, the library's network_offline text is shown;
            // otherwise this module's network_offline_msg is shown.
            if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
                ToastUtils.textToastOnce(com.norrovel.dating.lib.R.string.network_offline);
            else
                ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chatroomUserPresence(IMChatroomUserPresenceEvent presenceEvent) {
        // ChatroomManager updates the online status of the entries in mList from the presence
        // event, and the callback redraws the list when it is done.
        ChatroomManager.getInstance().processUsersOnlineStatus(mList, presenceEvent, new ChatroomManager.ReceiveStatusChangeCallBack() {
            @Override
            public void processUserStatusComplete() {
                mAdapter.notifyDataSetChanged();
            }
        });

    }
}
