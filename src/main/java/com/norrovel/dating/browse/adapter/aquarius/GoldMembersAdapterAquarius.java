/*
 * Overrides the row binding of GoldMembersAdapter, reusing the list, context and ItemViewHolder
 * inherited from it, to show a circular avatar for each gold member and open that member's profile
 * on tap. Each bind attaches a new click listener that captures the row's bean. It then loads
 * either a default avatar or a picture URL into sd_header.
 */
package com.norrovel.dating.browse.adapter.aquarius;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.browse.adapter.GoldMembersAdapter;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class GoldMembersAdapterAquarius extends GoldMembersAdapter {

    public GoldMembersAdapterAquarius(Context context, List<UserProfileItemBean> userProfileItemList) {
        super(context, userProfileItemList);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final UserProfileItemBean userProfileItemBean = userProfileItemList.get(position);
        // A new listener is set on each bind and captures this position's final bean, so a
        // recycled row does not open the previous member. The tap is dropped whenever isFastClick
        // returns true.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewUtils.isFastClick()) {
                    IntentUtils.toUserProfile(mContext,userProfileItemBean);
                }
            }
        });

        RoundingParams tempRoundingParams = getRoundingParams();
        // If the photo or the profile is hidden, the gender default avatar is shown instead of any
        // picture.
        if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
            PhotoLoader.setDefaultAvatar(holder.sd_header,
                    userProfileItemBean.getGender(),
                    tempRoundingParams,
                    userProfileItemBean.getProfileHidden(),
                    100
            );
        } else {
            PictureBean tempPictureBean = userProfileItemBean.getPicture();
            String tempUrl = null;
            // Unlike the browse rows, the icon URL wins here. The full picture, sized with 60
            // through getUrl, is used only when the icon is empty, and tempUrl stays null when
            // neither is set.
            if (tempPictureBean != null && !TextUtils.isEmpty(tempPictureBean.getIcon())) {
                tempUrl = tempPictureBean.getIcon();
            } else if (tempPictureBean != null
                    && !TextUtils.isEmpty(tempPictureBean.getPicture())) {
                tempUrl = PhotoLoader.getUrl(tempPictureBean.getPicture(), 60);
            }

            PhotoLoader.setUserAvatarWithTag(holder.sd_header,
                    userProfileItemBean.getGender(),
                    tempUrl,
                    0,
                    tempRoundingParams,
                    userProfileItemBean.getUsername(),
                    false,
                    userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden(),
                    false
            );
        }
    }

    /**
     * Builds a new circular rounding on every call, so each bind gets its own instance.
     */
    public RoundingParams getRoundingParams() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

}
