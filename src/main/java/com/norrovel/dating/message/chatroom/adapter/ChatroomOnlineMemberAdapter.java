/*
 * Shows a chatroom's online members as avatar rows, with an extra tips row at position 0 that
 * takes no list entry. Row position p binds member p - 1, and the item count adds one for that
 * tips row. SIMPLE mode hides usernames and caps the count, while NORMAL shows names and every
 * member. Tapping a member's avatar opens that user's profile through IntentUtils.
 */
package com.norrovel.dating.message.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.message.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 聊天室在线用户
 */

public class ChatroomOnlineMemberAdapter extends BaseAdapter<UserProfileItemBean> {
    /**
     * Display modes passed to the constructor: SIMPLE hides names and limits the row count in
     * getItemCount, while NORMAL shows names and all members.
     */
    public static final int SIMPLE = 0;
    public static final int NORMAL = 1;
    private int type = SIMPLE;
    private Context context;

    public ChatroomOnlineMemberAdapter(Context context, List<UserProfileItemBean> datas, int type) {
        super(datas);
        this.context = context;
        this.type = type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, int position) {
        // position 0 shows the online tips instead of a member
        UserProfileItemBean item = null;
        // Rows after the first are shifted down by one into mData, so position 1 binds
        // mData.get(0); row 0 keeps a null item.
        if (position != 0) {
            item = mData.get(position - 1);
        }
        onBindViewHolder(baseHolder, item, position);
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, final UserProfileItemBean item, int position) {
        UserViewHolder viewHolder = (UserViewHolder) baseHolder;
        // A null item marks the tips row, so only the tips text is shown and no click listener is
        // attached.
        if (item == null) {
            viewHolder.header.setVisibility(View.GONE);
            viewHolder.userName.setVisibility(View.GONE);
            viewHolder.onlineTips.setVisibility(View.VISIBLE);
        } else {
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.userName.setVisibility(View.VISIBLE);
            viewHolder.onlineTips.setVisibility(View.GONE);

            // The signed-in user's row uses the locally known avatar instead of the item's
            // picture; a missing picture passes null as the URL.
            if (App.getCurrentUser().getUsr_id().equals(item.getUsr_id())) {
                PhotoLoader.setMyAvatar(viewHolder.header);
            } else {
                PhotoLoader.setUserAvatar(viewHolder.header,
                        item.getGender() + "",
                        item.getPicture() != null ? item.getPicture().getPicture() : null);
            }
            viewHolder.userName.setText(item.getUsername());

            if (type == NORMAL) {
                viewHolder.userName.setVisibility(View.VISIBLE);
            } else if (type == SIMPLE) {
                viewHolder.userName.setVisibility(View.GONE);
            }
            viewHolder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.toUserProfile(context, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the tips row. Example: 10 members in SIMPLE mode give 11, capped to 6, so
        // the tips row plus the first five members. An empty list gives 1, the tips row alone.
        int count = mData.size() + 1;
        if (type == SIMPLE && count > 6) {
            count = 6;
        }
        return count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_online_member, parent, false));
    }

    /**
     * Fields are filled by MasonViewUtils from the layout ids named in each annotation, so
     * renaming a layout id requires updating the matching annotation.
     */
    private static class UserViewHolder extends BaseViewHolder {
        @BindViewById(id = "sdvAvatar")
        SimpleDraweeView header;
        @BindViewById(id = "tvUsername")
        TextView userName;
        @BindViewById(id = "onlineTips")
        TextView onlineTips;

        public UserViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(itemView.getContext()).inject(this, itemView);
        }
    }
}
