/*
 * Binds a list of moments to RecyclerView cards, with an optional header view at position 0 and an
 * optional footer at the end. Each bind fills a card from an ActivityItemBean: author, text, one
 * picture or a pager of pictures, like and comment counts, and a short comment list. Clicks go
 * through ItemViewHolder. Likes, deletes and reports call the server and then post EventBus
 * events, and the subscribing lists update their own data, so the adapter changes no item itself.
 * Flags from the constructor or the setters decide which parts a card shows.
 */
package com.norrovel.dating.moments.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.lib.adapter.BaseMomentsAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.ActivityLikeEvent;
import com.norrovel.dating.lib.event.MomentsDeleteEvent;
import com.norrovel.dating.lib.event.ReportsMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.listener.OnReportListener;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.report.ReportUtil;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EllipsizeTextView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.activity.LikeListActivity;
import com.norrovel.dating.moments.dialog.MomentsGalleryDialog;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.norrovel.dating.moments.interfaces.MomentsPictureListener;
import com.norrovel.dating.moments.model.MomentLikeResultBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The moments feed: one card per moment with its author, text, picture(s), like and comment
 * counts and the first comments. Variants override the item layout and the parts they show.
 * Built either with the full constructor or empty (by page name) and then set up through the
 * BaseMomentsAdapter setters.
 */
public class ActivityAdapter extends BaseMomentsAdapter {
    /**
     * When set, the card's comment button calls it instead of opening the detail page, and a sent
     * report calls its onReport. DetailActivity sets itself here.
     */
    public OnActivityItemOperateListener mListener;
    protected boolean isMoments;
    protected int momentsTag;
    /**
     * When true, the card's comment list gets no limit. It is also passed on to the picture pager
     * and the gallery dialog.
     */
    protected boolean isShowAllComments;
    protected boolean isShowItemCommentButtom;
    /**
     * On the detail page the card's comment button hides unless isShowItemCommentButtom is set,
     * and a delete closes the activity.
     */
    protected boolean isDetailPage = false;
    protected boolean isFromProfile = false;
    /**
     * Set by hideAllComments and never cleared; once set, the card shows no comment list.
     */
    protected boolean hideComments = false;
    protected boolean hideDialogCommentandLike = false;
    /**
     * Inflated on the first footer request and reused for every later one.
     */
    protected View mFooterView;
    protected View rootView;
    /**
     * The single picture of the item being bound; read by adjustPicture.
     */
    protected PictureBean pictureBean;

    /**
     * Leaves mContext, activityList and layoutInflater unset. onCreateViewHolder builds the
     * inflater from mContext on first use.
     */
    public ActivityAdapter() {
    }

    /**
     * userId becomes profileID. needFooter adds one footer position after the moments in
     * getItemCount.
     */
    public ActivityAdapter(Context context, boolean isMoments, int momentsTag, List<ActivityItemBean> listBean,
                           String userId, boolean isShowAllComments, boolean needFooter,
                           boolean isShowItemCommentButtom, boolean ifNeedTitle, Toolbar mToolbar) {
        this.mContext = context;
        this.isMoments = isMoments;
        this.momentsTag = momentsTag;
        this.activityList = listBean;
        this.profileID = userId;
        this.isShowAllComments = isShowAllComments;
        this.needFooter = needFooter;
        this.isShowItemCommentButtom = isShowItemCommentButtom;
        this.ifNeedTitle = ifNeedTitle;
        this.toolbar = mToolbar;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setDetailPageAble(boolean detailPage) {
        isDetailPage = detailPage;
    }

    public void hideAllComments() {
        hideComments = true;
    }

    public void setFromProfile(boolean fromProfile) {
        isFromProfile = fromProfile;
    }

    public void hideDialogCommentandLike(boolean hide) {
        hideDialogCommentandLike = hide;
    }

    /**
     * Variants return their own holder subclass here to bind extra views.
     */
    public ItemViewHolder getItemViewHolder(View itemView) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, three moments and a footer: getItemCount is 5, position 0 is the
        // header, 4 is the footer, and 1 to 3 are moments 0 to 2.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (needFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // onlyNeedHeader drops every moment, so only the header and footer are counted. A null
        // list counts as empty.
        int count = onlyNeedHeader || activityList == null ? 0 : activityList.size();
        if (mHeaderView != null) {
            count++;
        }
        if (needFooter) {
            count++;
        }
        return count;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Built lazily for adapters made with the empty constructor.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(mContext);
        }
        if (needFooter && viewType == TYPE_FOOTER) {
            if (mFooterView == null) {
                mFooterView = LayoutInflater.from(mContext).inflate(R.layout.moments_footer_view, viewGroup, false);
            }
            return new ItemViewHolder(mFooterView);
        } else if (viewType == TYPE_HEADER && mHeaderView != null) {
            return new ItemViewHolder(mHeaderView);
        }
        // A layoutID of -1 means the default item_activity layout. The width is forced to match
        // the parent, whatever the layout's root declares.
        rootView = layoutInflater.inflate(-1 != layoutID ? layoutID : R.layout.item_activity, viewGroup, false);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return getItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Header and footer views arrive ready made and get nothing bound. With a header, the
        // position shifts down by one to index activityList.
        if (mHeaderView != null) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            position--;
        }
        // A position past the end of the list binds nothing.
        if (position >= activityList.size()) {
            return;
        }
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        ActivityItemBean activityBean = activityList.get(position);
        holder.mActivityItemBean = activityBean;
        // The holder needs a BaseActivity for its fragment manager. It is taken from mContext only
        // when mContext is one.
        if (holder.activity == null && mContext instanceof BaseActivity) {
            holder.activity = (BaseActivity) mContext;
        }
        if (holder.tvUserName != null) {
            holder.tvUserName.setText(activityBean.getUsername());
        }
        initAvatar(holder, activityBean);
        if (holder.tvTitle != null) {
            holder.tvTitle.setText(activityBean.getActivity_title());
            holder.tvTitle.setVisibility(ifNeedTitle ? View.VISIBLE : View.GONE);
        }
        // Age and region show only when the card has no title and showRegion is on.
        if (ifNeedTitle || !showRegion) {
            hideAgeAndRegion(holder);
        } else {
            showAgeAndRegion(holder);
            initAgeAndRegionData(holder, activityBean);
        }
        if (holder.tvDesc != null) {
            String desc = activityBean.getActivity_desc();
            // "\r" is turned into "\n" so carriage returns break lines. An empty text hides the
            // view.
            holder.tvDesc.setText(desc == null ? "" : desc.replace("\r", "\n"));
            holder.tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        }
        if (holder.tvTime != null) {
            holder.tvTime.setText(activityBean.getTimestamp());
        }
        // Type "2" moments use the picture pager; every other type uses the single picture view.
        // Each path hides the other view.
        if ("2".equals(activityBean.getActivity_type())) {
            initViewPage(position, holder, activityBean);
        } else {
            initPicture(holder, activityBean);
        }
        if (holder.btnLike != null) {
            // Like shows selected when liked is "1"; comment shows selected when the item is
            // marked commented.
            holder.btnLike.setSelected("1".equals(activityBean.getLiked()));
            holder.btnLike.setText(countText(activityBean.getLike_cnt()));
        }
        if (holder.btnComment != null) {
            holder.btnComment.setSelected(activityBean.isCommented());
            holder.btnComment.setText(countText(activityBean.getComment_cnt()));
            // Visible on feeds. On the detail page it shows only when isShowItemCommentButtom is
            // true.
            holder.btnComment.setVisibility(isShowItemCommentButtom || !isDetailPage ? View.VISIBLE : View.GONE);
        }
        // Report shows on other users' moments and delete on one's own. Previewing one's own
        // profile hides both.
        boolean isMine = activityBean.getUsr_id() != null && activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id());
        if (holder.ibReportMoments != null) {
            holder.ibReportMoments.setVisibility(isPreviewMyProfile || isMine ? View.GONE : View.VISIBLE);
        }
        if (holder.ibDeleteMoments != null) {
            holder.ibDeleteMoments.setVisibility(!isPreviewMyProfile && isMine ? View.VISIBLE : View.GONE);
        }
        initLikeGridViewData(holder, activityBean);
        initCommentListViewData(holder, activityBean);
    }

    private static String countText(String count) {
        // A missing or empty count reads "0", so labels never show blank.
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    public void hideAgeAndRegion(ItemViewHolder holder) {
        if (holder.tvAgeAndRegion != null) {
            holder.tvAgeAndRegion.setVisibility(View.GONE);
        }
    }

    public void showAgeAndRegion(ItemViewHolder holder) {
        if (holder.tvAgeAndRegion != null) {
            holder.tvAgeAndRegion.setVisibility(View.VISIBLE);
        }
    }

    protected void initAgeAndRegionData(ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.tvAgeAndRegion == null) {
            return;
        }
        // hide_profile 0 shows "age · region" built by the address helper. Any other value blanks
        // the text but leaves the view visible.
        if (activityBean.getHide_profile() == 0) {
            holder.tvAgeAndRegion.setText(activityBean.getAge() + " \u00b7 "
                    + com.norrovel.dating.lib.utils.StringUtils.getAddressString(activityBean.getCountry(),
                    activityBean.getState(), activityBean.getCity()));
        } else {
            holder.tvAgeAndRegion.setText("");
        }
    }

    protected void initAvatar(ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.ivAvatar == null) {
            return;
        }
        holder.ivAvatar.setVisibility(isAvatar ? View.VISIBLE : View.GONE);
        // The current user's own avatar comes from setMyAvatar rather than from the moment's
        // picture field.
        if (activityBean.getUsr_id() != null && activityBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
            PhotoLoader.setMyAvatar(holder.ivAvatar);
        } else {
            PhotoLoader.setUserAvatar(holder.ivAvatar, activityBean.getGender(), activityBean.getPicture(), true);
        }
    }

    /**
     * Shows the single picture of the item, sized by adjustPicture, or hides the picture view.
     */
    protected void initPicture(ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.vpPictures != null) {
            holder.vpPictures.setVisibility(View.GONE);
        }
        if (holder.ivPicture == null) {
            return;
        }
        // Cleared first so a recycled holder never keeps the previous item's picture. Only the
        // first entry of new_images is used.
        pictureBean = null;
        if (activityBean.getNew_images() != null && !activityBean.getNew_images().isEmpty()) {
            pictureBean = activityBean.getNew_images().get(0);
        }
        if (pictureBean == null || TextUtils.isEmpty(pictureBean.getPicture())) {
            holder.ivPicture.setVisibility(View.GONE);
            return;
        }
        holder.ivPicture.setVisibility(View.VISIBLE);
        adjustPicture(holder, pictureBean.getIx(), pictureBean.getIy());
    }

    protected void adjustPicture(ItemViewHolder holder, int width, int height) {
        // Reads the URL from pictureBean, so it must run after initPicture has set it.
        ViewUtils.adjustMomentAndBlogImageView(mContext, width, height, holder.ivPicture, pictureBean.getPicture(), 36);
    }

    /**
     * An item with several new pictures shows them in a pager (MomentsPicturePagerAdapter); a tap
     * opens them large at the one tapped.
     */
    protected void initViewPage(int position, ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.ivPicture != null) {
            holder.ivPicture.setVisibility(View.GONE);
        }
        if (holder.vpPictures == null) {
            return;
        }
        List<PictureBean> images = activityBean.getNew_images();
        // A type "2" moment with no new images shows no picture at all.
        if (images == null || images.isEmpty()) {
            holder.vpPictures.setVisibility(View.GONE);
            return;
        }
        holder.vpPictures.setVisibility(View.VISIBLE);
        List<View> views = new ArrayList<>();
        // A new SimpleDraweeView per picture and a new pager adapter are made on every bind.
        // holder.activity must be set by this point, and onBindViewHolder sets it only for a
        // BaseActivity context.
        for (PictureBean image : images) {
            SimpleDraweeView view = new SimpleDraweeView(mContext);
            view.setId(R.id.ivPicture); // the page's picture, which the pager adapter makes tappable
            PhotoLoader.setCropPictureMedium(view, image, null);
            views.add(view);
        }
        MomentsPicturePagerAdapter adapter = new MomentsPicturePagerAdapter(mContext, holder.vpPictures, views,
                holder.activity.getSupportFragmentManager(), images, activityBean, isBlock, isShowAllComments,
                mOnclickBlockUserListener);
        // The pager's pictures route like, comment and report back to this card through
        // pictureListener.
        adapter.setPictrueListener(holder.pictureListener());
        adapter.hideCommentandLike(hideDialogCommentandLike);
        holder.vpPictures.setAdapter(adapter);
    }

    /**
     * The like count under the card ("1 like", "5 likes"), which opens the list of likers; none
     * without likes.
     */
    protected void initLikeGridViewData(ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.tvLikesCount == null) {
            return;
        }
        String count = countText(activityBean.getLike_cnt());
        // Example: like_cnt "1" gives "1 like" and "5" gives "5 likes". An empty or "0" count
        // hides the view.
        holder.tvLikesCount.setText(count + ("1".equals(count) ? " like" : " likes"));
        holder.tvLikesCount.setVisibility("0".equals(count) ? View.GONE : View.VISIBLE);
    }

    /**
     * The first comments of the item under its card; none on the detail page, which lists them
     * itself.
     */
    protected void initCommentListViewData(ItemViewHolder holder, ActivityItemBean activityBean) {
        if (holder.rvComments == null) {
            return;
        }
        if (hideComments || activityBean.getComment_list() == null || activityBean.getComment_list().isEmpty()) {
            holder.rvComments.setVisibility(View.GONE);
            return;
        }
        holder.rvComments.setVisibility(View.VISIBLE);
        holder.rvComments.setLayoutManager(new LinearLayoutManager(mContext));
        // The limit is 0 when all comments show; otherwise it is limitCommentCnt, or 4 when that
        // is not positive. A new layout manager and adapter are made on each bind.
        holder.rvComments.setAdapter(new CommentsAdapter(mContext, activityBean, activityBean.getComment_list(),
                isShowAllComments ? 0 : (limitCommentCnt > 0 ? limitCommentCnt : 4), false, false, isPreviewMyProfile));
    }

    /**
     * Sends the like (or unlike, when the item was liked) and announces it with an
     * ActivityLikeEvent, which the lists use to update the item's like list and count.
     */
    protected void postLikeBtn(final ActivityItemBean bean, final boolean isLiked, final View likeView) {
        // isLiked is the state before the tap, so the request asks for the opposite. The count is
        // not changed here; it changes only in ActivityLikeEvent subscribers such as
        // DetailActivity's onLikeEvent.
        HttpApiClient.postActivityLike(bean.getActivity_id(), !isLiked).enqueue(new CustomCallBack<MomentLikeResultBean>() {
            @Override
            public void onSuccess(Call<MomentLikeResultBean> call, MomentLikeResultBean response) {
                if (response.getLike() != null) {
                    EventUtils.post(new ActivityLikeEvent(response.getLike()));
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // doLike flipped the selection before sending; on error it goes back to isLiked.
                likeView.setSelected(isLiked);
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            // Transport failure: the base callback handles it first, then the selection is
            // restored.
            @Override
            public void onFailure(Call<MomentLikeResultBean> call, Throwable t) {
                super.onFailure(call, t);
                likeView.setSelected(isLiked);
            }

            @Override
            public void onFinish(Call<MomentLikeResultBean> call) {
                super.onFinish(call);
                // Re-enables the button that doLike disabled, after success and failure alike.
                likeView.setEnabled(true);
            }
        });
    }

    /**
     * Asks before deleting one's own moment; on success the lists drop it and the detail page
     * closes.
     */
    public void showDeletePage(final ActivityItemBean bean, final Activity activity) {
        new CustomAlertDialog(mContext).builder().setMsg(R.string.moments_confirm_deletion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is sent only from the positive button; cancel just
                        // closes the dialog.
                        HttpApiClient.deleteMoments(bean.getActivity_id()).enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                                MomentsDeleteEvent event = new MomentsDeleteEvent();
                                event.momentId = bean.getActivity_id();
                                EventUtils.post(event);
                                // Only the detail page closes here. Feeds drop the moment through
                                // MomentsDeleteEvent.
                                if (activity != null && isDetailPage) {
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                ToastUtils.textToast(errorBean.getErrmsg());
                            }
                        });
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Files a report on the moment; once sent, the lists drop the moment.
     */
    public void showReportPage(final ActivityItemBean bean, boolean isUserBlocked) {
        // The report option strings and isUserBlocked go to ReportUtil with the author's id and
        // the moment's id.
        String[] reportArray = ViewUtils.getStringArray(com.norrovel.dating.lib.R.array.reportOption);
        ReportUtil.openReport(ReportUtil.REPORT_TYPE_MOMENTS, isUserBlocked, mContext, reportArray, bean.getUsr_id(),
                bean.getActivity_id(), new OnReportListener() {
                    @Override
                    public void onReportSuccess() {
                        ReportsMomentsEvent event = new ReportsMomentsEvent();
                        event.momentsId = bean.getActivity_id();
                        EventUtils.post(event);
                        // On the detail page mListener is DetailActivity, whose onReport closes
                        // the page.
                        if (mListener != null) {
                            mListener.onReport();
                        }
                    }
                });
    }

    /**
     * One moment card. Views are found by the names of the fields.
     */
    public class ItemViewHolder extends RecycleBaseViewHolder {
        @BindViewById
        public SimpleDraweeView ivAvatar;
        @BindViewById
        public TextView tvUserName;
        @BindViewById
        public TextView tvTitle;
        @BindViewById
        public TextView tvAgeAndRegion;
        @BindViewById
        public EllipsizeTextView tvDesc;
        @BindViewById
        public TextView tvTime;
        @BindViewById
        public ImageView ivPicture;
        @BindViewById
        public ViewPager vpPictures;
        @BindViewById
        public TextView btnLike;
        @BindViewById
        public TextView btnComment;
        @BindViewById
        public TextView tvLikesCount;
        @BindViewById
        public View ibReportMoments;
        @BindViewById
        public View ibDeleteMoments;
        @BindViewById
        public RecyclerView rvComments;

        public ActivityItemBean mActivityItemBean;
        public BaseActivity activity;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @OnClickEvent(ids = {"ivAvatar", "tvUserName"})
        public void openUserProfile(View view) {
            if (mActivityItemBean == null || mActivityItemBean.getUsr_id() == null) {
                return;
            }
            // Tapping one's own avatar or name only calls mOnClickCurrentUserListener, if one is
            // set.
            if (mActivityItemBean.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                if (mOnClickCurrentUserListener != null) {
                    mOnClickCurrentUserListener.onClickCurrentUser();
                }
                return;
            }
            // Cards shown on a user profile open nothing more.
            if (isFromProfile || isUserProfile) {
                return;
            }
            // The profile screen gets a bean with only the id, name and gender filled.
            UserProfileItemBean itemBean = new UserProfileItemBean();
            itemBean.setUsr_id(mActivityItemBean.getUsr_id());
            itemBean.setUsername(mActivityItemBean.getUsername());
            itemBean.setGender(mActivityItemBean.getGender());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }

        @OnClickEvent(ids = {"btnLike"})
        public void onLikeClick(View view) {
            // For a blocked author nothing is liked; the block listener runs instead, which on the
            // detail page shows the unblock dialog.
            if (isBlock) {
                if (mOnclickBlockUserListener != null) {
                    mOnclickBlockUserListener.onClickBlockUser();
                }
                return;
            }
            doLike(mActivityItemBean);
        }

        @OnClickEvent(ids = {"btnComment"})
        public void onCommentClick(View view) {
            // A blocked author sends the tap to the block listener. With mListener set (the detail
            // page), the comment goes to that page's field. Otherwise the card opens the detail
            // page.
            if (isBlock) {
                if (mOnclickBlockUserListener != null) {
                    mOnclickBlockUserListener.onClickBlockUser();
                }
            } else if (mListener != null) {
                mListener.onActivityComment(view, mActivityItemBean);
            } else {
                openDetail();
            }
        }

        @OnClickEvent(ids = {"tvLikesCount"})
        public void openLikeList(View view) {
            Bundle bundle = new Bundle();
            // LikeListActivity is given only the moment's activity id.
            bundle.putString(LikeListActivity.EXTRA_ACTIVITY_ID, mActivityItemBean.getActivity_id());
            ActivityUtils.getInstance().switchActivity(mContext, LikeListActivity.class, bundle);
        }

        @OnClickEvent(ids = {"tvDesc"})
        public void onItemClick(View view) {
            openDetail();
        }

        @OnClickEvent(ids = {"ivPicture"})
        public void onPictureClick(View view) {
            // The gallery opens at picture 0 of new_images and shares this card's like, comment
            // and report through pictureListener.
            MomentsGalleryDialog dialog = new MomentsGalleryDialog(0, mActivityItemBean.getNew_images(),
                    mActivityItemBean.getUsr_id(), mActivityItemBean, 1, false, isBlock, isShowAllComments);
            dialog.HideLikeAndComment(hideDialogCommentandLike);
            dialog.setPictureListener(pictureListener()).setOnclickBlockUserListener(mOnclickBlockUserListener)
                    .show(activity.getSupportFragmentManager(), "");
        }

        @OnClickEvent(ids = {"ibDeleteMoments"})
        public void onDeleteClick(View view) {
            // activity is the BaseActivity set at bind time, which showDeletePage closes on the
            // detail page.
            showDeletePage(mActivityItemBean, activity);
        }

        @OnClickEvent(ids = {"ibReportMoments"})
        public void onReportClick(View view) {
            showReportPage(mActivityItemBean, isBlock);
        }

        /**
         * Likes or unlikes the item from its current state; items not yet on the server are
         * skipped.
         */
        public void doLike(final ActivityItemBean mActivityItemBean) {
            if (btnLike == null || mActivityItemBean == null || "temp_id".equals(mActivityItemBean.getActivity_id())) {
                return;
            }
            // The disabled button is the in-flight guard: a second tap before postLikeBtn finishes
            // is dropped. Example: a liked (selected) button turns unselected at once, and
            // postLikeBtn gets isLiked true, so it sends an unlike.
            if (btnLike.isEnabled()) {
                btnLike.setEnabled(false);
                boolean isSelected = btnLike.isSelected();
                btnLike.setSelected(!isSelected);
                postLikeBtn(mActivityItemBean, isSelected, btnLike);
            }
        }

        /** The card's like, comment and report, for its pictures opened large. */
        protected MomentsPictureListener pictureListener() {
            return new MomentsPictureListener() {
                @Override
                public void reportPic(boolean isBlock) {
                    // A report from the gallery uses the block state the gallery passes in, not
                    // the card's isBlock.
                    showReportPage(mActivityItemBean, isBlock);
                }

                @Override
                public void likePic() {
                    doLike(mActivityItemBean);
                }

                @Override
                public void commentPic() {
                    // Passes btnComment as the view so a comment from the gallery takes the same
                    // path as the card's button.
                    onCommentClick(btnComment);
                }
            };
        }

        /**
         * Opens the detail page of the item; the extras are the ones DetailActivity reads.
         */
        protected void openDetail() {
            if (mActivityItemBean == null) {
                return;
            }
            Bundle bd = new Bundle();
            bd.putSerializable("activity_item_bean", mActivityItemBean);
            bd.putBoolean("user_is_block", isBlock);
            bd.putBoolean("is_moments", isMoments);
            bd.putInt("is_fromMe", momentsTag);
            // These boolean extras are put only when true, since DetailActivity reads false when
            // they are absent.
            if (isUserProfile) {
                bd.putBoolean("extra_from_profile_tomomentsdetail", true);
            }
            if (isPreviewMyProfile) {
                bd.putBoolean("extra_is_preview_my_profile", true);
            }
            // FLAG_ACTIVITY_CLEAR_TOP brings back a DetailActivity already in the task and closes
            // the activities above it, rather than stacking another one.
            ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bd, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
