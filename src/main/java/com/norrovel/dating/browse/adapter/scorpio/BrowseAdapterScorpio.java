/*
 * Binds user profiles into RecyclerView tiles whose size comes from an item width that the caller
 * must set through setItemWidth before any holder is created. Each tile shows the avatar under a
 * mask drawable, the username, a gold badge and an online dot. The signed-in user's own entry gets
 * a different mask and loads its photo through PhotoLoader.setMyAvatar. Tapping a tile opens that
 * profile.
 */
package com.norrovel.dating.browse.adapter.scorpio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterScorpio extends BaseAdapter {

    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Sizes are only applied when a holder is created, so changing this later does not resize
     * tiles that already exist; the default of 0 gives zero-size tiles.
     */
    private int itemWidth;

    public BrowseAdapterScorpio(Context context, List<UserProfileItemBean> userProfileItemList) {
        mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Tile height is the width times a fixed factor, truncated to an int, e.g. a width of 200
        // gives a height of 190.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 0.95105651629));
        View rootView = mLayoutInflater.inflate(R.layout.item_browse_scorpio, parent, false);
        rootView.setLayoutParams(params);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        // The cast requires the username view to sit in a FrameLayout in item_browse_scorpio; its
        // width becomes itemWidth / 1.6, truncated, e.g. 200 gives 125.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemViewHolder.tv_username.getLayoutParams();
        layoutParams.width = (int) (itemWidth / 1.6);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // Both ids must be non-null and a current user must exist, since getUsr_id().equals is
        // called on the values they return.
        if (userProfileItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {//我自己
            holder.v_mask.setBackground(ViewUtils.getDrawable(R.drawable.item_browse_foreground_me));
            PhotoLoader.setMyAvatar(holder.sdv_header);
        } else {
            holder.v_mask.setBackground(ViewUtils.getDrawable(R.drawable.item_browse_foreground));
            PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), false);
        }
        holder.tv_username.setText(userProfileItemBean.getUsername());
        if (userProfileItemBean.isGolden()) {
            holder.fl_gold.setVisibility(View.VISIBLE);
        } else {
            holder.fl_gold.setVisibility(View.GONE);
        }
        // Only "1" shows the online dot, and getOnline() must be non-null for equals to be called.
        if (userProfileItemBean.getOnline().equals("1")) {
            holder.v_online.setVisibility(View.VISIBLE);
        } else {
            holder.v_online.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this bind's profile, so a recycled
        // tile opens the profile it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }


    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private View v_mask;
        @BindViewById
        private TextView tv_username;
        @BindViewById
        private FrameLayout fl_gold;
        @BindViewById
        private View v_online;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }


}
