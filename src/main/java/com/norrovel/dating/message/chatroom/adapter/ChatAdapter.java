/*
 * Adapter that feeds chat room messages to an Android list view and shows only the newest slice of
 * them when a show size is set. For each message it picks one of four row layouts: retracted note,
 * sent by me, group chat creation tip, or received. It inflates or reuses a holder for that
 * layout, then binds the time label, content, avatar and status views. Whether each row shows its
 * send time comes from showTimeMap, which calculateShowTimeItem fills and getView reads.
 * Resending, refreshing after a profile load, and the long-press popup are handed back to the host
 * through the listener and callback given at construction.
 */
package com.norrovel.dating.message.chatroom.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.HtmlEncode;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.GroupChatBean;
import com.norrovel.dating.message.model.IMUserBean;
import com.norrovel.dating.message.model.RoomMsg;
import com.norrovel.dating.message.popupwindow.MessagePopupWindow;
import com.norrovel.dating.message.util.AdapterUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * The message list is held by reference, not copied, so add, addHistoryAll and clearHistoryAll
 * change the caller's list too. showTimeMap only ever gets entries put into it and is never
 * cleared.
 */
public class ChatAdapter extends BaseAdapter {
    private Context context;
    private List<RoomMsg> msgList;
    private LayoutInflater mInflater;
    private OnMessageSendListener mListener;
    // message id -> whether the item shows its send time
    private HashMap<String, Boolean> showTimeMap = new HashMap<>();
    private int showSize = -1;// number of newest items shown; <= 0 shows all
    private GroupChatBean groupChatBean;
    private MessagePopupWindow.MessagePopCallBack messagePopCallBack;

    /**
     * Time marks are computed once for the initial list; later changes must go through add,
     * addHistoryAll or calculateShowTimeItem to get marks.
     */
    public ChatAdapter(Context context, List<RoomMsg> list, OnMessageSendListener callback, MessagePopupWindow.MessagePopCallBack messagePopCallBack) {
        this.context = context;
        this.msgList = list;
        mListener = callback;
        this.messagePopCallBack = messagePopCallBack;
        this.mInflater = LayoutInflater.from(context);
        calculateShowTimeItem(list);
    }

    @Override
    public int getCount() {
        // Clamps the window to the list size. With a list of 50, showSize 20 gives 20, showSize 80
        // gives 50, and 0 or -1 gives all 50.
        if (showSize <= 0)
            return msgList.size();
        else {
            return showSize > msgList.size() ? msgList.size() : showSize;
        }
    }

    /**
     * Returns the clamped count rather than the value stored, so the caller learns how many rows
     * will really show.
     */
    public int setShowSize(int showSize) {
        this.showSize = showSize;
        return getCount();
    }

    public int getShowSize() {
        return getCount();
    }

    @Override
    public RoomMsg getItem(int position) {
        // Maps a visible position onto the tail of the list. With 50 messages and a count of 20,
        // position 0 reads index 30 and position 19 reads index 49.
        return msgList.get(msgList.size() - getCount() + position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move whenever the window or the list changes.
        return position;
    }

    public GroupChatBean getGroupChatBean() {
        return groupChatBean;
    }

    public void setGroupChatBean(GroupChatBean groupChatBean) {
        this.groupChatBean = groupChatBean;
    }

    /**
     * The checks run in order, so a retracted message is type 3 even when it is mine, and a
     * creation tip flagged as mine becomes type 0. A null entity falls through to type 1.
     */
    @Override
    public int getItemViewType(int position) {
        RoomMsg entity = getItem(position);

        if (entity != null && MsgType.TYPE.RETRACTED.toString().equals(entity.getType())) {
            return 3;
        } else if (entity != null && ("1".equals("" + entity.getFromMe()))) {// sent by me
            return 0;
        } else if (entity != null && (MsgType.TYPE.LOCAL_GC_CREATE_INFO.toString().equals(entity.getType()))) {// group chat created tip
            return 2;
        } else {// received
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 3, so the list view keeps a
        // separate recycle pool per layout.
        return 4;
    }

    /**
     * Marks which messages show their time by keeping separate anchors for received messages
     * (startTime) and my messages (startTimeMine), plus the latest anchor of each side. A message
     * is marked when it is the first in the list, or when it is more than 5 minutes past its own
     * side's anchor and also more than 5 minutes past the other side's latest anchor. For example:
     * received at 10:00 is marked, mine at 10:03 is not (3 minutes), received at 10:07 is not (4
     * minutes after 10:03), and received at 10:09 is marked and becomes the new anchor.
     */
    public HashMap<String, Boolean> calculateShowTimeItem(List<RoomMsg> coll) {
        if (coll == null) return showTimeMap;
        // A zero anchor means no message of that side has been seen yet.
        long startTime = 0;
        long startTimeMine = 0;
        long tempNormalTime = 0;
        long tempMineTime = 0;
        // The window is 300000 milliseconds.
        long startTimeRange = 5 * 60 * 1000;// 5 minutes
        long tempTime;
        // Only true is ever stored, so an unmarked message has no entry, and marks from an earlier
        // run survive a recompute.
        boolean isShowTime = true;
        for (int i = 0; i < coll.size(); i++) {
            RoomMsg entity = coll.get(i);
            // The first message is always marked and seeds the anchor of its own side only.
            if (i == 0) {
                if ("1".equals("" + entity.getFromMe())) {
                    startTimeMine = TimeUtils.getTimeMillis(entity.getTime());
                    tempMineTime = startTimeMine;
                } else {
                    startTime = TimeUtils.getTimeMillis(entity.getTime());
                    tempNormalTime = startTime;
                }
                showTimeMap.put(entity.getMessageid(), isShowTime);

            } else {

                tempTime = TimeUtils.getTimeMillis(entity.getTime());

                if ("1".equals("" + entity.getFromMe())) {

                    // The first message of mine after received ones is marked only if it is more
                    // than 5 minutes after the first received anchor. Because its own anchor then
                    // equals its time, the check below cannot mark it again.
                    if (startTimeMine == 0) {
                        startTimeMine = tempTime;
                        tempMineTime = startTimeMine;

                        if (tempTime - startTime > startTimeRange) {
                            showTimeMap.put(entity.getMessageid(), isShowTime);
                        }
                    }
                    if (startTimeMine != 0 && tempTime - startTimeMine > startTimeRange) {
                        if (tempTime - tempNormalTime > startTimeRange) {
                            startTimeMine = tempTime;
                            showTimeMap.put(entity.getMessageid(), isShowTime);
                            tempMineTime = startTimeMine;
                        }
                    }
                } else {
                    // The first received message after mine only sets the received anchor and is
                    // not marked on this path.
                    if (startTime == 0) {
                        startTime = tempTime;
                        tempNormalTime = startTime;
                    }
                    if (startTime != 0 && tempTime - startTime > startTimeRange) {
                        if (tempTime - tempMineTime > startTimeRange) {
                            startTime = tempTime;
                            showTimeMap.put(entity.getMessageid(), isShowTime);
                            tempNormalTime = startTime;
                        }
                    }
                }
            }
        }
        return showTimeMap;
    }

    /**
     * Reuses convertView only when its tag holds the holder class for this row's type. Otherwise
     * it inflates the layout and builds a new holder. It then sets time visibility, hides rows
     * from users blocked by me, and binds the content for the type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RoomMsg msg = getItem(position);
        int type = getItemViewType(position);
        ViewHolderSend viewHolderSend = null;
        ViewHolderRevChat viewHolderRevChat = null;
        ViewHolderGCTips viewHolderGCTips = null;
        ViewHolderRetract viewHolderRetract = null;
        // A recycled view from another layout carries the wrong holder, so it is dropped and
        // inflated anew instead of failing the casts below.
        if (convertView != null) {
            switch (type) {
                case 0:
                    if (!(convertView.getTag() instanceof ViewHolderSend))
                        convertView = null;
                    break;
                case 1:
                    if (!(convertView.getTag() instanceof ViewHolderRevChat))
                        convertView = null;
                    break;
                case 2:
                    if (!(convertView.getTag() instanceof ViewHolderGCTips))
                        convertView = null;
                    break;
                case 3:
                    if(!(convertView.getTag() instanceof ViewHolderRetract))
                        convertView = null;
                    break;
            }
        }
        if (convertView == null)
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.item_message_send, parent, false);
                    viewHolderSend = new ViewHolderSend();
                    viewHolderSend.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                    viewHolderSend.sdvAvatar = ViewUtils.findViewById(convertView, R.id.sdvAvatar);
                    viewHolderSend.pbResend = ViewUtils.findViewById(convertView, R.id.pbResend);
                    viewHolderSend.btnResend = ViewUtils.findViewById(convertView, R.id.btnResend);
                    viewHolderSend.tvContent = ViewUtils.findViewById(convertView, R.id.tvContent);
                    // Auto-linking is applied once at inflation, governed by a resource flag.
                    if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
                        viewHolderSend.tvContent.setAutoLinkMask(Linkify.ALL);
                    }
                    viewHolderSend.tvHintTips = ViewUtils.findViewById(convertView, R.id.tvHintTips);
                    viewHolderSend.sdvAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // My own avatar always opens my profile page, whatever message the row
                            // holds.
                            CorePageManager.getInstance().openPage(context, "MyProfileActivity", null);
                        }
                    });
                    convertView.setTag(viewHolderSend);
                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.item_message_chatroom_receive, parent, false);
                    viewHolderRevChat = new ViewHolderRevChat();
                    viewHolderRevChat.lnlReceive = ViewUtils.findViewById(convertView, R.id.lnlReceive);
                    viewHolderRevChat.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                    viewHolderRevChat.sdvAvatar = ViewUtils.findViewById(convertView, R.id.sdvAvatar);
                    // This listener holds the message bound at inflation; it is replaced on every
                    // bind further down, so a recycled row opens the right user.
                    viewHolderRevChat.sdvAvatar.setOnClickListener(new HeadOnClickListener(msg));
                    viewHolderRevChat.tvUserName = ViewUtils.findViewById(convertView, R.id.tvUserName);
                    viewHolderRevChat.tvContent = ViewUtils.findViewById(convertView, R.id.tvContent);
                    if (ViewUtils.getBoolean(R.bool.message_text_auto_link)) {
                        viewHolderRevChat.tvContent.setAutoLinkMask(Linkify.ALL);
                    }
                    convertView.setTag(viewHolderRevChat);
                    break;
                case 2:
                    // The parent list is set not clickable whenever a creation tip row is
                    // inflated.
                    parent.setClickable(false);
                    convertView = mInflater.inflate(R.layout.item_message_chatroom_gc_create_tips, parent, false);
                    viewHolderGCTips = new ViewHolderGCTips();
                    viewHolderGCTips.rootView = convertView.findViewById(R.id.group_chat_tips);
                    viewHolderGCTips.tvOwner = convertView.findViewById(R.id.who_created); // by
                    viewHolderGCTips.tvMembers = convertView.findViewById(R.id.how_many_users); // has X members
                    viewHolderGCTips.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                    convertView.setTag(viewHolderGCTips);
                    break;
                case 3:
                    convertView = mInflater.inflate(R.layout.item_message_common_tips, parent, false);
                    viewHolderRetract = new ViewHolderRetract();
                    viewHolderRetract.tvSendTime = ViewUtils.findViewById(convertView, R.id.tvSendTime);
                    // The retracted layout's text view is tvNote.
                    viewHolderRetract.tvContent = ViewUtils.findViewById(convertView, R.id.tvNote);
                    convertView.setTag(viewHolderRetract);
                    break;
            }
        else
            switch (type) {
                case 0:
                    viewHolderSend = (ViewHolderSend) convertView.getTag();
                    break;
                case 1:
                    viewHolderRevChat = (ViewHolderRevChat) convertView.getTag();
                    break;
                case 2:
                    viewHolderGCTips = (ViewHolderGCTips) convertView.getTag();
                    break;
                case 3:
                    viewHolderRetract = (ViewHolderRetract) convertView.getTag();
                    break;
            }
        // Final copies let the anonymous listeners below reach the holder of this row.
        final ViewHolderSend finalViewHolderSend = viewHolderSend;
        final ViewHolderRevChat finalViewHolderRevChat = viewHolderRevChat;
        final ViewHolderGCTips finalViewHolderGCTips = viewHolderGCTips;
        final ViewHolderRetract finalViewHolderRetract = viewHolderRetract;
        int count = getCount();
        switch (type) {
            case 0:
                // A missing map entry counts as no time shown.
                if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                    viewHolderSend.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSend.tvSendTime.setVisibility(View.GONE);
                }
                // When a window is set and smaller than the list, count equals showSize, so this
                // forces the time on position 0, the oldest visible row. With showSize 30 and only
                // 20 messages, count is 20 and position 10 gets the forced time instead.
                if (showSize > 0 && (showSize - count == position)) {
                    viewHolderSend.tvSendTime.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                    viewHolderRevChat.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRevChat.tvSendTime.setVisibility(View.GONE);
                }
                if (showSize > 0 && (showSize - count == position)) {
                    viewHolderRevChat.tvSendTime.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                    viewHolderGCTips.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderGCTips.tvSendTime.setVisibility(View.GONE);
                }
                if (showSize > 0 && (showSize - count == position)) {
                    viewHolderGCTips.tvSendTime.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (showTimeMap.get(msg.getMessageid()) != null && showTimeMap.get(msg.getMessageid())) {
                    viewHolderRetract.tvSendTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRetract.tvSendTime.setVisibility(View.GONE);
                }
                break;
        }

        // Reset first because a recycled view may have been hidden for a blocked user.
        convertView.setVisibility(View.VISIBLE);
        // The row is hidden only when block_by_me is exactly "1". It still takes a position in the
        // count.
        if (msg.getImUserBean()!=null&& !TextUtils.isEmpty(msg.getImUserBean().getBlock_by_me())) {
            if (msg.getImUserBean().getBlock_by_me().equals("1")) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
        }
        switch (type) {
            case 0:
                PhotoLoader.setMyAvatar(viewHolderSend.sdvAvatar);
                // The time text is set on every bind even when the label is hidden, so toggling
                // visibility needs no rebind.
                viewHolderSend.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
                showContent(msg.getBody(), viewHolderSend.tvContent);
                viewHolderSend.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Maps the send state to the resend button, hint and progress bar. State 1 shows
                // resend only; 1001 adds the request failed hint; 3 and 4 show their hints without
                // resend; 5 hides hint and resend but leaves the progress bar as it is. Any other
                // code is looked up in ErrorInfoManager, and the description is shown with resend
                // when found; otherwise all three are hidden.
                if (1 == msg.getSendState()) {
                    viewHolderSend.btnResend.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.GONE);
                    viewHolderSend.pbResend.setVisibility(View.GONE);
                } else if (1001 == msg.getSendState()) {
                    viewHolderSend.btnResend.setVisibility(View.VISIBLE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.pbResend.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.request_failed);
                } else if (3 == msg.getSendState()) {
                    viewHolderSend.btnResend.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.pbResend.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.tips_blocked_member);
                } else if (4 == msg.getSendState()) {
                    viewHolderSend.btnResend.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                    viewHolderSend.pbResend.setVisibility(View.GONE);
                    viewHolderSend.tvHintTips.setText(R.string.tips_change_privacy);
                }else if (5 == msg.getSendState()){
                    viewHolderSend.tvHintTips.setVisibility(View.GONE);
                    viewHolderSend.btnResend.setVisibility(View.GONE);
                }else {
                    ErrorInfoBean errorInfoBean = ErrorInfoManager.getInstance().getErrorInfo(msg.getSendState());
                    if (errorInfoBean!=null) {
                        viewHolderSend.btnResend.setVisibility(View.VISIBLE);
                        viewHolderSend.tvHintTips.setVisibility(View.VISIBLE);
                        viewHolderSend.pbResend.setVisibility(View.GONE);
                        viewHolderSend.tvHintTips.setText(errorInfoBean.getDesc());
                    } else {
                        viewHolderSend.tvHintTips.setVisibility(View.GONE);
                        viewHolderSend.btnResend.setVisibility(View.GONE);
                        viewHolderSend.pbResend.setVisibility(View.GONE);
                    }
                }
                // The long-press popup is wired only when the recall resource flag is on; it
                // receives this row's message and the host's popup callback.
                if (ViewUtils.getBoolean(R.bool.message_support_recall)) {
                    viewHolderSend.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            MessagePopupWindow mMsgPop = new MessagePopupWindow(context, msg, messagePopCallBack);
                            mMsgPop.show(finalViewHolderSend.tvContent);
                            return true;
                        }
                    });
                }
                // The host performs the resend and decides when to run the Runnable, which swaps
                // the resend button for the progress bar on this row.
                viewHolderSend.btnResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.sendMessageAgain(msg, new Runnable() {
                            @Override
                            public void run() {
                                finalViewHolderSend.btnResend.setVisibility(View.GONE);
                                finalViewHolderSend.pbResend.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
                break;
            case 1:
                // Set on every bind so a recycled row points at the current message's user.
                viewHolderRevChat.sdvAvatar.setOnClickListener(new HeadOnClickListener(msg));
                if (msg.getImUserBean().getGender() == null || "".equals(msg.getImUserBean().getGender())) { // profile incomplete: show placeholder and load it
                    viewHolderRevChat.sdvAvatar.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.main_avartar_failed));
                    RestClient.getUserProfile(msg.getImUserBean().getUserid() + "").enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                            // The fetched profile is written into the message's user bean in
                            // place, so later binds of this message take the else branch.
                            msg.getImUserBean().setUserid(Integer.parseInt(userBean.getAccount().getUsr_id()));
                            if (userBean.getPhoto() != null) {
                                msg.getImUserBean().setPhoto(userBean.getPhoto().getPicture());
                            }
                            // Gender is stored as a string, so after a successful load it is no
                            // longer empty and no further fetch happens.
                            msg.getImUserBean().setGender(userBean.getAccount().getGender() + "");
                            msg.getImUserBean().setAge(userBean.getAccount().getAge());
                            msg.getImUserBean().setUsername(userBean.getAccount().getUsername());
                            msg.getImUserBean().setCountry(userBean.getAccount().getCountry_name());
                            msg.getImUserBean().setState(userBean.getAccount().getState_name());
                            msg.getImUserBean().setCity(userBean.getAccount().getCity());
                            PhotoLoader.setUserAvatar(finalViewHolderRevChat == null ? null : finalViewHolderRevChat.sdvAvatar, msg.getImUserBean().getGender(), msg.getImUserBean().getPhoto(),
                                    !msg.getImUserBean().isOpenProfile());
                            // Lets the host refresh the list now that name and photo are known.
                            mListener.onDataChange();
                        }

                        // Errors leave the bean unchanged, so the placeholder stays and the next
                        // bind tries again.
                        @Override
                        public void onError(BaseBean errorBean) {
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }
                    });
                } else {
                    PhotoLoader.setUserAvatar(viewHolderRevChat.sdvAvatar, msg.getImUserBean().getGender(), msg.getImUserBean().getPhoto(), !msg.getImUserBean().isOpenProfile());
                    // The photo value is kept as the avatar view's tag.
                    viewHolderRevChat.sdvAvatar.setTag(msg.getImUserBean().getPhoto());
                }
                viewHolderRevChat.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
                viewHolderRevChat.tvUserName.setText(formatBaseInfo(msg));
                showContent(msg.getBody(), viewHolderRevChat.tvContent);
                viewHolderRevChat.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 2:
                // The tip row is hidden unless group data with a non-empty owner is present.
                if (groupChatBean != null) {
                    if (!TextUtils.isEmpty(groupChatBean.getOwner())) {
                        viewHolderGCTips.rootView.setVisibility(View.VISIBLE);
                        // With an empty body, the text is generated as "owner created the group"
                        // plus a member count; otherwise the body is shown in the member line and
                        // the owner line is hidden.
                        if (TextUtils.isEmpty(msg.getBody())) {
                            viewHolderGCTips.tvOwner.setVisibility(View.VISIBLE);
                            // The owner is compared with the current user's name ignoring case, so
                            // "Anna" and "anna" both show the "You" form.
                            if (App.getCurrentUser().getUsername().compareToIgnoreCase(groupChatBean.getOwner()) == 0) { // created by the current user
                                viewHolderGCTips.tvOwner.setText(context.getString(R.string.You) + " " + context.getString(R.string.created_the_group));
                            } else {
                                viewHolderGCTips.tvOwner.setText(groupChatBean.getOwner() + " " + context.getString(R.string.created_the_group));
                            }
                            // Counts above 1 use the plural string; 0 and 1 use the singular one.
                            if (groupChatBean.getAdminCount() > 1) {
                                viewHolderGCTips.tvMembers.setText(context.getString(R.string.group_chat_members, "" + groupChatBean.getAdminCount()));
                            } else {
                                viewHolderGCTips.tvMembers.setText(context.getString(R.string.group_chat_member, "" + groupChatBean.getAdminCount()));
                            }
                        } else {
                            viewHolderGCTips.tvOwner.setVisibility(View.GONE);
                            viewHolderGCTips.tvMembers.setText(msg.getBody());
                        }
                        viewHolderGCTips.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
                    } else {
                        viewHolderGCTips.rootView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolderGCTips.rootView.setVisibility(View.GONE);
                }
                break;
            case 3:
                viewHolderRetract.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
                // With no user bean on a message from someone else, the note text is not set on
                // this bind.
                if (msg.getFromMe() == 1) {
                    viewHolderRetract.tvContent.setText(R.string.You_recall);
                } else {
                    if (msg.getImUserBean() != null) {
                        String note = String.format(context.getString(R.string.XXX_recall), msg.getImUserBean().getUsername());
                        viewHolderRetract.tvContent.setText(note);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * A null body is shown as empty text; others are passed through HtmlEncode.EncodeCesToChars
     * first.
     */
    public void showContent(String str, TextView txt) {
        if (str == null) str = "";
        txt.setText(HtmlEncode.EncodeCesToChars(str));
    }

    /**
     * Recomputes over the whole list. Existing marks stay because the map only gains entries.
     */
    public void add(RoomMsg messageBean) {
        msgList.add(messageBean);
        calculateShowTimeItem(msgList);
    }

    /**
     * Marks are computed on the older batch alone before it is prepended, so the batch's first
     * message is always marked and its anchors ignore newer messages. The parameter shadows the
     * field; this.msgList is the adapter's list.
     */
    public void addHistoryAll(int position, List<RoomMsg> msgList) {
        calculateShowTimeItem(msgList);
        this.msgList.addAll(0, msgList);
    }

    /**
     * Recomputes over the current list, for callers that changed it directly.
     */
    public void calculateShowTimeItem() {
        calculateShowTimeItem(msgList);
    }

    /**
     * Only the list is emptied; time marks for old message ids remain in the map.
     */
    public void clearHistoryAll() {
        msgList.clear();
    }

    /**
     * Returns the live list, so edits by the caller change what the adapter shows.
     */
    public List<RoomMsg> getMsgList() {
        return msgList;
    }

    /**
     * Only the sent and received holders assign the avatar view.
     */
    private static class BaseHolder {
        public SimpleDraweeView sdvAvatar;
    }

    /**
     * Filled when item_message_send is inflated for type 0 rows.
     */
    protected class ViewHolderSend extends BaseHolder {
        public TextView tvUserName;
        public TextView tvSendTime;
        public TextView tvContent;
        public TextView tvHintTips;
        public Button btnResend;
        public ProgressBar pbResend;
    }

    /**
     * Filled when the received layout is inflated for type 1 rows.
     */
    protected class ViewHolderRevChat extends BaseHolder {
        public TextView tvUserName;
        public TextView tvBasicInfo;
        public TextView tvSendTime;
        public TextView tvContent;
        public LinearLayout lnlReceive;
    }

    /**
     * rootView is the tip container that is hidden when group data is absent.
     */
    protected class ViewHolderGCTips extends BaseHolder {
        public ViewGroup rootView;
        public TextView tvOwner;
        public TextView tvMembers;
        public TextView tvSendTime;
    }

    /**
     * tvContent holds the retracted note text.
     */
    protected class ViewHolderRetract extends BaseHolder {
        public TextView tvContent;
        public TextView tvSendTime;
    }

    /**
     * sendMessageAgain receives the message and a Runnable that switches the row to its progress
     * state; onDataChange is called after a profile load has updated a message's user bean.
     */
    public interface OnMessageSendListener {
        void sendMessageAgain(RoomMsg bean, Runnable callback);

        void onDataChange();
    }

    /**
     * Reads the user bean at click time, so details filled by a profile load are used.
     */
    class HeadOnClickListener implements View.OnClickListener {
        private RoomMsg entity;

        public HeadOnClickListener(RoomMsg entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            message(entity.getImUserBean());
        }
    }

    /**
     * Opens the profile of the given chat user through AdapterUtils.
     */
    private void message(IMUserBean chatRoomUser) {
        AdapterUtils.openUserProfileActivity(context, chatRoomUser);
    }

    /**
     * Returns the username, or an empty string when it is empty; the user bean must not be null.
     */
    private String formatBaseInfo(RoomMsg entity) {
        StringBuilder str = new StringBuilder();
        str.append(TextUtils.isEmpty(entity.getImUserBean().getUsername()) ? "" : entity.getImUserBean().getUsername());
        return str.toString();
    }
}
