/*
 * Fills a RecyclerView with nearby-user profile cards, plus at most one extra row at the end: a
 * footer when isHasBottom() is true, or a filter card that can only appear while the profile list
 * is empty. getItemCount adds the extra slot and getItemViewType maps the last position to its
 * kind. onCreateViewHolder inflates the layout for that kind, and onBindViewHolder fills profile
 * cards from the shared list by position. The display flags set by the constructor and the two
 * setters are read at bind time, so they only affect rows bound after they change.
 */
package com.norrovel.dating.browse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.activity.EditProfileActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private boolean supportBlackWhitePhoto = true;    // 照片单体选黑白，整体受配置控制
    private boolean supportIncomeVerify = false;      // 收入认证
    /**
     * When true, the subtitle ends with the distance in miles instead of the address; set through
     * setSupportDistance.
     */
    private boolean supportDistance = false;

    /**
     * The caller's list is kept as is, not copied, so later changes to it appear once the adapter
     * rebinds.
     */
    public NearbyAdapter(Context context, List<UserProfileItemBean> userProfileItemList, boolean supportBlackWhitePhoto) {
        mContext = context;
        this.userProfileItemList = userProfileItemList;
        mLayoutInflater = LayoutInflater.from(context);
        this.supportBlackWhitePhoto = supportBlackWhitePhoto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View view = mLayoutInflater.inflate(R.layout.item_browse_nearby, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            holder = itemViewHolder;
        } else if (viewType == ITEM_TYPE_HEADER_NEARBY_BY_FILTER){
            // The filter card is the screen width minus 25dp on each side. For example, at density
            // 1 on a 360px screen it is 310px wide. Its height covers 20dp, a square area as tall
            // as the width, a 17dp text line, another 20dp, and a 14dp text line, so the card fits
            // its content.
            int alWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 25f) * 2;
            float alHeight = ScreenUtils.dip2px(mContext, 20f) + alWidth + getTextHeight(17) + ScreenUtils.dip2px(mContext, 20f) + getTextHeight(14);
            LinearLayout.LayoutParams layoutParamsVIP = new LinearLayout.LayoutParams(alWidth, (int) alHeight);
            layoutParamsVIP.leftMargin = ScreenUtils.dip2px(mContext, 20f);
            layoutParamsVIP.bottomMargin = ScreenUtils.dip2px(mContext, 50f);
            View nearay_filters_layout = mLayoutInflater.inflate(R.layout.item_browse_near_by_filter, parent, false);
            nearay_filters_layout.setLayoutParams(layoutParamsVIP);
            NearByFilterHolder nearByFilterHolder =
                    new NearByFilterHolder(nearay_filters_layout);

            holder = nearByFilterHolder;
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_scroll_up_view, parent, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            holder = new FooterViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both the whole filter card and its button open EditProfileActivity. The listeners are
        // set again on every bind, replacing the old ones.
        if(viewHolder instanceof NearByFilterHolder){
            NearByFilterHolder nearByFilterHolder = (NearByFilterHolder)viewHolder;


            nearByFilterHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mContext.startActivity(new Intent(mContext, EditProfileActivity.class));

                }
            });

            nearByFilterHolder.bt_filters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, EditProfileActivity.class));
                }
            });
        }else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Profile rows can index the list directly because the extra row is always the last
            // position, so positions 0 to size-1 are profiles.
            UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
            holder.userProfileItemBean = userProfileItemBean;

            // The photo is shown in black and white only when both the app resource flag and the
            // constructor flag are true.
            PhotoLoader.setUserAvatar(holder.sdvPhoto, userProfileItemBean.getGender(), userProfileItemBean.getPicture(), 500, false, ViewUtils.getBoolean(R.bool.app_need_black_white_main_photo) && supportBlackWhitePhoto);
            holder.tvUserName.setText(userProfileItemBean.getUsername());

            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());
            String age = userProfileItemBean.getAge();
            String gender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");
            String sourceString = ", " + age;
            if (!TextUtils.isEmpty(gender)) {
                sourceString = sourceString + ", " + gender;
            }
            // The subtitle is built on the age. For example, age "28" with gender "Female" gives
            // "28, Female, 3 miles" when distance is on, or "28, Female · " plus the address when
            // it is off. An empty gender is left out.
            View parent = (View) holder.tv_distance.getParent();
            age += !TextUtils.isEmpty(gender) ? ", " + gender : "";
            if (supportDistance) {
                // Only values above 1 take the plural, so 1 or 0 prints "mile".
                if(userProfileItemBean.getDistance_miles() > 1){
                    age += ", " + userProfileItemBean.getDistance_miles() + " miles";
                }else{
                    age += ", " + userProfileItemBean.getDistance_miles() + " mile";
                }
            } else {
                age += " · " + address;
            }
            holder.tv_distance.setText(age);
            // Both indicators are hidden first because holders are recycled. Without this, a row
            // could keep the dot left by a previous profile.
            holder.vOnline.setVisibility(View.GONE);
            holder.vOnlineRecent.setVisibility(View.GONE);
            if ("1".equals(userProfileItemBean.getOnline())) {
                holder.vOnline.setVisibility(View.VISIBLE);
            } else if (ViewUtils.getBoolean(R.bool.show_online_recent)) {
                if (TextUtils.isEmpty(userProfileItemBean.getOnline_recently()) || !userProfileItemBean.getOnline_recently().equals("1")) {
                    // doing no thing
                } else {
                    holder.vOnlineRecent.setVisibility(View.VISIBLE);
                }
            }

            // Public and private photo counts are added, plus luxury photos when the app supports
            // them. The badge appears only when the total is above 1. For example, 2 public and 1
            // private show "3", while a single photo hides it.
            int photoNum = 0;
            photoNum += StringUtils.toInt(userProfileItemBean.getNumberofpictures());
            photoNum += StringUtils.toInt(userProfileItemBean.getNumber_of_private_pictures());
            if (mContext.getResources().getBoolean(R.bool.app_support_luxury_show)) {
                photoNum += StringUtils.toInt(userProfileItemBean.getNumber_of_luxury_pictures());
            }

            if (photoNum>1){
                holder.tvPhotoNum.setText(String.valueOf(photoNum));
                holder.tvPhotoNum.setVisibility(View.VISIBLE);
            }else{
                holder.tvPhotoNum.setVisibility(View.GONE);
            }

            //双方互有好感，显示双心
            if (userProfileItemBean.getMutually_like() == 1){
                holder.ll_like_each_other.setVisibility(View.VISIBLE);
            }else {
                holder.ll_like_each_other.setVisibility(View.GONE);
            }


            //显示个人签名
            if(!TextUtils.isEmpty(userProfileItemBean.getHeadline())){
                holder.tvHeadline.setVisibility(View.VISIBLE);
                holder.tvHeadline.setText(userProfileItemBean.getHeadline());
            }else{
                holder.tvHeadline.setVisibility(View.GONE);
            }

            // This view stays hidden; any distance is shown in tv_distance's text instead.
            holder.tvDistance.setVisibility(View.GONE);
            //显示黄钻
            if (userProfileItemBean.isGolden()){
                holder.ivGold.setVisibility(View.VISIBLE);
            }else{
                holder.ivGold.setVisibility(View.GONE);
            }

            //收入验证
            if ("1".equals(userProfileItemBean.getIncome_verify()) && supportIncomeVerify) {
                holder.ivVerify.setVisibility(View.VISIBLE);
            } else {
                holder.ivVerify.setVisibility(View.GONE);
            }

            //值为1则表示认证
            if ("1".equals(userProfileItemBean.getPhoto_verify())){
                holder.ivPhoto.setVisibility(View.VISIBLE);
            }else{
                holder.ivPhoto.setVisibility(View.GONE);
            }

            // 显示 living with
            if (ViewUtils.getBoolean(R.bool.profile_living_with)) {
                // The abbreviations are joined with "," and label_disability is passed in. A
                // result equal to that label alone is treated as empty, so the row hides instead
                // of showing a bare label.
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
        // One slot is added for the footer or filter card. For example, an empty list with
        // filtering allowed gives 1, and 10 profiles with a bottom give 11.
        int count = userProfileItemList.size();
        if (isHasBottom() || isCanFilter()) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position becomes the footer first and the filter card second. So if both
        // isHasBottom() and isCanFilter() are true, the footer wins and the filter card is not
        // shown.
        int type = TYPE_ITEM;
        if(getItemCount() > 0){
            if (isHasBottom() && position == getItemCount() - 1) {
                type = TYPE_FOOTER;
            } else if (isCanFilter() && position == getItemCount() - 1) {
                type = ITEM_TYPE_HEADER_NEARBY_BY_FILTER;
            }
        }
        return type;
    }

    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        private LinearLayout llLivingWith;
        @BindViewById
        private SimpleDraweeView sdvPhoto;
        @BindViewById
        private TextView tvUserName;
        @BindViewById
        private TextView tvRegion;
        @BindViewById
        private TextView tvPhotoNum;
        @BindViewById
        private LinearLayout ll_like_each_other;
        @BindViewById
        private TextView tv_distance;
        @BindViewById
        private View vOnline;
        @BindViewById
        private View vOnlineRecent;
        @BindViewById
        private TextView tvLivingWith;
        @BindViewById
        private TextView tvHeadline;
        @BindViewById
        private TextView tvDistance;
        @BindViewById
        private ImageView ivGold;
        @BindViewById
        private ImageView ivVerify;
        @BindViewById
        private ImageView ivPhoto;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = "lnlRootView")
        public void onClickEvent(View view) {
            // Taps are ignored while ViewUtils.isFastClick() reports true. Otherwise the profile
            // opens with "NearByFragment" as the source tag.
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "NearByFragment");
            }
        }
    }

    /**
     * These values tell the kinds of rows apart in getItemViewType and onCreateViewHolder, so each
     * one must stay distinct.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 2;
    private static final int ITEM_TYPE_HEADER_NEARBY_BY_FILTER = 3;

    /**
     * Unlike the item holder, this one looks up its button by hand with findViewById.
     */
    public class NearByFilterHolder extends RecyclerView.ViewHolder {

        private Button bt_filters;
        public NearByFilterHolder(View filtersLayout) {
            super(filtersLayout);

            bt_filters = (Button)itemView.findViewById(R.id.bt_filters);
        }
    }

    /**
     * The font size is turned into pixels using scaledDensity, so the user's font scale is
     * included. Because ascent is negative, descent minus ascent is the full line height, rounded
     * up so the filter card reserves enough room.
     */
    private float getTextHeight(int sizeDp) {
        TextPaint textPaint = new TextPaint();
        float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(sizeDp * scaledDensity);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    public void setSupportIncomeVerify(boolean supportIncomeVerify) {
        this.supportIncomeVerify = supportIncomeVerify;
    }

    public void setSupportDistance(boolean supportDistance) {
        this.supportDistance = supportDistance;
    }

    /**
     * The filter card is offered only when the base class allows it and there are no profiles to
     * show.
     */
    @Override
    public boolean isCanFilter() {
        return super.isCanFilter() && userProfileItemList.size() == 0;
    }
}
