/*
 * Binds a list of user profile beans into RecyclerView rows inflated from item_browse_aquarius.
 * Each row shows a circular avatar, the username, an age/gender/address line, an online marker and
 * a gold badge. onCreateViewHolder inflates a row and wraps it in ItemViewHolder, and
 * onBindViewHolder fills it from the bean at that position and stores the bean on the holder. The
 * holder's annotated click handler later reads that stored bean to open the profile screen with
 * the source "Browse".
 */
package com.norrovel.dating.browse.adapter.aquarius;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.browse.R;
import com.norrovel.dating.browse.adapter.BaseAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterAquarius extends BaseAdapter {

    /**
     * Starts as an empty list, but the constructor replaces it with whatever is passed, which may
     * be null; getItemCount guards against that.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    /**
     * Kept so the profile navigation started from ItemViewHolder's click handler has a context.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;


    public BrowseAdapterAquarius(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the inflater applies the parent's layout params but leaves
        // adding the row to the RecyclerView.
        View rootView = mLayoutInflater.inflate(R.layout.item_browse_aquarius, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // Stored on the holder because its click handler reads it. A recycled holder is
        // overwritten on every bind, so a tap opens the profile currently shown in that row.
        holder.userProfileItemBean = userProfileItemBean;

        // A fresh circular rounding is built for every bind and used by both avatar branches
        // below.
        RoundingParams tempRoundingParams = getRoundingParams();
        // If either hidden flag is set, a gender-based default avatar replaces the photo and no
        // picture URL is looked up.
        if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
            PhotoLoader.setDefaultAvatar(holder.sdvAvatar, userProfileItemBean.getGender(), tempRoundingParams,
                    userProfileItemBean.getProfileHidden(),
                    100
            );
        } else {
            PictureBean tempPictureBean = userProfileItemBean.getPicture();
            String tempUrl = null;
            // The full picture, sized through getUrl with 300, is preferred, and the icon URL is
            // used only when the picture is empty. With no picture object, or both fields empty,
            // tempUrl stays null and is passed on as null.
            if (tempPictureBean != null
                    && !TextUtils.isEmpty(tempPictureBean.getPicture())) {
                tempUrl = PhotoLoader.getUrl(tempPictureBean.getPicture(), 300);
            } else if (tempPictureBean != null && !TextUtils.isEmpty(tempPictureBean.getIcon())) {
                tempUrl = tempPictureBean.getIcon();
            }

            PhotoLoader.setUserAvatarWithTag(holder.sdvAvatar,
                    userProfileItemBean.getGender(),
                    tempUrl,
                    300,
                    tempRoundingParams,
                    userProfileItemBean.getUsername(),
                    false,
                    userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden(),
                    false
            );
        }

        holder.sdvAvatar.setClickable(false);

        holder.tv_name.setText(userProfileItemBean.getUsername());
        String tempAddress = StringUtils.getAddressString(
                userProfileItemBean.getCountry(),
                userProfileItemBean.getState(),
                userProfileItemBean.getCity()
        );
        String tempAge = userProfileItemBean.getAge();
        String tempGender;
        // Any gender value not recognised as male, female or couple falls through to the last
        // branch and is shown as "M".
        if (MustacheManager.getInstance().getGender().isMale(userProfileItemBean.getGender())){
            tempGender = "M";
        } else if(MustacheManager.getInstance().getGender().isFemale(userProfileItemBean.getGender())) {
            tempGender = "F";
        } else if (MustacheManager.getInstance().getGender().isCouple(userProfileItemBean.getGender())) {
            tempGender = "C";
        } else {
            tempGender = "M";
        }
        // For example, age "29", a female bean and an address string "Oslo" give "29, F, Oslo".
        holder.tv_info.setText(tempAge + ", " + tempGender + ", " + tempAddress);
        // Only the exact string "1" shows the online marker. INVISIBLE keeps the marker's space,
        // so the row layout does not shift between online and offline users.
        if (userProfileItemBean.getOnline().equals("1")) {
            holder.iv_online.setVisibility(View.VISIBLE);
        } else {
            holder.iv_online.setVisibility(View.INVISIBLE);
        }

        if (userProfileItemBean.isGolden()){
            holder.iv_gold.setVisibility(View.VISIBLE);
        }else {
            // GONE removes the badge from the layout entirely, unlike the online marker.
            holder.iv_gold.setVisibility(View.GONE);
        }

    }

    public RoundingParams getRoundingParams() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    @Override
    public int getItemCount() {
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }

    /**
     * Non-static inner class, so the click handler can reach the adapter's mContext; the fields
     * below are marked with BindViewById.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder{

        @BindViewById
        private LinearLayout lnlContent;
        @BindViewById private SimpleDraweeView sdvAvatar;
        @BindViewById private TextView tv_name;
        @BindViewById private ImageView iv_online;
        @BindViewById private ImageView iv_gold;
        @BindViewById private TextView tv_info;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"lnlContent"})
        public void onClickEvent(View v) {
            // The tap is ignored whenever isFastClick returns true. Otherwise the stored bean is
            // handed to the profile screen with the source "Browse".
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean, "Browse");
            }
        }
    }
}
