/*
 * Binds user profile beans into card rows inflated from item_browse_aries. Each row shows an
 * avatar, the username, an age/gender/address line, an optional disability line, a photo-verified
 * mark and a gold badge. onBindViewHolder fills a row from the bean at that position and stores
 * the bean on the holder. The holder's cv_root click handler reads that bean to open the profile
 * with the source "Browse". Two boolean resources decide whether the disability line can appear
 * and whether its plain label may be shown.
 */
package com.norrovel.dating.browse.adapter.aries;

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
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

public class BrowseAdapterAries extends BaseAdapter {

    /**
     * Replaced by the constructor argument, which may be null; getItemCount returns 0 in that
     * case.
     */
    private List<UserProfileItemBean> userProfileItemList = Collections.emptyList();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public BrowseAdapterAries(Context context, List<UserProfileItemBean> userProfileItemList) {
        this.mContext = context;
        this.userProfileItemList = userProfileItemList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = mLayoutInflater.inflate(R.layout.item_browse_aries, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(rootView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // Kept on the holder so its click handler opens the profile bound most recently to that
        // recycled row.
        holder.userProfileItemBean = userProfileItemBean;
        // Unlike the Aquarius rows, no URL is chosen and no hidden flags are checked here. The
        // gender and the bean's picture object go to PhotoLoader directly.
        PhotoLoader.setUserAvatar(holder.sdv_header, userProfileItemBean.getGender(),userProfileItemBean.getPicture(),true);
        holder.tv_name.setText(userProfileItemBean.getUsername());
        String tempAddress = StringUtils.getAddressString(
                userProfileItemBean.getCountry(),
                userProfileItemBean.getState(),
                userProfileItemBean.getCity()
        );
        String tempAge = userProfileItemBean.getAge();
        // The gender text comes from the gender data lookup, with an empty string as the last
        // argument, rather than from the fixed M/F/C letters used by the Aquarius rows.
        String tempGender = MustacheManager.getInstance().getGender().getData(userProfileItemBean.getGender(), "");

        holder.tv_info.setText(tempAge + ", " + tempGender + ", " + tempAddress);
        // The living-with line can appear only when the profile_living_with resource is true;
        // otherwise it is removed with GONE.
        if (ViewUtils.getBoolean(R.bool.profile_living_with)){
            // Disability abbreviations are joined with ",", and the disability label is passed as
            // the last argument.
            String tempLivingWith = MustacheManager.getInstance().getDisability().getMustacheDataAllAbbr(userProfileItemBean.getDisability(), ",", ViewUtils.getString(R.string.label_disability));
            // When can_hide_living is false and the result is exactly the disability label, the
            // text is cleared. The empty check below then sets the view to GONE.
            if (!ViewUtils.getBoolean(R.bool.can_hide_living) && tempLivingWith.equals(ViewUtils.getString(R.string.label_disability))){
                tempLivingWith = "";
            }
            if (!TextUtils.isEmpty(tempLivingWith)){
                holder.tv_living_with.setText(tempLivingWith);
                holder.tv_living_with.setVisibility(View.VISIBLE);
            }else {
                holder.tv_living_with.setVisibility(View.GONE);
            }
        }else {
            holder.tv_living_with.setVisibility(View.GONE);
        }

        // The online marker is hidden on every bind; no bean field is read for it.
        holder.point_online.setVisibility(View.GONE);
        // Only the exact value "1" shows the photo-verified mark.
        if (userProfileItemBean.getPhoto_verify().equals("1")) {
            holder.iv_photo_verify.setVisibility(View.VISIBLE);
        } else {
            holder.iv_photo_verify.setVisibility(View.GONE);
        }

        if (userProfileItemBean.isGolden()){
            holder.iv_gold.setVisibility(View.VISIBLE);
        }else {
            holder.iv_gold.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return userProfileItemList == null ? 0 : userProfileItemList.size();
    }


    /**
     * Non-static, so the click handler can use the adapter's mContext.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {

        @BindViewById private CardView cv_root;
        @BindViewById private SimpleDraweeView sdv_header;
        @BindViewById private TextView tv_name;
        @BindViewById private TextView tv_info;
        @BindViewById private TextView point_online;
        @BindViewById private TextView tv_living_with;
        @BindViewById private ImageView iv_photo_verify;
        @BindViewById private ImageView iv_gold;

        public UserProfileItemBean userProfileItemBean;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"cv_root"})
        public void onClickEvent(View v) {
            // Taps are ignored whenever isFastClick returns true.
            if (!ViewUtils.isFastClick()) {
                IntentUtils.toUserProfile(mContext, userProfileItemBean,"Browse");
            }
        }
    }
}
