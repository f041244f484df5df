/*
 * Shows a RecyclerView list of profile cards. Each card has an avatar, name, an age/gender/address
 * line, optional living-with text, photo-verified and gold badges, and a red dot for entries not
 * yet seen. Every row is inflated from one layout, and each holder injects its annotated views in
 * its constructor and keeps the bean from the last bind. Tapping a card opens that bean's profile
 * with the source "Browse", unless ViewUtils.isFastClick returns true. Item ids are the row
 * positions.
 */
package com.norrovel.dating.spark.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.BaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LetsmeetLastRoundAdapterAquarius extends BaseAdapter {
    Context mContext;
    LayoutInflater mLayoutInflater;

    private List<UserProfileItemBean> mListBean;

    /**
     * Keeps the caller's list reference, so changes to that list appear after the adapter is
     * notified. The inflater is created once.
     */
    public LetsmeetLastRoundAdapterAquarius(Context context, List<UserProfileItemBean> listBean) {
        mContext = context;
        mListBean = listBean;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored, so every row gets item_lastround_aquarius.
        View rootView = mLayoutInflater.inflate(R.layout.item_lastround_aquarius, parent, false);
        LetsmeetLastRoundAdapterAquarius.ItemViewHolder matchesItemViewHolder = new LetsmeetLastRoundAdapterAquarius.ItemViewHolder(rootView);
        return matchesItemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base class bind runs first, then this row's views are filled in.
        super.onBindViewHolder(viewHolder, position);
        UserProfileItemBean userProfileItemBean = getItem(position);
        LetsmeetLastRoundAdapterAquarius.ItemViewHolder holder = (LetsmeetLastRoundAdapterAquarius.ItemViewHolder) viewHolder;
        // The bean is stored on the holder so a tap opens the profile of the row currently bound.
        holder.userProfileItemBean = userProfileItemBean;
        PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),true);
        holder.tv_name.setText(userProfileItemBean.getUsername());
        String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
        String age = userProfileItemBean.getAge();
        String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
        // Example: age "25", gender text G and address A give "25, G, A". A hidden profile hides
        // the whole line.
        if (!userProfileItemBean.getProfileHidden()) {
            holder.tv_info.setVisibility(View.VISIBLE);
            holder.tv_info.setText(age + ", " + gender + ", " + address);
        } else {
            holder.tv_info.setVisibility(View.GONE);
        }

        // Living-with text requires a visible profile and the profile_living_with flag.
        if (!userProfileItemBean.getProfileHidden() && mContext.getResources().getBoolean(R.bool.profile_living_with)) {
            String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
            // When can_hide_living is off, text equal to the disability label is cleared, which
            // hides the view below.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) && livingWith.equals(ViewUtils.getString(R.string.label_disability))) {
                livingWith = "";
            }
            if (TextUtils.isEmpty(livingWith)) {
                holder.tv_living_with.setVisibility(View.GONE);
            } else {
                holder.tv_living_with.setText(livingWith);
                holder.tv_living_with.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_living_with.setVisibility(View.GONE);
        }
        // The photo-verify value is the receiver of equals, so it must be non-null. Only "1" shows
        // the badge.
        if (userProfileItemBean.getPhoto_verify().equals("1")) {
            holder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_photo_verify.setVisibility(View.GONE);
        }
        if (userProfileItemBean.isGolden()) {
            holder.iv_gold.setVisibility(View.VISIBLE);
        } else {
            holder.iv_gold.setVisibility(View.GONE);
        }
        // Unseen entries show the red dot. Both states are set because recycled holders may carry
        // an earlier row's state.
        if (userProfileItemBean.isSeen()) {
            holder.redpoint_matches_list.setVisibility(View.GONE);
        } else {
            holder.redpoint_matches_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the held list directly. An index outside 0 to size minus 1 throws.
     */
    public UserProfileItemBean getItem(int position) {
        return mListBean.get(position);
    }

    @Override
    public int getItemCount() {

        return mListBean.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public UserProfileItemBean userProfileItemBean;

        @BindViewById
        private SimpleDraweeView sdv_header;
        @BindViewById
        private ImageView iv_photo_verify;
        @BindViewById
        private CardView cv_root;
        @BindViewById
        private TextView tv_name;
        @BindViewById
        private TextView tv_info;
        @BindViewById
        private TextView point_online;
        @BindViewById
        private TextView redpoint_matches_list;
        @BindViewById
        private ImageView iv_gold;
        @BindViewById
        private ImageView iv_income_verify;
        @BindViewById
        private TextView tv_living_with;


        public ItemViewHolder(View itemView) {
            super(itemView);
            // Injection happens as the holder is constructed, so the annotated fields exist before
            // onBindViewHolder uses them.
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "cv_root")
        public void onClickEvent(View view) {
            if (!ViewUtils.isFastClick()) {
                // Opens the profile of the bean stored at the last bind, passing "Browse" as the
                // source.
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        }
    }
}
