/*
 * Binds user profile items to list rows. Each row shows an avatar, a username and a line of age,
 * gender label and address, hides its divider on the last row, and puts a badge on the avatar of
 * unseen profiles. The base adapter hands each model and position to the protected
 * onBindViewHolder. The view holder's fields are filled by MasonViewUtils injection in its
 * constructor. Its chat click reads the model stored at bind time, and the badge is built once per
 * avatar view and kept in that view's tag.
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

public class ConnectionAdapterScorpio extends ConnectionBaseAdapter<UserProfileItemBean> {
    private Context mContext;

    public ConnectionAdapterScorpio(Context context, List<UserProfileItemBean> mValue) {
        super(mValue);
        this.mContext = context;
    }

    @Override
    protected void onBindViewHolder(BaseAdapter.BaseViewHolder holderInput, UserProfileItemBean model, int position) {
        // onCreateViewHolder in this class only creates ConnectionItemViewHolder, so this cast
        // holds for every row.
        ConnectionItemViewHolder holder = (ConnectionItemViewHolder) holderInput;
        // The model is kept on the holder so the chat click handler opens the profile that this
        // recycled row currently shows.
        holder.mUserProfileItemBean = model;
        holder.position = position;
        PhotoLoader.setUserAvatar(holder.sdvAvatar, model.getGender(), model.getPicture(), true);
        holder.sdvAvatar.setClickable(false);
        holder.tvUsername.setText(model.getUsername());
        String address = StringUtils.getAddressString(model.getCountry(), model.getState(), model.getCity());
        String age = model.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(model.getGender(), "");
        // The line joins the three parts with ", ". For age "25", a gender label "Female" and
        // address "Oslo" it reads "25, Female, Oslo". The gender lookup passes "" as its fallback,
        // so an unmatched gender gives "25, , Oslo".
        holder.tvAgeAndRegion.setText(age + ", " + gender + ", " + address);
        // The last item has no divider under it: with 5 items, position 4 gets GONE. Both branches
        // are set because recycled holders keep the visibility from their previous row.
        if (position == mData.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // A hidden profile hides the whole info line, though its text is still set above.
        if (model.getProfileHidden()) {
            holder.tvAgeAndRegion.setVisibility(View.GONE);
        } else {
            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
        }
        // Unseen profiles get the badge, seen ones have it hidden. Both calls are needed so a
        // recycled avatar does not keep a stale badge.
        if (!model.isSeen()) {
            showRedPoint(holder.sdvAvatar, 1);
        } else {
            showRedPoint(holder.sdvAvatar, 0);
        }
    }

    public class ConnectionItemViewHolder extends BaseViewHolder {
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

        public ConnectionItemViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        /**
         * Only ivChat is wired here. isFastClick drops rapid repeat taps before any navigation
         * happens.
         */
        @OnClickEvent(ids = "ivChat")
        public void onClickEvent(View view) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.ivChat) {
                IntentUtils.toChat(mContext, mUserProfileItemBean);
            }
        }
    }

    /**
     * Inflates with the parent for layout params but without attaching, leaving the RecyclerView
     * to add the row itself.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConnectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_connection_scorpio, parent, false));
    }

    /**
     * Shows the badge when num is nonzero and hides it when num is 0. The BadgeView is created on
     * first use and cached in the view's tag, so the avatar's tag must not be used for anything
     * else.
     */
    private void showRedPoint(View view, int num) {
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setBadgePosition(2);
            badgeView.setBadgeMargin(0);
            // 10 dp is converted to pixels and truncated by the cast, giving a square badge: at
            // density 2 that is 20 by 20 px.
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
