/*
 * Feeds a list view of chat messages. Only the newest showSize messages of msgList are exposed,
 * and each row gets one of 23 view types chosen from the message's direction (getFromMe) and its
 * MsgType string. getView first decides whether the row should show a timestamp by comparing it
 * with the row above. It then picks the sender-side or receiver-side head-click listener and hands
 * the row to a per-type helper adapter, which also receives the popup callback, resend handler or
 * block flag where needed. showSize starts at 0, so nothing is displayed until setShowSize is
 * called.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils.OnHeadClickListener;
import com.norrovel.dating.message.util.AdapterUtils.RefreshUI;

import java.util.List;

/**
 * 聊天列表适配器
 *
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * Reassigned in getView to the listener matching the row's direction, and read by the row
     * builders, so it only holds the right value while that row is being built.
     */
    public OnHeadClickListener onHeadClickListener = null;
    /**
     * Built once per constructor; the third constructor argument of OnHeadClickListener is false
     * for received rows and true for sent rows.
     */
    private OnHeadClickListener onReceiveMsgHeadListener = null;
    private OnHeadClickListener onSendMsgHeadListener = null;

    /**
     * Maximum number of rows exposed; 0 hides every message.
     */
    private int showSize = 0;

    private Runnable onHeadClickUserListener = null;
    private Runnable onHeadClickMeListener = null;

    /**
     * Full backing list; the rows shown are its tail, and getView compares each row's time with
     * the row before, so list order drives timestamp display.
     */
    private List<Msg> msgList;

    public BaseActivity context;

    private IMUser userInfo;

    /**
     * Passed to sent-text and sent-image rows so a failed message can be sent again.
     */
    private MessageChatResend resend;
    /**
     * Set only by the second constructor and passed to received wink rows; it stays null with the
     * first constructor.
     */
    private RefreshUI mRefreshUI;

    /**
     * Maps a row position onto the tail of msgList. Example: size 50 and getCount 20 gives index
     * 30 for position 0 and index 49 for position 19.
     */
    public Msg getItem(int position) {
        return msgList.get(msgList.size() - getCount() + position);
    }

    /**
     * Ids are row positions, so the same message gets a different id when showSize or the list
     * size changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public MessagePopupWindow.MessagePopCallBack messagePopCallBack;
    /**
     * Passed to image rows; it stays false when the second constructor is used.
     */
    private boolean blockByMe;
    /**
     * Constructor used with a block flag; head listeners are built with isShowDelete false and no
     * RefreshUI is kept.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> msgList, IMUser userInfo, MessageChatResend resend, MessagePopupWindow.MessagePopCallBack callBack, boolean blockByMe) {
        this.context = context;
        this.msgList = msgList;
        this.userInfo = userInfo;
        this.resend = resend;
        this.messagePopCallBack = callBack;
        onReceiveMsgHeadListener = new OnHeadClickListener(context, userInfo, false, false);
        onSendMsgHeadListener = new OnHeadClickListener(context, userInfo, true, false);
        this.messagePopCallBack = callBack;
        this.blockByMe = blockByMe;
    }

    /**
     * Constructor used with a RefreshUI and a caller-chosen isShowDelete for both head listeners;
     * blockByMe keeps its default.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> msgList, IMUser userInfo, MessageChatResend resend, RefreshUI mRefreshUI, boolean isShowDelete, MessagePopupWindow.MessagePopCallBack callBack) {
        this.context = context;
        this.msgList = msgList;
        this.userInfo = userInfo;
        this.resend = resend;
        this.mRefreshUI = mRefreshUI;
        onReceiveMsgHeadListener = new OnHeadClickListener(context, userInfo, false, isShowDelete);
        onSendMsgHeadListener = new OnHeadClickListener(context, userInfo, true, isShowDelete);
        this.messagePopCallBack = callBack;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            // Effective count is the smaller of showSize and the list size. Example: showSize 30
            // with 12 messages gives 12. Any exception, such as a null list, leaves the count at
            // 0.
            count = showSize > msgList.size() ? msgList.size() : showSize;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Returns the clamped count rather than the requested size, so a caller can see how many rows
     * will really show.
     */
    public int setShowSize(int size) {
        showSize = size;
        return getCount();
    }

    public int getShowSize() {
        // Despite its name, returns the clamped visible count, not the stored showSize.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        Msg entity = getItem(position);
        // Only getFromMe == 1 counts as sent; every other value is treated as received.
        boolean isComMsg = (1 != entity.getFromMe());

        // Sent messages with no matching type keep 0 and render as a plain sent chat bubble.
        int type = 0;
        if (!isComMsg) {//fromme
            if (MsgType.TYPE.WINK.toString().equals(entity.getType())) {
                type = 4;
            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
                type = 12;
            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
                type = 14;
            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType())) {
                type = 16;
            } else if (MsgType.TYPE.ALBUM_REJECT.toString().equals(entity.getType())) {
                type = 21;
            } else if (MsgType.TYPE.EMAIL.toString().equals(entity.getType())) {
                type = 13;
            } else if (MsgType.TYPE.IMAGE.toString().equals(entity.getType())) {
                type = 8;
            } else if (MsgType.TYPE.RETRACTED.toString().equals(entity.getType())) {
                type = 20;
            }
        } else {
            if (MsgType.TYPE.EMAIL.toString().equals(entity.getType())) {
                type = 2;
            } else if (MsgType.TYPE.CHAT.toString().equals(entity.getType())) {
                type = 1;
            } else if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(entity.getType())) {
                // Free membership notices are received-only and reuse the received chat layout.
                type = 1;
            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(entity.getType())) {
                type = 10;
            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(entity.getType())) {
                type = 11;
            } else if (MsgType.TYPE.ALBUM_REJECT.toString().equals(entity.getType())) {
                type = 22;
            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(entity.getType())) {
                // Match success maps to 12 on both sides, so one layout serves both directions.
                type = 12;
            } else if (MsgType.TYPE.SYSINFO.toString().equals(entity.getType())) {
                type = 15;
            } else if (MsgType.TYPE.WINK.toString().equals(entity.getType())) {
                type = 3;
            } else if (MsgType.TYPE.IMAGE.toString().equals(entity.getType())) {
                type = 6;
            } else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(entity.getType())) {
                type = 19;
            } else if (MsgType.TYPE.RETRACTED.toString().equals(entity.getType())) {
                // Retracted messages map to 20 regardless of direction.
                type = 20;
            } else {
                // Any unrecognized received type falls back to 5, the unknown-type view.
                type = 5;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // The list view needs every type to lie between 0 and this count minus 1; 23 covers values
        // 0 through 22.
        return 23;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Msg msg = getItem(position);
        // A timestamp shows when the gap to the previous row is over 3 minutes (180000 ms).
        // Example: 10:00:00 then 10:02:59 is a 179000 ms gap, so it is hidden; exactly 3 minutes
        // is also hidden, while 10:03:01 shows it.
        if (position >= 1) {
            Msg msgBefore = getItem(position - 1);
            if ((msg.getTime().getTime() - msgBefore.getTime().getTime()
                    ) > 1000 * 60 * 3) {
                msg.setIsShow(1);
            } else {
                msg.setIsShow(0);
            }
        } else {
            // The first visible row always shows its time, because position 0 is the top of the
            // visible window even when older messages exist in msgList.
            msg.setIsShow(1);
        }

        // Must run before the switch, since the row builders read onHeadClickListener instead of
        // taking it as an argument.
        onHeadClickListener = msg.getFromMe() == 1 ? onSendMsgHeadListener : onReceiveMsgHeadListener;
        int type = getItemViewType(position);
        // Each case passes convertView to a helper, which can reuse the recycled row of the same
        // type.
        switch (type) {
            case 0:
                convertView = get_RIGHT_SENT_CHAT_View(msg, convertView);
                break;
            case 1:
                convertView = get_LEFT_REV_CHAT_View(msg, convertView);
                break;
            case 2:
                convertView = get_LEFT_REV_MAIL_View(msg, convertView);
                break;
            case 3:
                convertView = get_LEFT_REV_WINK_View(msg, convertView);
                break;
            case 4:
                convertView = get_RIGHT_SENT_WINK_View(msg, convertView);
                break;
            case 5:
                convertView = get_LEFT_UNKNOWTYPE_View(msg, convertView);
                break;
            case 6:
                // Image rows also receive the block flag.
                convertView = get_LEFT_REV_IMAGE_View(msg, convertView, blockByMe);
                break;
            case 7:
                convertView = get_LEFT_REV_HTML_View(msg, convertView);
                break;
            case 8:
                convertView = get_RIGHT_SENT_IMAGE_View(msg, convertView, blockByMe);
                break;
            case 9:
                convertView = get_RIGHT_SENT_HTML_View(msg, convertView);
                break;
            case 10:
                convertView = get_LEFT_REV_REQUEST_ALBUM_View(msg, convertView);
                break;
            case 11:
                convertView = get_LEFT_REV_ACCEPT_ALBUM_View(msg, convertView);
                break;
            case 12:
                convertView = get_LEFT_MATCH_SUCCESS_View(msg, convertView);
                break;
            case 13:
                convertView = get_RIGHT_SEND_MAIL_View(msg, convertView);
                break;
            case 14:
                convertView = get_RIGHT_SENT_ACCEPT_ALBUM_View(msg, convertView);
                break;
            case 15:
                convertView = get_LEFT_REV_SYSINFO_View(msg, convertView);
                break;
            case 16:
                convertView = get_RIGHT_SHARE_ACCEPT_ALBUM_View(msg, convertView);
                break;
            case 17:
                convertView = get_LEFT_REV_QUALITY_View(msg, convertView);
                break;
            case 18:
                convertView = get_RIGHT_SENT_QUALITY_View(msg, convertView);
                break;
            case 19:
                convertView = get_LEFT_REV_WINK_BEEN_DELETED_View(msg, convertView);
                break;
            case 20:
                convertView = get_RETRACTED_INFO_View(msg, convertView);
                break;
            case 21:
                convertView = get_RIGHT_SENT_REJECT_ALBUM_View(msg, convertView);
                break;
            case 22:
                convertView = get_LEFT_REV_REJECT_ALBUM_View(msg, convertView);
                break;
        }

        return convertView;
    }

    /**
     * 聊天
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_CHAT_View(Msg entity, View convertView) {
        // Sent chat rows get the resend handler and the message popup callback.
        return new SentAdapter(context, entity,
                convertView, messagePopCallBack).get(resend, onHeadClickListener);
    }

    /**
     * 收到的聊天
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_CHAT_View(Msg entity, View convertView) {
        // The avatar is shown by default; the three-argument overload lets a subclass hide it.
        return get_LEFT_REV_CHAT_View(entity, convertView, false);
    }

    /**
     * 收到的聊天
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_CHAT_View(Msg entity, View convertView, boolean isHideAvatar) {
        // Received chat rows get the popup callback but no resend handler.
        return new ReceiveAdapter(context, entity,
                convertView, messagePopCallBack, isHideAvatar).get(onHeadClickListener);
    }

    /**
     * 我发送的 email
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SEND_MAIL_View(Msg entity, View convertView) {
        return new SendMailAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * 发给我的 email
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_MAIL_View(Msg entity, View convertView) {
        return new ReceiveMailAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * 收到的Wink
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_WINK_View(Msg entity, View convertView) {
        // Received winks also need the peer info and the RefreshUI set by the second constructor.
        return new ReceiveWinkAdapter(context,
                entity, userInfo, convertView, mRefreshUI).get(onHeadClickListener);
    }

    /**
     * 发送的Wink
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_WINK_View(Msg entity, View convertView) {
        // Sent winks take no head-click listener.
        return new SentWinkAdapter(context, entity, convertView).get();
    }

    public View get_LEFT_UNKNOWTYPE_View(Msg entity, View convertView) {
        return new UnknownTypeAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * 别人发送给我的图片
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_IMAGE_View(Msg entity, View convertView, boolean blockByMe) {
        // Defaults to showing the avatar.
        return get_LEFT_REV_IMAGE_View(entity, convertView, blockByMe, false);
    }

    /**
     * 别人发送给我的图片
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_IMAGE_View(Msg entity, View convertView, boolean blockByMe, boolean isHideAvatar) {
        // Receives the whole backing list, not only the visible window, along with the block flag.
        return new ReceiveImageAdapter(context,
                msgList, entity, convertView, blockByMe, isHideAvatar).get(onHeadClickListener);
    }

    /**
     * 收到的 html
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_HTML_View(Msg entity, View convertView) {
        return new ReceiveHtmlAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * 上传过的图片
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_IMAGE_View(Msg entity, View convertView, boolean blockByMe) {
        // Sent images get the full list, the popup callback, the block flag and the resend
        // handler.
        return new SentImageAdapter(context, msgList,
                entity, convertView, messagePopCallBack, blockByMe).get(onHeadClickListener, resend);
    }

    /**
     * 发送的 html
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_HTML_View(Msg entity, View convertView) {
        return new SentHtmlAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * request album msg
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg entity, View convertView) {
        return new RequestAlbumAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * match
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_MATCH_SUCCESS_View(Msg entity, View convertView) {
        // Match rows take no head-click listener.
        return new MatchMessageAdapter(context, entity, convertView).get();
    }

    /**
     * accept the requested share album
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg entity, View convertView) {
        // Accepted album rows also need the peer info.
        return new ReceiveAlbumAdapter(context, entity, userInfo,
                convertView).get(onHeadClickListener);

    }

    /**
     * sent album request
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg entity, View convertView) {
        return new SentAlbumAdapter(context, entity, convertView).get(onHeadClickListener);

    }

    /**
     * show the rejected view
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_REJECT_ALBUM_View(Msg entity, View convertView) {
        // Rejected album rows also need the peer info.
        return new ReceiveRejectAlbumAdapter(context, entity, userInfo,
                convertView).get(onHeadClickListener);

    }

    /**
     * show the share view
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg entity, View convertView) {
        // Share rows use the peer info but take no head-click listener.
        return new ShareAlbumAdapter(context, entity, userInfo, convertView).get();

    }

    /**
     * i reject the request
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_REJECT_ALBUM_View(Msg entity, View convertView) {
        return new SendRejectAlbumAdapter(context, entity, convertView).get(onHeadClickListener);

    }

    /**
     * 系统信息
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_SYSINFO_View(Msg entity, View convertView) {
        return new SystemInfoAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * 收到的 Quality
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_LEFT_REV_QUALITY_View(Msg entity, View convertView) {
        return new ReceiveQualityAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    /**
     * 发送的 Quality
     *
     * @param entity
     * @param convertView
     * @return
     */
    public View get_RIGHT_SENT_QUALITY_View(Msg entity, View convertView) {
        return new SentQualityAdapter(context, entity, convertView).get(onHeadClickListener);
    }

    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg entity, View convertView) {
        // Built without a head-click listener.
        return new WinkBeenDeletedAdapter(context, entity, convertView).get();
    }
    public View get_RETRACTED_INFO_View(Msg entity, View convertView){
        // Built without a head-click listener; used for retracted messages in both directions.
        return new RetractedAdapter(context, entity, convertView).get();
    }

    /**
     * Resend contract; the callback is optional to honor, and the Scorpio screen's implementation
     * ignores it.
     */
    public interface MessageChatResend {
        void sendMessageAgain(Msg message, Runnable callback);
    }

    /**
     * Returns the backing list itself, not a copy and not just the visible window.
     */
    public List<Msg> getColl() {
        return msgList;
    }
}
