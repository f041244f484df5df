/*
 * Runs the chat-room screen as the view of a ChatroomPresenter. viewCreated shows a loading state
 * and asks the presenter to join the room. joinSuccess then asks for the history, and the history
 * callbacks replace the loading state with the list. Later messages are merged into mMessages, the
 * list handed to the ChatAdapter when it is built, so every change ends in refresh, which resizes
 * the adapter and scrolls to the newest row. A failed join or send only shows the reconnect
 * reminder, and tapping it asks RestClient to log in again.
 */
package com.norrovel.dating.message.chatroom.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.TopReminder;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.chatroom.adapter.ChatAdapter;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.mvp.ChatroomPresenter;
import com.norrovel.dating.message.mvp.IChatroomView;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.widget.ChatListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The "Chatroom" page: joins the public chat room, shows its recent messages and the ones that
 * arrive, and sends what the user types. A broken chat connection shows a reminder that logs in
 * again when tapped.
 */
public class ChatroomFragment extends BaseFragment implements IChatroomView, MessagePopupWindow.MessagePopCallBack {

    @BindViewById
    public ChatListView mListView;
    @BindViewById
    public EditText etMessage;
    @BindViewById
    public TopReminder mTopReminder;
    @BindViewById
    public ProgressCombineView mProgressCombineView;

    /**
     * Built in onCreate, before viewCreated calls joinChatroom, and closed in onDestroy.
     */
    protected ChatroomPresenter mPresenter;
    protected boolean isHidden = false;
    /**
     * Final, so the list given to the adapter is always the one changed here: history uses clear
     * and addAll rather than a new list. receiverRoomMessage keeps it ordered by time.
     */
    protected final List<RoomMsg> mMessages = new ArrayList<>();
    protected ChatAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new ChatroomPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chatroom, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        setToolBar();
        // The resend and data-change callbacks are left empty, so this screen never resends a room
        // message.
        mAdapter = new ChatAdapter(mContext, mMessages, new ChatAdapter.OnMessageSendListener() {
            @Override
            public void sendMessageAgain(RoomMsg messageBean, Runnable myRunnable) {
            }

            @Override
            public void onDataChange() {
            }
        }, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is reported, so a drag or tap calls onTouchMainView once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTouchMainView();
                }
                // Returning false leaves the event to the list, so scrolling and row clicks still
                // work.
                return false;
            }
        });
        // The check keeps a second viewCreated from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The loading state stays until joinFailue, getHistorySuccess or getHistoryFailue switches
        // to content.
        mProgressCombineView.showLoading();
        mPresenter.joinChatroom();
    }

    /** Title and tabs of the hosting activity's toolbar. */
    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.removeTab();
        activity.setCenterTitle(ViewUtils.getString(R.string.label_chatroom));
    }

    /** Variants put their own items (status) into the menu. */
    protected void changeMenu(Menu menu) {
    }

    /** A touch on the message list. */
    public void onTouchMainView() {
    }

    /** The reconnect reminder: logs in to the chat server again. */
    public void onTopReminderClick(View view) {
        // The reminder is hidden before the login request; it comes back only through
        // connectionBroken, for example when a later send fails.
        mTopReminder.dismiss();
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }

    public void clickEdit(View view) {
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    public void clickSend(View view) {
        String text = etMessage.getText().toString();
        // Text that is only whitespace is not sent, but other text goes out untrimmed, exactly as
        // typed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // If sendRoomMessage throws, the text stays in the field so the user can retry after
        // reconnecting; the field is cleared only after the send returns.
        try {
            mPresenter.sendRoomMessage(text);
            etMessage.setText("");
        } catch (Exception e) {
            connectionBroken();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            // The toolbar belongs to the activity and other pages change it, so it is set again
            // whenever this page is shown.
            setToolBar();
        }
    }

    // ---- IChatroomView ----

    @Override
    public void joinSuccess() {
        mTopReminder.dismiss();
        // History is asked for only after a successful join; a failed join never reaches this.
        mPresenter.getChatroomHistory();
    }

    @Override
    public void joinFailue() {
        // Content replaces the loading state even on failure, so the spinner does not stay up
        // while the reminder is shown.
        mProgressCombineView.showContent();
        connectionBroken();
    }

    @Override
    public void getHistorySuccess(List<RoomMsg> list) {
        mProgressCombineView.showContent();
        // The history replaces the whole list, so any live message that came in before the history
        // answer is dropped unless the history also holds it.
        mMessages.clear();
        mMessages.addAll(list);
        refresh();
    }

    @Override
    public void getHistoryFailue() {
        // On failure the current messages stay and the list is still refreshed and scrolled.
        mProgressCombineView.showContent();
        refresh();
    }

    @Override
    public void getOnlineUsersSuccess(List<UserProfileItemBean> listBean) {
    }

    @Override
    public void getOnlineUsersFailue() {
    }

    @Override
    public void receiverRoomMessage(RoomMsg roomMsg) {
        // A message whose id is already listed is ignored; a listed message with a null id never
        // matches, so it never blocks a new one.
        for (RoomMsg msg : mMessages) {
            if (msg.getMessageid() != null && msg.getMessageid().equals(roomMsg.getMessageid())) {
                return;
            }
        }
        int at = mMessages.size(); // in the order of the times the room got them, whenever the sender's profile came
        // Example: listed times 10, 20, 30 and a new message at 25. at starts at 3, steps to 2
        // because 30 is after 25, stops because 20 is not, and the message goes in at index 2. A
        // null time on either side stops the walk.
        while (at > 0 && roomMsg.getTime() != null && mMessages.get(at - 1).getTime() != null
                && mMessages.get(at - 1).getTime().after(roomMsg.getTime())) {
            at--;
        }
        mMessages.add(at, roomMsg);
        refresh();
    }

    @Override
    public void recallRoomMessage(String msgId) {
        // The iterator's remove is used so the list can shrink during the loop without a
        // ConcurrentModificationException; every entry with that id is removed.
        for (Iterator<RoomMsg> it = mMessages.iterator(); it.hasNext(); ) {
            if (msgId.equals(it.next().getMessageid())) {
                it.remove();
            }
        }
        refresh();
    }

    @Override
    public void connectionBroken() {
        mTopReminder.show(ViewUtils.getString(R.string.tips_reconnect));
    }

    @Override
    public void setUserOnlineSuccess() {
    }

    @Override
    public void setUserInvisibleSuccess() {
    }

    @Override
    public void processUserStatusComplete() {
    }

    private void refresh() {
        // The adapter is told to show every message, then the list jumps to the last row.
        mAdapter.setShowSize(mMessages.size());
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    // ---- MessagePopCallBack: room messages are not withdrawn from here ----

    @Override
    public void recall(Msg msg) {
    }

    @Override
    public void recall(RoomMsg msg) {
    }

    @Override
    public void showRecall(View view, Msg msg) {
    }

    @Override
    public void onDestroy() {
        // Same guard as at registration, so unregistering a fragment that never registered does
        // not throw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The presenter is closed before the base class finishes destroying the fragment.
        mPresenter.close();
        super.onDestroy();
    }
}
