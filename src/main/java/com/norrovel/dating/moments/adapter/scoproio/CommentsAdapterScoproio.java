/*
 * Displays the comments of one moment in a RecyclerView with its own row layout.
 * onCreateViewHolder inflates each row and wraps it in the nested holder, and onBindViewHolder
 * fills that holder from the comment at the same position, using the context, list and flags kept
 * by the base adapter. When avatars are enabled each one is drawn as a circle, and on the details
 * page the row also gets padding and one styled line that joins the author's name and the comment
 * text.
 */
package com.norrovel.dating.moments.adapter.scoproio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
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
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.adapter.CommentsAdapter;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class CommentsAdapterScoproio extends CommentsAdapter {



    public CommentsAdapterScoproio(Context context, ActivityItemBean activityBean, List<MomentCommentBean> commentList, int limitCommentCnt, boolean isShowAvatar, boolean isDetailsPage, boolean isPreview) {
        super(context, activityBean, commentList, limitCommentCnt, isShowAvatar, isDetailsPage, isPreview);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout parameters from its XML are not
        // applied; the next line sets full width and wrap-content height instead.
        View rootView  = LayoutInflater.from(mContext).inflate(R.layout.item_activity_commentscopropio, null);

        rootView.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new detailViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView only passes holders made by onCreateViewHolder, so this cast holds for
        // every row.
        detailViewHolder detailViewHolder = (detailViewHolder) holder;
        MomentCommentBean bean = commentList.get(position);
        detailViewHolder.mMomentCommentBean = bean;

        // Every comment needs a non-null user item here; the picture is read even when avatars are
        // hidden, but it is used only inside the branch below.
        PictureBean pictureBean = detailViewHolder.mMomentCommentBean.getUser_item().getPicture();
        if (isShowAvatar) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mContext.getResources());
            GenericDraweeHierarchy hierarchy = builder.build();
            hierarchy.setRoundingParams(roundingParams);
            detailViewHolder.ivAvatar.setHierarchy(hierarchy);
            // The signed-in user's own comments show their own avatar; other users show their
            // picture with gender and hidden-profile flag, or a default avatar chosen by gender
            // when no picture exists.
            if (bean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                PhotoLoader.setMyAvatar(detailViewHolder.ivAvatar);
            } else if (pictureBean != null) {
                PhotoLoader.setUserAvatar(detailViewHolder.ivAvatar, bean.getUser_item().getGender(), bean.getProfileHidden(), pictureBean);
            } else {
                PhotoLoader.setDefaultAvatar(detailViewHolder.ivAvatar, bean.getUser_item().getGender(), bean.getProfileHidden());
            }
        }

        if (isDetailsPage) {

            int dip12 = ScreenUtils.dip2px(mContext, 12.0F);
            detailViewHolder.lnlCommentRootView.setPadding( dip12,dip12,dip12,0 );


            String allBeing = "";
            String userName = detailViewHolder.mMomentCommentBean.getUser_item().getUsername();
            allBeing = userName + ": " + bean.getText();
            SpannableString spannableString = new SpannableString(allBeing);
            // For the name "Ana" and the text "hi", allBeing is "Ana: hi". The title style covers
            // 0 to 4 ("Ana:") and the body style covers 5 to 7 ("hi"), so the space at index 4 has
            // no style.
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TitleText), 0,
                    userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TextView), userName.length() + 1 + 1,
                    allBeing.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            detailViewHolder.tvNameDetail.setText(spannableString);

        }

    }

    class detailViewHolder extends ItemViewHolder{

        public detailViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Replaces the base openDetail with no action for rows in this adapter.
         */
        @Override
        public void openDetail(View view) {


        }
    }


}
