/*
 * A comment-list adapter that inflates one fixed row layout for every view type and binds each
 * MomentCommentBean into it. When avatars are on, the avatar is rounded into a circle and shows
 * the current user's own avatar, the author's picture, or a default built from the author's gender
 * and hidden-profile values. On the details page the row gets padding and its text becomes "name:
 * comment", with the name and the comment in two colors. The holder's openDetail is empty, so rows
 * open nothing.
 */
package com.norrovel.dating.moments.adapter.pisces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class CommentsAdapterpisces extends CommentsAdapter {
    public CommentsAdapterpisces(Context context, ActivityItemBean activityItemBean, List<MomentCommentBean> commentBeanList, int mIsLookAll, boolean isShowAvatar, boolean isDetailsPage, boolean isPreviewMyProfile) {
        super(context, activityItemBean, commentBeanList, mIsLookAll, isShowAvatar, isDetailsPage, isPreviewMyProfile);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view type i is ignored. The null parent drops the layout's root params, which is
            // why full-width, wrap-content params are set right after.
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_commentscopropio, null);


            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.setLayoutParams(lp);


        return new detailViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        detailViewHolder holder = (detailViewHolder) viewHolder;
        MomentCommentBean commentBean = commentList.get(i);
        holder.mMomentCommentBean=commentBean;
        // The picture is read before the avatar branch, so getUser_item() must not be null even
        // when avatars are off.
        PictureBean picture = holder.mMomentCommentBean.getUser_item().getPicture();

        if (isShowAvatar) {
            // A new Fresco hierarchy with circular rounding is built on every bind and replaces
            // the avatar's hierarchy.
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setRoundingParams(roundingParams);
            holder.ivAvatar.setHierarchy(hierarchy);
            // The current user's own comments use setMyAvatar whatever picture the bean holds.
            if (commentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                PhotoLoader.setMyAvatar(holder.ivAvatar);
            } else {
                if (picture != null) {
                    PhotoLoader.setUserAvatar(holder.ivAvatar, commentBean.getUser_item().getGender(), commentBean.getProfileHidden(), picture);
                } else {
                    PhotoLoader.setDefaultAvatar(holder.ivAvatar, commentBean.getUser_item().getGender(), commentBean.getProfileHidden());
                }
            }

        }

        if (isDetailsPage) {
            // Padding is 12dp on the left, top and right, with none at the bottom.
            int paddingInt = ScreenUtils.dip2px(mContext, 12);
            holder.lnlCommentRootView.setPadding(paddingInt, paddingInt, paddingInt, 0);


            String userName = holder.mMomentCommentBean.getUser_item().getUsername();
            String string = userName + ": " + commentBean.getText();
            SpannableString spannableString = new SpannableString(string);
            // For user "Ann" and text "hi", the string is "Ann: hi". The first span covers 0 to 4
            // ("Ann:") in the theme color, and the second covers 5 to 7 ("hi") in white, leaving
            // the space uncolored.
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 0, userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), userName.length() + 2, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvNameDetail.setText(spannableString);
        }
    }


    class detailViewHolder extends CommentsAdapter.ItemViewHolder {

        public detailViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty, so tapping a comment row opens no detail screen.
         */
        @Override
        public void openDetail(View v) {

        }
    }
}
