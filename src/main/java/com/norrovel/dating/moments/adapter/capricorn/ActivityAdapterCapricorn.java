/*
 * A moments-feed adapter that builds on ActivityAdapter's binding and then writes like and comment
 * counters and the like button's selected state into its own MomentsItemCapricornViewHolder.
 * onBindViewHolder lets the base class bind first, skips header and footer rows, shifts the index
 * past the header, and overwrites the counters. The age/region, like-grid and comment-list hooks
 * are empty overrides, so this variant fills none of those parts. In the holder, tapping the like
 * button flips its selected state and passes the earlier state to postLikeBtn, and tapping comment
 * opens DetailActivityCapricorn with the item's flags in a Bundle.
 */
package com.norrovel.dating.moments.adapter.capricorn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.capricorn.DetailActivityCapricorn;
import com.norrovel.dating.moments.adapter.ActivityAdapter;

import java.util.List;

public class ActivityAdapterCapricorn extends ActivityAdapter {
    public ActivityAdapterCapricorn(Context context, boolean isMoments, int momentsTag,
                                    List<ActivityItemBean> listBean, String userId, boolean isShowAllComments, boolean needFooter, boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar mToolbar) {
        super(context, isMoments, momentsTag, listBean, userId, isShowAllComments, needFooter, isShowItemCommentButtom, ifNeedTitle, mToolbar);
    }

    @Override
    public ItemViewHolder getItemViewHolder(View itemView) {
        // onBindViewHolder casts every regular row's holder to this type, so rows built with any
        // other holder would fail that cast.
        return new MomentsItemCapricornViewHolder(itemView);
    }

    /**
     * Empty, as is showAgeAndRegion: this variant neither shows nor hides the age and region line.
     */
    @Override
    public void hideAgeAndRegion(ItemViewHolder holder) {

    }

    @Override
    public void showAgeAndRegion(ItemViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Holder, int position) {
        // The base binding runs first, so the counters and like state set below overwrite whatever
        // it wrote.
        super.onBindViewHolder(Holder, position);

        // Footer and header rows carry no bean, so they return before any index math.
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (mHeaderView != null) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            // With a header, adapter positions are one ahead of the list; adapter position 3 maps
            // to activityList index 2.
            position--;
        }


        // Positions past the end of activityList are skipped instead of indexing out of range.
        if (position < activityList.size()) {
            MomentsItemCapricornViewHolder holder = (MomentsItemCapricornViewHolder) Holder;
            final ActivityItemBean activityBean = activityList.get(position);
            // TextUtils.isEmpty is true for both null and "", so a missing count shows "0" rather
            // than a blank.
            if (TextUtils.isEmpty(activityBean.getLike_cnt())) {
                holder.tvLikesCount.setText("0");
            } else {
                holder.tvLikesCount.setText(activityBean.getLike_cnt());
            }

            if (TextUtils.isEmpty(activityBean.getComment_cnt())) {
                holder.tvCommentsCount.setText("0");
            } else {
                holder.tvCommentsCount.setText(activityBean.getComment_cnt());
            }

            // Only the exact string "1" counts as liked; null or any other value leaves the button
            // unselected.
            if ("1".equals(activityBean.getLiked())) {
                holder.btnLike.setSelected(true);
            } else {
                holder.btnLike.setSelected(false);
            }

        }
    }

    class MomentsItemCapricornViewHolder extends ItemViewHolder {

        @BindViewById(id = "btnLike")
        public TextView btnLike;

        @BindViewById(id = "tvCommentsCount")
        public TextView tvCommentsCount;
        @BindViewById
        private View btnComment;

        public int position;

        public MomentsItemCapricornViewHolder(View view) {
            super(view);
        }


        /**
         * One handler serves both views and tells them apart by their resource id.
         */
        @OnClickEvent(ids = {"btnLike", "btnComment"})
        public void ClickListener(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btnLike) {
                doLike(mActivityItemBean, btnLike);
            } else if (viewId == R.id.btnComment) {
                openDetail();
            }
        }

        @Override
        public void doLike(final ActivityItemBean mActivityItemBean) {
            // Items whose id is "temp_id" cannot be liked; getActivity_id() must not be null here.
            if (!mActivityItemBean.getActivity_id().equals("temp_id")) {
                doLike(mActivityItemBean, btnLike);
            }
        }

        /**
         * Disabling the view makes further taps do nothing while it stays disabled. The selection
         * flips at once, and postLikeBtn gets the state from before the flip: an unliked button
         * becomes selected and postLikeBtn receives false.
         */
        private void doLike(final ActivityItemBean bean, final View tvLike) {
            if (tvLike.isEnabled()) {
                tvLike.setEnabled(false);
                boolean isSelected = tvLike.isSelected();
                if (!isSelected) {
                    tvLike.setSelected(true);
                } else {
                    tvLike.setSelected(false);
                }
                postLikeBtn(bean, isSelected, tvLike);
            }
        }

        @Override
        protected void openDetail() {
            // The two profile flags are only put when true, so otherwise their keys are absent
            // from the Bundle.
            Bundle bd = new Bundle();
            bd.putSerializable("activity_item_bean", mActivityItemBean);
            bd.putBoolean("user_is_block", isBlock);
            bd.putBoolean("is_moments", isMoments);
            bd.putInt("is_fromMe", momentsTag);
            if (isUserProfile) {
                bd.putBoolean("extra_from_profile_tomomentsdetail", true);
            }
            if (isPreviewMyProfile) {
                bd.putBoolean("extra_is_preview_my_profile", true);
            }
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
            // DetailActivityCapricorn in the task instead of stacking another copy on top.
            ActivityUtils.getInstance().switchActivity(mContext, DetailActivityCapricorn.class, bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }


    /**
     * Empty like the two hooks below, so no age/region, like grid or comment list is filled for
     * this variant.
     */
    @Override
    protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean activityBean) {

    }

    @Override
    protected void initLikeGridViewData(ItemViewHolder holder, ActivityItemBean activityBean) {

    }

    @Override
    protected void initCommentListViewData(ItemViewHolder holder, ActivityItemBean activityBean) {

    }

}
