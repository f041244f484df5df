/*
 * Shows the same profile rows as the connection list, optionally preceded by one dismissible
 * header row. When hasHeader is true, adapter position 0 is the header and each later position p
 * maps to data index p - 1. getItemCount, getItemViewType and the public onBindViewHolder all
 * apply this same offset. Tapping the header's delete view clears hasHeader, refreshes the list
 * and records a flag through CacheUtils. Tapping a row's content opens that profile and calls
 * hidePoint with the row's data index, while its chat icon opens a chat.
 */
package com.norrovel.dating.connection.adapter.scorpio;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MutualAdapter extends ConnectionBaseAdapter<UserProfileItemBean> {
    private Context mContext;
    /**
     * The same list reference is passed to the base adapter and kept here for the header-offset
     * lookups in onBindViewHolder and getItemCount.
     */
    private List<UserProfileItemBean> data;
    private LayoutInflater mLayoutInflater;
    /**
     * This is mutable state: the header's delete click sets it to false, which shrinks the item
     * count and shifts every row's index mapping.
     */
    private boolean hasHeader = false;
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    public MutualAdapter(Context context, List<UserProfileItemBean> data, boolean hasHeader) {
        super(data);
        this.mContext = context;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(context);
        this.hasHeader = hasHeader;
    }

    /**
     * Left empty because the position-based override below does all of the binding itself,
     * including the header offset.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder baseViewHolder, UserProfileItemBean model, int position) {
    }

    @Override
    public void onBindViewHolder(BaseAdapter.BaseViewHolder holderInput, int position) {
        // The header row needs no per-item binding, so only profile rows enter this block.
        if (!(holderInput instanceof ItemHeaderViewHolder)) {
            MutualItemViewHolder holder = (MutualItemViewHolder) holderInput;
            UserProfileItemBean model;
            // With a header, adapter position 3 binds data index 2. Without one, the two are
            // equal.
            if (hasHeader) {
                model = data.get(position - 1);
                holder.mUserProfileItemBean = model;
                holder.position = position - 1;
            } else {
                model = data.get(position);
                holder.mUserProfileItemBean = model;
                holder.position = position;
            }
            PhotoLoader.setUserAvatar(holder.sdvAvatar, model.getGender(), model.getPicture(), true);
            holder.sdvAvatar.setClickable(false);
            holder.tvUsername.setText(model.getUsername());
            String address = StringUtils.getAddressString(model.getCountry(), model.getState(), model.getCity());
            String age = model.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(model.getGender(), "");
            holder.tvAgeAndRegion.setText(age + ", " + gender + ", " + address);
            // holder.position is the data index, without the header offset
            if (holder.position == mData.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (model.getProfileHidden()) {
                holder.tvAgeAndRegion.setVisibility(View.GONE);
            } else {
                holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            }
            if (!model.isSeen()) {
                showRedPoint(holder.sdvAvatar, 1);
            } else {
                showRedPoint(holder.sdvAvatar, 0);
            }
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns ITEM_TYPE_HEADER only for position 0 while hasHeader is true.
        // Everything else becomes a profile row.
        if (viewType == ITEM_TYPE_HEADER) {
            return new ItemHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mutual_header, parent, false));
        } else {
            // Profile rows reuse the layout of the plain connection list, so the injected ids must
            // exist in item_connection_scorpio.
            return new MutualItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_connection_scorpio, parent, false));
        }
    }

    /**
     * Row holder for profile items. Its position field holds the data index, not the adapter
     * position.
     */
    public class MutualItemViewHolder extends BaseViewHolder {
        public UserProfileItemBean mUserProfileItemBean;
        public int position;
        @BindViewById
        private View divider;
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public ImageView ivChat;
        @BindViewById
        public TextView tvUsername;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public TextView tvLiveWith;
        @BindViewById
        public DrawableCenterTextView tvMessage;
        @BindViewById
        public LinearLayout lnlLikeEachOther;

        public MutualItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Two click targets are handled: the chat icon and the row content. Both are guarded
         * against rapid repeat taps.
         */
        @OnClickEvent(ids = {"ivChat", "lnlContent"})
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.ivChat) {
                IntentUtils.toChat(mContext, mUserProfileItemBean);
            } else if (viewId == R.id.lnlContent) {
                IntentUtils.toUserProfile(mContext, mUserProfileItemBean);
                // The data index stored at bind time is passed to hidePoint, so the header offset
                // is already removed here.
                hidePoint(position);
            }
        }
    }

    /**
     * Holder for the single header row, whose only handled click is the delete view.
     */
    public class ItemHeaderViewHolder extends BaseViewHolder {

        @BindViewById
        private TextView verifyBtn;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "iv_delete")
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.iv_delete) {
                // The flag must be cleared before notifyDataSetChanged so the refresh recomputes
                // the count and view types without the header. With 5 items the count drops from 6
                // to 5, and position 0 becomes the first profile.
                hasHeader = false;
                notifyDataSetChanged();
                CacheUtils.getInstance().putShowMutualFollowTip();
            }
        }

    }

    /**
     * The header adds one to the count: 5 profiles with a header gives 6 positions.
     */
    @Override
    public int getItemCount() {
        if (hasHeader) {
            return data.size() + 1;
        } else {
            return data.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return ITEM_TYPE_HEADER;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Creates the avatar badge on first use, caches it in the view's tag and shows it for any
     * nonzero num or hides it for 0. The size is 10 dp converted to pixels.
     */
    private void showRedPoint(View view, int num) {
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            int width = (int) ViewUtil.dip2px(mContext, 10);
            badgeView.setWidth(width);
            badgeView.setHeight(width);
        }
        if (num == 0) {
            badgeView.hide();
        } else {
            badgeView.show();
        }
    }

}
