/*
 * Binds the list of blocked users to RecyclerView rows. Each row shows an avatar and a username.
 * For visible profiles it also shows an age, gender and address line and an optional living-with
 * line. Each holder remembers the position it was last bound to, and its click handlers pass that
 * position to an OnRecyclerViewListener. The caller then maps the position back into its own list
 * to open the profile or unblock the user.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this starting list with the caller's list, so the adapter reads the
     * caller's list directly and later changes to it appear on the next bind.
     */
    private List<UserProfileItemBean> blockList = new ArrayList<UserProfileItemBean>();
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public BlockListAdapter(Context context, List<UserProfileItemBean> blockList) {
        this.blockList = blockList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_block_list, parent, false);
        return new BlockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        BlockViewHolder holder = (BlockViewHolder) vHolder;
        // Stored so the click handlers can report which row was tapped without looking up the
        // adapter position.
        holder.position = position;
        UserProfileItemBean data = blockList.get(position);
        // The hidden flag is passed to the loader as well, so a hidden profile can get a different
        // avatar from a visible one.
        PhotoLoader.setUserAvatar(holder.sdvPhoto, data.getGender(), data.getProfileHidden(), data.getPicture());
        holder.tvUsername.setText(data.getUsername());
        // Hidden profiles show only the avatar and the name, and both detail lines are removed
        // from the layout.
        if (data.getProfileHidden()) {
            holder.tvAgeAndRegion.setVisibility(View.GONE);
            holder.tvLivingWith.setVisibility(View.GONE);
        } else {
            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(data.getDisability(),
                    ",", "");
            holder.tvLivingWith.setText(livingWith);
            // The living-with line is shown only when the abbreviation text is not empty and the
            // profile_living_with resource flag is true.
            if (TextUtils.isEmpty(livingWith)) {
                holder.tvLivingWith.setVisibility(View.GONE);
            } else {
                boolean isSupportLivingWith = ViewUtils.getBoolean(R.bool.profile_living_with);
                holder.tvLivingWith.setVisibility(isSupportLivingWith ? View.VISIBLE : View.GONE);
            }

            // Pieces are appended only when they are not empty; for example, age 30, gender label
            // G and address A give "30, G · A".
            String ageAndRegion = "";
            if (!TextUtils.isEmpty(data.getAge())) {
                ageAndRegion += data.getAge();
            }
            String gender = MustacheManager.getInstance().getGender().getData(data.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                ageAndRegion += ", " + gender;
            }
            String address = StringUtils.getAddressString(data.getCountry(), data.getState(), data.getCity());

            if (!TextUtils.isEmpty(address)) {
                ageAndRegion += " · " + address;
            }
            holder.tvAgeAndRegion.setText(ageAndRegion);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list or an empty list both give 0 rows.
        return blockList == null || blockList.size() <= 0 ? 0 : blockList.size();
    }

    class BlockViewHolder extends RecycleBaseViewHolder {
        public int position;
        @BindViewById
        public SimpleDraweeView sdvPhoto;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLivingWith;

        public BlockViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Calls the listener without a null check, so setListener must be called before rows can
         * be tapped.
         */
        @OnClickEvent(ids = {"lnlRootView", "btUnblock"})
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.lnlRootView) {
                onRecyclerViewListener.onItemClick(position);
            } else if (id == R.id.btUnblock) {
                onRecyclerViewListener.onButtonClick(position);
            }
        }

        /**
         * Returns false when no listener is set, so the long press is not consumed.
         */
        @OnLongClickEvent(ids = "flQuestion")
        public boolean onLongClick(View view) {
            boolean handle = false;

            if (onRecyclerViewListener != null) {
                handle = onRecyclerViewListener.onItemLongClick(position);
            }

            return handle;
        }

    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);

        void onButtonClick(int position);
    }
}
