/*
 * Shows one avatar per user profile in a single-type list and opens that user's profile on tap.
 * Each adapter position is the list index, with no extra rows.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class GoldMembersAdapter extends BaseAdapter {

    protected List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    protected Context mContext;
    private LayoutInflater mLayoutInflater;

    public GoldMembersAdapter(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Every view type inflates the same layout, and the footer and filter flags from
        // BaseAdapter play no part here.
        View itemView = mLayoutInflater.inflate(R.layout.item_gold_members, viewGroup, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        // Position maps straight to the list index because no banner, footer or header rows are
        // added.
        UserProfileItemBean itemBean = userProfileItemList.get(i);
        PhotoLoader.setUserAvatar(itemViewHolder.sd_header, itemBean.getGender(), itemBean.getPicture());
        // A fresh listener is set on each bind, so a recycled holder opens the profile of the bean
        // it now shows and not an earlier one.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(!ViewUtils.isFastClick()) {
                    IntentUtils.toUserProfile(mContext, itemBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike BrowseAdapter there is no null check, so the list given to the constructor must
        // not be null.
        return userProfileItemList.size();
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        public SimpleDraweeView sd_header;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

    }

}
