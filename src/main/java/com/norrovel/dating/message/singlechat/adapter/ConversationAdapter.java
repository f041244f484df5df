/*
 * Binds IMUser rows, with an optional header row, into a RecyclerView. For each child row,
 * onBindViewHolder fills the views from the IMUser and asks messageDao for that user's last
 * message to decide on the failed mark. It then tags the row and delete views with the position
 * and makes the adapter itself their click listener. mContext, messageDao, headerView, mListener
 * and getItem are inherited and only used here.
 */
package com.norrovel.dating.message.singlechat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.constant.im.MsgType;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.model.Msg;

import java.util.List;

/**
 * One row per conversation: the user's avatar, name, latest message (its kind for photos, winks
 * and album messages), time and unread count; a failed last message shows its mark.
 */
public class ConversationAdapter extends ConversationBaseAdapter {

    public ConversationAdapter(Context context, MessageDao messageDao, List<IMUser> dataList) {
        super(context, messageDao, dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header row is the inherited headerView as it is, so onBindViewHolder gives it no
            // binding.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return getChildViewHolder(parent);
    }

    public BaseRealmAdapter.BaseViewHolder getChildViewHolder(ViewGroup parent) {
        return new ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Listeners and position tags are set again on every bind because holders are reused for
        // other positions.
        onBindViewHolder(holder, getItem(position), position);
        initListener(holder, position);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, IMUser imUser, int position) {
        // Returning early leaves a recycled row showing its previous user. The header's holder
        // also lands here and is skipped.
        if (!(holder instanceof ChildViewHolder) || imUser == null || !imUser.isValid()) {
            return;
        }
        ChildViewHolder h = (ChildViewHolder) holder;
        PhotoLoader.setUserAvatar(h.sdvAvatar, imUser.getGender(), imUser.getPhoto(), imUser.getUsername(), !imUser.isOpenProfile());
        h.tvUsername.setText(imUser.getUsername());
        h.tvMessage.setText(getMessageText(imUser));
        // A null time gets an empty string, so a reused row does not keep the last user's time.
        h.tvTime.setText(imUser.getTime() == null ? "" : TimeUtils.transformTimeOutSide(imUser.getTime()));
        // These views are null-checked because a holder may lack them. tvUnreadMessage and the
        // username, message and time views are used without a check.
        if (h.ivGold != null) {
            h.ivGold.setVisibility(imUser.isGold() ? View.VISIBLE : View.GONE);
        }
        if (h.ivOnline != null) {
            h.ivOnline.setVisibility("1".equals(imUser.getOnline()) ? View.VISIBLE : View.GONE);
        }
        if (h.ivFailed != null) {
            // The mark reads the database on every bind. Only a send state of -2, the failed one,
            // shows it; no last message hides it.
            Msg last = messageDao.getLastMsg(imUser.getImUserID());
            h.ivFailed.setVisibility(last != null && -2 == last.getSendState() ? View.VISIBLE : View.GONE);
        }
        showPhotoVerify(h, imUser);
        showUnreadNum(h, imUser);
    }

    /** The latest message as the list shows it. */
    protected String getMessageText(IMUser imUser) {
        // The type is compared against MsgType names, so a null or unknown type falls through to
        // the body text.
        String type = imUser.getMessage_type();
        if (MsgType.TYPE.IMAGE.toString().equals(type)) {
            return ViewUtils.getString(R.string.label_photo);
        } else if (MsgType.TYPE.WINK.toString().equals(type)) {
            return ViewUtils.getString(R.string.wink_message);
        } else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(type)) {
            return ViewUtils.getString(R.string.wink_been_deleted_message, imUser.getUsername());
        } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(type)) {
            return ViewUtils.getString(R.string.label_private_album_request, imUser.getUsername());
        } else if (MsgType.TYPE.RETRACTED.toString().equals(type)) {
            // An is_from_me of "1" means the user recalled the message themselves; any other value
            // names the other user.
            return "1".equals(imUser.getIs_from_me()) ? ViewUtils.getString(R.string.You_recall)
                    : ViewUtils.getString(R.string.XXX_recall, imUser.getUsername());
        }
        // A null or empty body shows as an empty string.
        return TextUtils.isEmpty(imUser.getBody()) ? "" : imUser.getBody();
    }

    /** Clicks on the row and on its delete button go to the item click listener. */
    public void initListener(RecyclerView.ViewHolder holder, int position) {
        if (mListener == null || !(holder instanceof ChildViewHolder)) {
            return;
        }
        ChildViewHolder h = (ChildViewHolder) holder;
        // The shared onClick (this) reads this tag to learn which row, or which row's delete
        // button, was tapped.
        h.itemView.setTag(position);
        h.itemView.setOnClickListener(this);
        if (h.ivDelete != null) {
            h.ivDelete.setTag(position);
            h.ivDelete.setOnClickListener(this);
        }
    }

    public void showPhotoVerify(ChildViewHolder textViewHolder, IMUser imUser) {
        if (textViewHolder.ivVerify != null) {
            textViewHolder.ivVerify.setVisibility(1 == imUser.getIsVerifyPhoto() ? View.VISIBLE : View.GONE);
        }
    }

    public void showUnreadNum(ChildViewHolder textViewHolder, IMUser imUser) {
        // Caps the count at 99 with the number shown. For example, 120 unread shows "99+" and 99
        // shows "99".
        showUnreadNum(textViewHolder, imUser, 99, false);
    }

    /**
     * Shows the unread count, as "max+" above max; hideNumber shows only the mark.
     */
    public void showUnreadNum(ChildViewHolder textViewHolder, IMUser imUser, int max, boolean hideNumber) {
        int count = imUser.getNewMsgCount();
        // Zero or a negative count hides the badge. With hideNumber set, a positive count shows
        // the badge empty.
        if (count <= 0) {
            textViewHolder.tvUnreadMessage.setVisibility(View.GONE);
            return;
        }
        textViewHolder.tvUnreadMessage.setVisibility(View.VISIBLE);
        textViewHolder.tvUnreadMessage.setText(hideNumber ? "" : (count > max ? max + "+" : String.valueOf(count)));
    }
}
