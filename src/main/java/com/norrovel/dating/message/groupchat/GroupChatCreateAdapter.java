/*
 * Shows user profiles as rows with an avatar, a name and a check box, and tracks the users picked.
 * select adds or removes a user in selects, keyed by usr_id, redraws the rows and runs
 * onSelectChanged so the caller can update its own view. Rows for users found in members are drawn
 * checked and disabled, whatever selects holds.
 */
package com.norrovel.dating.message.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.message.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users to pick for a group chat (to create, invite or remove): each row shows whether it is
 * chosen; users already in the group are shown chosen and cannot be changed. The chosen users are
 * kept by id, in the order chosen.
 */
public class GroupChatCreateAdapter extends BaseAdapter<UserProfileItemBean> {

    private final Context context;
    private final Runnable onSelectChanged;
    private final Map<String, UserProfileItemBean> members;
    /**
     * The insertion order is the order of picking; a user picked again after removal moves to the
     * end.
     */
    private final LinkedHashMap<String, UserProfileItemBean> selects = new LinkedHashMap<>();

    public GroupChatCreateAdapter(Context context, List<UserProfileItemBean> data, Runnable onSelectChanged,
                                  Map<String, UserProfileItemBean> members) {
        super(data);
        this.context = context;
        this.onSelectChanged = onSelectChanged;
        this.members = members;
    }

    public void setData(List<UserProfileItemBean> data) {
        // Swaps the list without notifying, so the caller must refresh the view.
        this.mData = data;
    }

    public Map<String, UserProfileItemBean> getSelects() {
        return selects;
    }

    /** Chooses the user, or un-chooses one already chosen. */
    public void select(UserProfileItemBean item) {
        // remove returns null when the user was not picked, so a single map operation decides
        // between removing and adding.
        if (selects.remove(item.getUsr_id()) == null) {
            selects.put(item.getUsr_id(), item);
        }
        notifyDataSetChanged();
        changed();
    }

    public void removeSelect(String usrId) {
        // Only the callback runs; the rows are not redrawn, so a visible check box keeps its state
        // until the next refresh.
        selects.remove(usrId);
        changed();
    }

    private void changed() {
        if (onSelectChanged != null) {
            onSelectChanged.run();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_chat_select_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, UserProfileItemBean item, int position) {
        SimpleDraweeView sdvAvatar = (SimpleDraweeView) holder.itemView.findViewById(R.id.sdvAvatar);
        TextView tvUserName = (TextView) holder.itemView.findViewById(R.id.tvUserName);
        CheckBox cbSelect = (CheckBox) holder.itemView.findViewById(R.id.cbSelect);
        PhotoLoader.setUserAvatar(sdvAvatar, item.getGender(), item.getPicture());
        tvUserName.setText(item.getUsername());
        // members may be null; a user counts as a member when the map holds a non-null value for
        // the id.
        boolean member = members != null && members.get(item.getUsr_id()) != null;
        cbSelect.setChecked(member || selects.containsKey(item.getUsr_id()));
        // Disabled for members, so an existing member cannot be unchecked from the row.
        cbSelect.setEnabled(!member);
    }
}
