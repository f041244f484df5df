/*
 * Binds user profiles into a RecyclerView as cards, optionally preceded by a dismissible header
 * row at adapter position 0. The hasHeader flag drives getItemCount, getItemViewType and the index
 * shift in onBindViewHolder together: while it is true, each card's adapter position is one past
 * its list index. Tapping the header's iv_delete clears the flag, refreshes the whole list and
 * calls CacheUtils.putShowChatWithOneTip; tapping a card opens that user's profile.
 */
package com.norrovel.dating.browse.adapter.pisces;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterPisces extends BaseAdapter {

    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Must stay in step with the rows on screen; setHasHeader does not notify the adapter, so a
     * caller that changes it must refresh the list afterwards.
     */
    private boolean hasHeader;
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;


    public BrowseAdapterPisces(Context context, List<UserProfileItemBean> userProfileItemList, boolean showHeader) {
        mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
        this.hasHeader = showHeader;
    }

    public void setHasHeader(boolean showHeader) {
        this.hasHeader = showHeader;
    }


    /**
     * The layout is chosen from the type returned by getItemViewType, so the header layout is only
     * inflated while hasHeader is true.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (ITEM_TYPE_HEADER == viewType) {
            return new ItemHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_header_pisces, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_browse_pisces, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The header holder needs no per-position data, so nothing is bound for it.
        if (viewHolder instanceof ItemHeaderViewHolder) {
        } else {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            UserProfileItemBean userProfileItemBean;
            // Example: with the header shown, adapter position 1 reads list index 0 and the holder
            // stores 0. Position 0 never gets here because it is the header type.
            if (hasHeader) {
                userProfileItemBean = userProfileItemList.get(position - 1);
                holder.userProfileItemBean = userProfileItemBean;
                holder.position = position - 1;
            } else {
                userProfileItemBean = userProfileItemList.get(position);
                holder.userProfileItemBean = userProfileItemBean;
                holder.position = position;
            }
            holder.userProfileItemBean = userProfileItemBean;
            PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), true);
            holder.tv_name.setText(userProfileItemBean.getUsername());

            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
            String age = userProfileItemBean.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
            // Only age and gender go on the info line; the address gets its own view below so it
            // can be hidden.
            holder.tv_info.setText(age + ", " + gender);

            // The location view is hidden when the joined address is empty, so a card shows no
            // blank line.
            if (!TextUtils.isEmpty(address)) {
                holder.tv_location.setText(address);
                holder.tv_location.setVisibility(View.VISIBLE);
            } else {
                holder.tv_location.setVisibility(View.GONE);
            }
            // The online dot is hidden for every card, whatever the profile's online value.
            holder.point_online.setVisibility(View.GONE);
            // getPhoto_verify() must be non-null because equals is called on it; only "1" shows
            // the verified badge.
            if (userProfileItemBean.getPhoto_verify().equals("1")) {
                holder.iv_photo_verify.setVisibility(View.VISIBLE);
            } else {
                holder.iv_photo_verify.setVisibility(View.GONE);
            }

            if (userProfileItemBean.isGolden()) {
                holder.iv_gold.setVisibility(View.VISIBLE);
            }else {
                holder.iv_gold.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The header adds one row, e.g. 5 profiles give 6 items while hasHeader is true and 5 once it
     * is dismissed.
     */
    @Override
    public int getItemCount() {
        return hasHeader ? userProfileItemList.size() + 1 : userProfileItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only while hasHeader is true; every other position is
        // a profile card.
        if (hasHeader && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    public class ItemHeaderViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private TextView verifyBtn;


        public ItemHeaderViewHolder(View itemView) {
            super(itemView);

        }

        @OnClickEvent(ids = {"iv_delete"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            if (view.getId() == R.id.iv_delete) {
                // The flag is cleared before notifyDataSetChanged so the recount drops the header
                // and every card moves back to its own list index.
                hasHeader = false;
                notifyDataSetChanged();
                CacheUtils.getInstance().putShowChatWithOneTip();
            }
        }

    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private CardView cv_root;
        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private TextView iv_photo_verify;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView tv_location;
        public int position;
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Tapping anywhere on the card opens the bound profile with the source tag "Browse"; rapid
         * repeat taps are ignored.
         */
        @OnClickEvent(ids = "cv_root")
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
        }
    }


}
