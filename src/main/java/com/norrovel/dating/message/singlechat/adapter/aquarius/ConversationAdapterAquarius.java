/*
 * Adjusts the base conversation adapter in four ways. Child rows are inflated from
 * item_conversion_aquarius, and the photo-verified badge follows the user's flag. Row and delete
 * clicks are routed to this adapter as the listener, and unread counts go through the base
 * overload with fixed arguments.
 */
package com.norrovel.dating.message.singlechat.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.message.R;
import com.norrovel.dating.message.adapter.BaseRealmAdapter;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.IMUser;
import com.norrovel.dating.message.singlechat.adapter.ConversationAdapter;
import com.norrovel.dating.message.singlechat.adapter.ConversationBaseAdapter;

import java.util.List;

/**
 * Conversation adapter for Aquarius.
 */

public class ConversationAdapterAquarius extends ConversationAdapter {

    public ConversationAdapterAquarius(Context context, MessageDao messageDao, List<IMUser> dataList) {
        super(context, messageDao, dataList);
    }

    @Override
    public BaseRealmAdapter.BaseViewHolder getChildViewHolder(ViewGroup parent) {
        // The view is inflated against the parent but not attached (false), so the parent's layout
        // params apply while the RecyclerView adds the view itself.
        return new ConversationBaseAdapter.ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_conversion_aquarius, parent, false));
    }

    @Override
    public void showPhotoVerify(ConversationBaseAdapter.ChildViewHolder textViewHolder, IMUser imUser) {
        // ivPhoto may be missing from the layout, in which case nothing changes. The badge shows
        // only when getIsVerifyPhoto() is exactly 1.
        if (textViewHolder.ivPhoto != null) {
            if (1 == imUser.getIsVerifyPhoto()) {
                textViewHolder.ivPhoto.setVisibility(View.VISIBLE);
            } else {
                textViewHolder.ivPhoto.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener(RecyclerView.ViewHolder holder, int position) {
        // With no listener registered, no click handlers are set, so the rows stay unclickable.
        if (null == mListener) return;
        if (holder instanceof ConversationBaseAdapter.ChildViewHolder) {
            ConversationBaseAdapter.ChildViewHolder textViewHolder = (ConversationBaseAdapter.ChildViewHolder) holder;
            // The position is stored as a tag on both the row and the delete icon, so the shared
            // onClick in this adapter can tell which row was tapped.
            textViewHolder.itemView.setTag(position);
            textViewHolder.itemView.setOnClickListener(this);

            textViewHolder.ivDelete.setTag(position);
            textViewHolder.ivDelete.setOnClickListener(this);
        }
    }

    @Override
    public void showUnreadNum(ConversationBaseAdapter.ChildViewHolder textViewHolder, IMUser imUser) {
        // Delegates to the four-argument overload with 4 and true.
        showUnreadNum(textViewHolder, imUser, 4, true);
    }
}
