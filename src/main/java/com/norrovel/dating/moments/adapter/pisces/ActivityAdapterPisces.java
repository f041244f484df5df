/*
 * A moments-feed adapter that creates its own footer, header and item holders and binds each bean
 * into a card: user name, age and region line, report or delete button, title, avatar, picture or
 * picture pager, like and comment counters, and a description whose links become spans. The
 * isDetailPage flag switches the same card into detail styling: no background, white description
 * with no line limit, no report, delete or comment buttons, and a "Comments N" label.
 * onCreateViewHolder and onBindViewHolder use the same header and footer checks, and binding
 * shifts the index by one past a header. The holder opens the like list from either like count and
 * sends blocked users to a listener instead of liking.
 */
package com.norrovel.dating.moments.adapter.pisces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.scoproio.LikeListActivityScoproio;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.utils.WebInterceptLinkUtils;

import java.util.List;

public class ActivityAdapterPisces extends ActivityAdapter {

    public ActivityAdapterPisces(Context context, boolean isMoments, int momentsTag,
                                 List<ActivityItemBean> listBean, String userId, boolean isShowAllComments, boolean needFooter, boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar mToolbar) {
        super(context, isMoments, momentsTag, listBean, userId, isShowAllComments, needFooter, isShowItemCommentButtom, ifNeedTitle, mToolbar);
        hideDialogCommentandLike(true);
    }

    /**
     * Every type other than TYPE_FOOTER and TYPE_HEADER inflates a regular item.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MomentsItemScoproViewHolder holder = null;
        if (needFooter && viewType == TYPE_FOOTER) {
            // The footer view is inflated once and then reused for every footer holder.
            if (null == mFooterView) {
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view1, viewGroup, false);

            }
            // The footer fills the width and wraps its content height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mFooterView.setLayoutParams(lp);
            holder = new MomentsItemScoproViewHolder(mFooterView);

        } else if (viewType == TYPE_HEADER && mHeaderView != null) {
            // With no mHeaderView, a TYPE_HEADER request falls to the regular item branch below.
            holder = new MomentsItemScoproViewHolder(mHeaderView);
        } else {
            // A layoutID of -1 means no custom layout, so item_activity_pisces is used. Inflating
            // with a null parent drops the root's XML layout params, which is why lp is set
            // explicitly below.
            if (-1 != layoutID) {
                rootView = layoutInflater.inflate(layoutID, null);
            } else {
                rootView = layoutInflater.inflate(R.layout.item_activity_pisces, null);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The margins are 5dp left and right, 0 top and twice that at the bottom; if dip2px
            // returns 10 px, the margins are 10, 0, 10, 20.
            int temppadding = ScreenUtils.dip2px(mContext, 5);
            lp.setMargins(temppadding, 0, temppadding, temppadding * 2);
            rootView.setLayoutParams(lp);
            holder = new MomentsItemScoproViewHolder(rootView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder Holder, int Position) {
        // The unadjusted Position is kept because initViewPage and holder.position receive it
        // after position is shifted for the header.
        int position = Position;
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        if (mHeaderView != null) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            // With a header, the list index is one less than the adapter position.
            position--;
        }
        MomentsItemScoproViewHolder holder = (MomentsItemScoproViewHolder) Holder;
        final ActivityItemBean activityBean = activityList.get(position);
        holder.mActivityItemBean = activityBean;
        if (holder.activity == null) {
            // Set only once per holder; the cast needs mContext to be a BaseActivity.
            holder.activity = (BaseActivity) mContext;
        }
        holder.tvUserName.setText(activityBean.getUsername());
        initAgeAndRegionData(holder, activityBean);

        String title = activityBean.getActivity_title();
        // Previews hide both buttons; otherwise other users' posts get report and the current
        // user's own posts get delete.
        if (isPreviewMyProfile) {
            holder.ibReportMoments.setVisibility(View.GONE);
            holder.ibDeleteMoments.setVisibility(View.GONE);
        } else {
            if (!activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                holder.ibReportMoments.setVisibility(View.VISIBLE);
                holder.ibDeleteMoments.setVisibility(View.GONE);
            } else {
                holder.ibReportMoments.setVisibility(View.GONE);
                holder.ibDeleteMoments.setVisibility(View.VISIBLE);
            }
        }
        // TextView.setTextSize(float) takes sp, so titles are 16sp when avatars are off.
        if (!isAvatar) {
            holder.tvTitle.setTextSize(16);
        }
        // A "new photo" title with no image list or fewer than two images gets the single-photo
        // text; with 3 images the count 3 is formatted into Uploaded_new_photos.
        if (title != null && title.contains("new photo")) {
            if (activityBean.getNew_images() == null || activityBean.getNew_images().size() < 2) {
                holder.tvTitle.setText(R.string.Upload_a_new_photo_activity_lower);
            } else {
                String txt = ViewUtils.getString(R.string.Uploaded_new_photos ,activityBean.getNew_images().size());
                holder.tvTitle.setText(txt);
            }
        } else {
            // Every other title is passed through StringUtils.firstUpperCase.
            holder.tvTitle.setText(StringUtils.firstUpperCase(title));

        }
        // When a title is needed it takes the place of the age and region line, and any title
        // containing "post" is replaced by Posted_a_moment after the text set above.
        if (ifNeedTitle) {
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvAgeAndRegion.setVisibility(View.GONE);
            if (title != null && title.contains("post")) {
                holder.tvTitle.setText(R.string.Posted_a_moment);

            }
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            // Without a title, showRegion alone decides whether the age and region line shows.
            if (showRegion) {
                holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
            }else{
                holder.tvAgeAndRegion.setVisibility(View.GONE);
            }
        }
        initAvatar(holder, activityBean);

        // activity type "2" holds several new pictures
        if (activityBean.getActivity_type().equals("2")) {
            initViewPage(Position, holder, activityBean);
        } else {

            // Only non-type-2 items store the adapter position in the holder before their single
            // picture is bound.
            holder.position = Position;

            initPicture(holder, activityBean);
        }


        // Empty or "0" shows nothing, "1" shows "1 like", and "5" shows "5 likes".
        if (TextUtils.isEmpty(activityBean.getLike_cnt())) {
            holder.tv_likeCount.setText("");
        } else {
            String likecount = activityBean.getLike_cnt();
            if ("0".equals(likecount)) {
                holder.tv_likeCount.setText("");
            } else {
                if ("1".equals(likecount)) {
                    holder.tv_likeCount.setText("1 like");
                } else {
                    holder.tv_likeCount.setText(activityBean.getLike_cnt() + " likes");
                }
            }
        }

        if ("1".equals(activityBean.getLiked())) {
            holder.btnLike.setSelected(true);
        } else {
            holder.btnLike.setSelected(false);
        }

        // The comment button is selected when the bean reports the item as commented.
        if (activityBean.isCommented()) {
            holder.btnComment.setSelected(true);
        } else {
            holder.btnComment.setSelected(false);
        }

        // Like the like count, the comment count is blank when it is empty or "0".
        if (TextUtils.isEmpty(activityBean.getComment_cnt()) || "0".equals(activityBean.getComment_cnt())) {
            holder.btnComment.setText("");
        } else {
            holder.btnComment.setText(activityBean.getComment_cnt());
        }

        holder.tvTime.setText(activityBean.getTimestamp());

        // These visibilities are set on every bind, so a recycled holder always starts from the
        // same state.
        holder.tvTime.setVisibility(View.GONE);
        holder.timepic.setVisibility(View.GONE);
        holder.tv_likeCount_right.setVisibility(View.GONE);
        holder.tv_likeCount.setVisibility(View.VISIBLE);


        // Detail-page styling overrides the list-mode settings made above, including the report
        // and delete visibility.
        if (isDetailPage) {
            //个人办 设置detail
            holder.cvRootView.setBackground(null);
            //设置likeIcon
            final Drawable drawableLeft = ViewUtils.getDrawable(R.drawable.activity_like_pisces);
            // The pisces like icon goes on the left side at its intrinsic size.
            holder.btnLike.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

            holder.tvDesc.setTextColor(ViewUtils.getColor(R.color.white));

            //对like cnt 设置颜色
            holder.tv_likeCount.setTextColor(ViewUtils.getColor(R.color.text_theme));

            //去掉举报和删除
            holder.ibReportMoments.setVisibility(View.GONE);
            holder.ibDeleteMoments.setVisibility(View.GONE);

            holder.btnComment.setVisibility(View.GONE);

            // Copies the formatted like text computed above, such as "5 likes" or a blank.
            holder.tv_likeCount_right.setText(holder.tv_likeCount.getText().toString());

            // Only an empty or null count hides the counter and shows activity_first_text; "3"
            // shows "Comments 3", and "0" shows "Comments 0".
            if (TextUtils.isEmpty(activityBean.getComment_cnt())) {
                holder.tv_commentCount.setVisibility(View.GONE);
                holder.activity_first_text.setVisibility(View.VISIBLE);
            } else {
                holder.tv_commentCount.setText("Comments " + activityBean.getComment_cnt());
                holder.tv_commentCount.setVisibility(View.VISIBLE);
                holder.activity_first_text.setVisibility(View.GONE);
            }
        }
        setDescText(holder, activityBean);


    }

    /**
     * Carriage returns become newlines, so "a\rb" becomes "a\nb". Non-empty text is turned into a
     * SpannableString by WebInterceptLinkUtils and shown in place of the plain text, while empty
     * text hides the view. List rows are capped at 4 lines and detail rows have no cap.
     */
    private void setDescText(MomentsItemScoproViewHolder holder, ActivityItemBean activityBean) {


        String momentsContent = "";
        if (!TextUtils.isEmpty(activityBean.getActivity_desc())) {
            String talk = activityBean.getActivity_desc();
            momentsContent = talk.replace("\r", "\n");
        }
        holder.tvDesc.setText(momentsContent);
        holder.tvDesc.setEllipsize(!isDetailPage);
        if (!TextUtils.isEmpty(momentsContent)) {
            WebInterceptLinkUtils webInterceptLinkUtils = new WebInterceptLinkUtils(mContext, momentsContent);


            SpannableString spannableString = webInterceptLinkUtils.makeSpanText();
            holder.tvDesc.setText(spannableString);
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvDesc.setVisibility(View.GONE);
        }
        if (isDetailPage) {
            holder.tvDesc.setMaxLines(Integer.MAX_VALUE);
            holder.tvDesc.requestLayout();
        } else {
            holder.tvDesc.setMaxLines(4);
        }
    }

    /**
     * For the current user's own posts, the address is built from the current user's profile: the
     * city comes from the account when that chain exists, and the state short name is used over
     * the full name when present. Other users' posts use the bean's country, state and city only
     * when hide_profile is 0 and are left blank otherwise. The text is the age, " · ", then the
     * address.
     */
    @Override
    protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean activityBean) {
        String city = "";
        String age = activityBean.getAge();
        if (activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            // These null checks guard only the city lookup; the country and state calls below read
            // getCurrentUser() without them.
            if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null
                    && App.getCurrentUser().getComplete_profile_info().getAccount() != null) {
                city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
            }
            String address = StringUtils.getAddressString(App.getCurrentUser().getCountry_name(),
                    TextUtils.isEmpty(App.getCurrentUser().getState_short_name()) ? App.getCurrentUser().getState_name()
                            : App.getCurrentUser().getState_short_name(), city);
            holder.tvAgeAndRegion.setText(age + " \u00b7 " + address);
        } else if (activityBean.getHide_profile() == 0) {
            String address = StringUtils.getAddressString(activityBean.getCountry(), activityBean.getState(),
                    activityBean.getCity());
            holder.tvAgeAndRegion.setText(age + " \u00b7 " + address);
        } else {
            holder.tvAgeAndRegion.setText("");
        }
    }

    @Override
    protected void adjustPicture(ItemViewHolder holder, int width, int height) {
        // Sizing is delegated to ViewUtils with the holder's ivPicture and the picture from the
        // adapter's pictureBean field, not from anything stored in the holder.
        ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture, pictureBean.getPicture(), 46);
    }

    class MomentsItemScoproViewHolder extends ItemViewHolder {
        @BindViewById
        public LinearLayout cvRootView;

        @BindViewById(id = "activity_first_text")
        public TextView activity_first_text;

        @BindViewById(id = "btnLike")
        public TextView btnLike;

        @BindViewById(id = "tv_likeCount")
        public TextView tv_likeCount;

        @BindViewById(id = "tv_likeCount_right")
        public TextView tv_likeCount_right;

        @BindViewById(id = "tv_commentCount")
        public TextView tv_commentCount;

        @BindViewById(id = "timepic")
        public ImageView timepic;

        /**
         * Filled in onBindViewHolder only for items that are not type "2".
         */
        public int position;

        public MomentsItemScoproViewHolder(View view) {
            super(view);
        }

        /**
         * Either like count opens LikeListActivityScoproio for this item's activity_id. The like
         * button calls the block listener, if one is set, for blocked users and likes otherwise.
         */
        @OnClickEvent(ids = {"tv_likeCount", "tv_likeCount_right", "btnLike"})
        public void ClickListener(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_likeCount || viewId == R.id.tv_likeCount_right) {
                Bundle bundle = new Bundle();
                bundle.putString("activity_id", mActivityItemBean.getActivity_id());
                ActivityUtils.getInstance().switchActivity(mContext, LikeListActivityScoproio.class, bundle);

            } else if (viewId == R.id.btnLike) {
                if (isBlock) {
                    if (mOnclickBlockUserListener != null)
                        mOnclickBlockUserListener.onClickBlockUser();
                } else {
                    doLike(mActivityItemBean, btnLike);
                }
            }
        }

        /**
         * Disabled views ignore taps. The selection flips at once, and postLikeBtn receives the
         * state from before the flip, so liking passes false.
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
            // On the detail page opening the detail is skipped; elsewhere the base behavior runs.
            if (!isDetailPage) {
                super.openDetail();
            }
        }
    }
}
