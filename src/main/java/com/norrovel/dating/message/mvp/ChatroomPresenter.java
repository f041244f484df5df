/*
 * Connects a chat-room screen to the ChatroomManager singleton. Each view request (join, history,
 * online users, send, online or invisible status) goes to the manager, and each callback outcome
 * goes back to the IChatroomView. The constructor registers the presenter with EventBus and as the
 * manager's room-message listener, so incoming and recalled messages reach the view directly. Both
 * registrations hold a reference to this presenter and, through it, the view until close() undoes
 * them. Block and unblock events from EventBus become manager calls.
 */
package com.norrovel.dating.message.mvp;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.IMChatroomUserPresenceEvent;
import com.norrovel.dating.lib.event.UserProfileBlockEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.im.IMManager;
import com.norrovel.dating.message.manager.ChatroomManager;
import com.norrovel.dating.message.model.RoomMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatroomPresenter
        implements ChatroomManager.ProcessRoomMessageListener, ChatroomManager.ChangeStatusCallBack, ChatroomManager.ReceiveStatusChangeCallBack {

    /**
     * Target of every result and callback; set once in the constructor.
     */
    private IChatroomView chatroomView;

    public ChatroomPresenter(IChatroomView chatroomView) {
        this.chatroomView = chatroomView;
        // Makes userBlockChange receive UserProfileBlockEvent; close() must undo this.
        EventBus.getDefault().register(this);
        ChatroomManager.getInstance().setProcessRoomMessageListener(this);
    }

    public void joinChatroom() {
        // When the IM connection is down, no join is attempted and neither joinSuccess nor
        // joinFailue fires. A login with the RESTART type is requested instead, so the view must
        // not wait for a join result in that case.
        if (IMManager.getInstance().isConnected())
            ChatroomManager.getInstance().joinChatRoom(new ChatroomManager.JoinChatroomCallBack() {
                @Override
                public void success() {
                    chatroomView.joinSuccess();
                }

                @Override
                public void failue() {
                    chatroomView.joinFailue();
                }
            });
        else RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    public void getChatroomHistory() {
        ChatroomManager.getInstance().getChatroomHistory(new ChatroomManager.SyncHistoryCallBack() {
            @Override
            public void success(List<RoomMsg> msgs) {
                chatroomView.getHistorySuccess(msgs);
            }

            @Override
            public void failue() {
                chatroomView.getHistoryFailue();
            }
        });
    }

    public void getOnlineUsers() {
        ChatroomManager.getInstance().getOnlineUsers(new ChatroomManager.OnLineUserCallBack() {
            @Override
            public void onLineUsers(List<UserProfileItemBean> listBean) {
                chatroomView.getOnlineUsersSuccess(listBean);
            }

            // The error details in errorBean are dropped; the view only learns that the request
            // failed.
            @Override
            public void onFailure(BaseBean errorBean) {
                chatroomView.getOnlineUsersFailue();
            }
        });
    }

    /**
     * Null or empty text is ignored without any view callback.
     */
    public void sendRoomMessage(String message) throws Exception {
        if (!TextUtils.isEmpty(message)) {
            // When this check returns true, the method returns without sending and without telling
            // the view.
            if (Utils.isConnectAndJumpToSetting(App.getInstance())) {
                return;
            }
            if (IMManager.getInstance().isConnected())
                try {
                    ChatroomManager.getInstance().sendRoomMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    chatroomView.connectionBroken();
                    ToastUtils.textToastOnce(R.string.tips_reconnect);
                    throw e;
                }
            else {
                // Not connected: same tip and broken state as a failed send, but no exception
                // reaches the caller.
                ToastUtils.textToastOnce(R.string.tips_reconnect);
                chatroomView.connectionBroken();
            }
        }
    }

    public void initUserChatroomStatus() {
        // The presenter itself is passed as the callback, so outcomes return through the
        // setUser…Success/Failed and processUserStatusComplete overrides below.
        ChatroomManager.getInstance().initUserChatroomStatus(ChatroomPresenter.this);
    }

    public void setOnline() {
        ChatroomManager.getInstance().sendOnline(ChatroomPresenter.this);
    }

    public void setInvisible() {
        ChatroomManager.getInstance().sendInvisible(ChatroomPresenter.this);
    }

    public void processUsersOnlineStatus(List<UserProfileItemBean> listBean, IMChatroomUserPresenceEvent event) {
        // Completion is reported back through processUserStatusComplete.
        ChatroomManager.getInstance().processUsersOnlineStatus(listBean, event, ChatroomPresenter.this);
    }

    /**
     * Delivered on the main thread. Events without a profile, and actions other than the two block
     * strings, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userBlockChange(UserProfileBlockEvent event) {
        if (event == null) return;
        if (event.userProfileItemBean == null) return;
        if ("action_block_user".equals(event.action)) {
            ChatroomManager.getInstance().blockUser(event.userProfileItemBean.getUsr_id());
        } else if ("action_un_block_user".equals(event.action)) {
            ChatroomManager.getInstance().unBlockUser(event.userProfileItemBean.getUsr_id());
        }
    }

    /**
     * Manager callbacks from here down only relay to the view, so they run on whatever thread the
     * manager calls them from.
     */
    @Override
    public void recallRoomMessage(String msgId) {
        chatroomView.recallRoomMessage(msgId);
    }

    @Override
    public void receiverRoomMessage(RoomMsg chatRoomMessageBean) {
        chatroomView.receiverRoomMessage(chatRoomMessageBean);
    }

    @Override
    public void setUserOnlineSuccess() {
        chatroomView.setUserOnlineSuccess();
    }

    /**
     * A change fails only when the chat connection is down: the view shows it as broken and keeps
     * the status it showed.
     */
    @Override
    public void setUserOnlineFailed() {
        chatroomView.connectionBroken();
    }

    @Override
    public void setUserInvisibleSuccess() {
        chatroomView.setUserInvisibleSuccess();
    }

    @Override
    public void setUserInvisibleFailed() {
        // Handled the same way as a failed online change.
        chatroomView.connectionBroken();
    }

    @Override
    public void processUserStatusComplete() {
        chatroomView.processUserStatusComplete();
    }

    /**
     * Removes the EventBus registration and clears the manager's room-message listener.
     */
    public void close() {
        // Call once, when the screen goes away. Afterwards block events and incoming or recalled
        // room messages no longer reach the view.
        EventBus.getDefault().unregister(this);
        ChatroomManager.getInstance().setProcessRoomMessageListener(null);
    }
}
