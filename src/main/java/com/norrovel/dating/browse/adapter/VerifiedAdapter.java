/*
 * Shows user profile cards in a RecyclerView through the package's BaseAdapter, with one optional
 * footer row appended after the profiles. onCreateViewHolder picks the card or footer layout from
 * the view type. getItemViewType and getItemCount decide whether the footer row exists.
 * onBindViewHolder fills each card from its UserProfileItemBean, choosing badges and text from
 * bean fields, resource booleans and the adapter's flags. A card tap opens that user's profile
 * unless it comes too fast after the previous click.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class VerifiedAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default with the list it is given.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Gray-scale avatars need both this flag and the app_need_black_white_main_photo resource to
     * be true.
     */
    private boolean supportBlackWhitePhoto = true;
    /**
     * This flag and supportDistance are read at bind time, so a change affects only rows bound
     * afterwards.
     */
    private boolean supportIncomeVerify = false;
    private boolean supportDistance = false;

    public VerifiedAdapter(Context mContext, List<UserProfileItemBean> mUserProfileItemList, boolean supportBlackWhitePhoto) {
        this.mContext = mContext;
        this.userProfileItemList = mUserProfileItemList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.supportBlackWhitePhoto = supportBlackWhitePhoto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecycleBaseViewHolder holder;
        // ITEM_TYPE_NORMAL is a profile row; any other type, which getItemViewType returns as
        // ITEM_TYPE_FOOT, gets the footer layout.
        if (viewType == ITEM_TYPE_NORMAL) {
            View rootView = mLayoutInflater.inflate(R.layout.item_browse_verified, parent, false);
            holder = new ItemViewHolder(rootView);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_scroll_up_view, parent, false);
            // The footer is given full width and wrap-content height, replacing whatever layout
            // params the inflated view had.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            holder = new BaseAdapter.FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {

            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // The footer is only ever the last position beyond the profiles, so a card's position
            // always indexes into the list.
            UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
            holder.userProfileItemBean = userProfileItemBean;

            PhotoLoader.setUserAvatar(holder.sdvPhoto, userProfileItemBean.getGender(), userProfileItemBean.getPicture(),
                    500, false,
                    ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo) && supportBlackWhitePhoto);

            holder.tvUserName.setText(userProfileItemBean.getUsername());

            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

            String age = userProfileItemBean.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

            String s1;
            s1 = ", " + age;
            if (!TextUtils.isEmpty(userProfileItemBean.getGender())) {
                s1 += ", " + gender;
            }
            View pView = (View) holder.tv_distance.getParent();

            // Builds the info line in age; for example "25" with gender "Woman" and
            // supportDistance on gives "25, Woman, 3 miles" for 3 and "25, Woman, 1 mile" for 1 or
            // less. With supportDistance off it gives "25, Woman · " followed by the address.
            if (!TextUtils.isEmpty(gender)) {
                age += ", " + gender;
            }

            if (supportDistance) {
                if (userProfileItemBean.getDistance_miles() > 1) {
                    age += ", " + userProfileItemBean.getDistance_miles() + " miles";
                } else {
                    age += ", " + userProfileItemBean.getDistance_miles() + " mile";
                }
            } else {
                age += " · " + address;
            }
            holder.tv_distance.setText(age);

            // Both indicators are hidden first so recycled cards drop old state; "1" online wins
            // over recently online, which also needs the show_online_recent resource.
            holder.vOnline.setVisibility(View.GONE);
            holder.vOnlineRecent.setVisibility(View.GONE);
            if ("1".equals(userProfileItemBean.getOnline())) {
                holder.vOnline.setVisibility(View.VISIBLE);
            } else if (ViewUtils.getBoolean(R.bool.show_online_recent) &&
                    !TextUtils.isEmpty(userProfileItemBean.getOnline_recently()) && "1".equals(userProfileItemBean.getOnline_recently())) {
                holder.vOnlineRecent.setVisibility(View.VISIBLE);
            }

            // The badge count adds public and private pictures, plus luxury ones when
            // app_support_luxury_show is set; for example 2 public and 1 private shows "3", while
            // a total of 0 or 1 hides the badge.
            int photoNum = 0;
            photoNum += StringUtils.toInt(userProfileItemBean.getNumberofpictures());
            photoNum += StringUtils.toInt(userProfileItemBean.getNumber_of_private_pictures());
            if (ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                photoNum += StringUtils.toInt(userProfileItemBean.getNumber_of_luxury_pictures());
            }
            if (photoNum > 1) {
                holder.tvPhotoNum.setText(photoNum + "");
                holder.tvPhotoNum.setVisibility(View.VISIBLE);
            } else {
                holder.tvPhotoNum.setVisibility(View.GONE);
            }

            if (userProfileItemBean.getMutually_like() == 1) {
                holder.ll_like_each_other.setVisibility(View.VISIBLE);
            } else {
                holder.ll_like_each_other.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userProfileItemBean.getHeadline())) {
                holder.tvHeadline.setVisibility(View.VISIBLE);
                holder.tvHeadline.setText(userProfileItemBean.getHeadline());
            } else {
                holder.tvHeadline.setVisibility(View.GONE);
            }

            // This view is always hidden; distance text goes into tv_distance instead.
            holder.tvDistance.setVisibility(View.GONE);


            if (userProfileItemBean.isGolden()) {
                holder.ivGold.setVisibility(View.VISIBLE);
            } else {
                holder.ivGold.setVisibility(View.GONE);
            }

            // The income badge needs both a "1" income_verify value and supportIncomeVerify.
            if ("1".equals(userProfileItemBean.getIncome_verify()) && supportIncomeVerify) {
                holder.ivVerify.setVisibility(View.VISIBLE);
            } else {
                holder.ivVerify.setVisibility(View.GONE);
            }

            if ("1".equals(userProfileItemBean.getPhoto_verify())) {
                holder.ivPhoto.setVisibility(View.VISIBLE);
            } else {
                holder.ivPhoto.setVisibility(View.GONE);
            }

            if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
                // The disability codes are turned into abbreviations joined by commas. A result
                // equal to the label_disability string counts as empty and hides the row.
                String livingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
                if (livingWith.equals(ViewUtils.getString(R.string.label_disability))) {
                    livingWith = "";
                }
                if (TextUtils.isEmpty(livingWith)) {
                    holder.llLivingWith.setVisibility(View.GONE);
                } else {
                    holder.llLivingWith.setVisibility(View.VISIBLE);
                    holder.tvLivingWith.setText(livingWith);
                }
            } else {
                holder.llLivingWith.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int num = userProfileItemList.size();
        // One extra row is added when either flag is set, and getItemViewType makes it a footer.
        if (isHasBottom() || isCanFilter()) {
            num += 1;
        }
        return num;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be a footer, and only when isHasBottom or isCanFilter is true.
        return getItemCount() > 0 && (isHasBottom() || isCanFilter()) && position == getItemCount() - 1 ? ITEM_TYPE_FOOT : ITEM_TYPE_NORMAL;
    }

    public void setSupportIncomeVerify(boolean supportIncomeVerify) {
        this.supportIncomeVerify = supportIncomeVerify;
    }

    public void setSupportDistance(boolean supportDistance) {
        this.supportDistance = supportDistance;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvUserName;
        @BindViewById
        private TextView tvRegion;
        @BindViewById
        private TextView tvLivingWith;
        @BindViewById
        private TextView tvPhotoNum;
        @BindViewById
        private TextView tvHeadline;
        @BindViewById
        private LinearLayout ll_like_each_other;
        @BindViewById
        private LinearLayout llLivingWith;
        @BindViewById
        private TextView tvDistance;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView ivVerify;
        @BindViewById
        private ImageView ivPhoto;
        @BindViewById
        private View vOnline;
        @BindViewById
        private View vOnlineRecent;
        @BindViewById
        private TextView tv_distance;

        /**
         * Set on every bind so a tap opens the profile of the row the card currently shows.
         */
        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onClickEvent(View view) {
            // isFastClick filters rapid repeat taps so one tap opens the profile only once;
            // "NearByFragment" is passed along with the bean.
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "NearByFragment");
            }
        }
    }
}
