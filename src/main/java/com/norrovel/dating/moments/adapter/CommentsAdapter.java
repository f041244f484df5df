/*
 * Builds the comment rows for one moment in a RecyclerView, in one of two layouts fixed at
 * construction: a compact list row or a detail row with a like counter. onBindViewHolder reads the
 * comment's author and text, builds two clickable spans (author opens the profile, text opens the
 * moment detail), loads a circular avatar when enabled and fills whichever layout is active.
 * ItemViewHolder reads the adapter's flags, so every holder shows the same layout. Likes are shown
 * at once and rolled back if the request fails. Tapping a row calls openDetail, which opens
 * DetailActivity with the moment and the preview flag.
 */
package com.norrovel.dating.moments.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentCommentBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.NoLineSpan;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.DetailActivity;
import com.norrovel.dating.moments.http.HttpApiClient;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;

public class CommentsAdapter extends RecyclerView.Adapter implements IntentExtraDataKeyConfig {
	/**
	 * When true, rows show a circular avatar; the holder reads this once, in its constructor.
	 */
	protected boolean isShowAvatar = false;
	/**
	 * Chooses the detail layout (name, text, like counter) over the compact one-line layout, both
	 * when holders are created and on each bind.
	 */
	protected boolean isDetailsPage = false;
	/**
	 * Only used by openDetail, which passes it to DetailActivity as an extra.
	 */
	protected boolean isPreviewMyProfile=false;

	/**
	 * Zero or negative means no limit; a positive value caps getItemCount.
	 */
	protected int limitCommentCnt;
	protected List<MomentCommentBean> commentList;
	protected ActivityItemBean activityBean;
	protected Context mContext;

	public CommentsAdapter(Context context, ActivityItemBean activityItemBean, List<MomentCommentBean> list,
	                       int limitCommentCnt, boolean isShowAvatar, boolean isDetailsPage,boolean isPreviewMyProfile) {
		mContext = context;
		this.activityBean = activityItemBean;
		this.commentList = list;
		this.limitCommentCnt = limitCommentCnt;
		this.isShowAvatar = isShowAvatar;
		this.isDetailsPage = isDetailsPage;
		this.isPreviewMyProfile=isPreviewMyProfile;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the root gets explicit full-width, wrap-height params just
		// below; without them it would have no layout params of its own.
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_comment, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(lp);

		return new ItemViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ItemViewHolder viewHolder = (ItemViewHolder) holder;

		MomentCommentBean commentBean = commentList.get(position);
		viewHolder.mMomentCommentBean = commentBean;

		final String username = viewHolder.mMomentCommentBean.getUser_item().getUsername();
		final String userid = viewHolder.mMomentCommentBean.getUser_item().getUsr_id();
		final PictureBean pictureBean = viewHolder.mMomentCommentBean.getUser_item().getPicture();
		final String gender = viewHolder.mMomentCommentBean.getUser_item().getGender();
		String age = viewHolder.mMomentCommentBean.getUser_item().getAge();

		// start and end are the lengths of the username and the age, used to find the span borders
		// in the combined string built below.
		int start = TextUtils.isEmpty(username) ? 0 : username.length();
		int end = TextUtils.isEmpty(age) ? 0 : age.length();

		// Layout is "username, age: text", so the author part ends at the colon, at index start +
		// end + 3. Example: "Ann", "25", "hi" gives "Ann, 25: hi", author span 0..8 ("Ann, 25:")
		// and text span 9..11 ("hi").
		viewHolder.spannableComment = new SpannableString(
				username + ", " + age + ": " + commentBean.getText());

		viewHolder.spannableComment.setSpan(new NoLineSpan() {
			@Override
			public void onClick(View view) {
				// Builds a profile bean from the values captured above, not from the holder, so a
				// later rebind of this holder does not change the target.
				UserProfileItemBean itemBean = new UserProfileItemBean();
				itemBean.setUsername(username);
				itemBean.setUsr_id(userid);
				itemBean.setPicture(pictureBean);
				itemBean.setGender(gender);

				IntentUtils.toUserProfile(mContext, itemBean);
                //if the user is myself, finish the detail activity
                if(App.getCurrentUser().getUsr_id().equals(itemBean.getUsr_id())){
                    // This cast requires the adapter's context to be a DetailActivity whenever the
                    // author is the current user.
                    DetailActivity activity = (DetailActivity) mContext;
                    activity.finish();
                }
			}

			// Shows the author part in the theme colour with no underline.
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ViewUtils.getColor(R.color.text_theme));
				ds.setUnderlineText(false);
			}
		}, 0, start + end + 3, 256);

		// The text span starts one character after the author span, skipping the space after the
		// colon, and runs to the end of the string.
		viewHolder.spannableComment.setSpan(new NoLineSpan() {
			@Override
			public void onClick(View view) {

				Bundle bd = new Bundle();
				bd.putSerializable("activity_item_bean", activityBean);
				bd.putBoolean("show_comments", true);
				// SINGLE_TOP reuses a DetailActivity already on top rather than stacking a second
				// one; "show_comments" is set to true here.
				ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bd,
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}

			public void updateDrawState(TextPaint ds) {
				ds.setColor(ViewUtils.getColor(R.color.text_gray));
				ds.setUnderlineText(false);
			}
		}, start + end + 4, viewHolder.spannableComment.length(), 256);

		if (isShowAvatar) {
			// Builds a new circular hierarchy on every bind, then chooses the source: the current
			// user's own avatar, the author's picture, or a default based on gender and the
			// hidden-profile flag.
			RoundingParams roundingParams = new RoundingParams();
			roundingParams.setRoundAsCircle(true);
			GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(mContext.getResources());
			GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
			hierarchy.setRoundingParams(roundingParams);
			viewHolder.ivAvatar.setHierarchy(hierarchy);

			if (commentBean.getUser_item().getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
				PhotoLoader.setMyAvatar(viewHolder.ivAvatar);
			} else {
				if (pictureBean != null) {
					PhotoLoader.setUserAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender(),
							commentBean.getProfileHidden(), pictureBean);
				} else {
					PhotoLoader.setDefaultAvatar(viewHolder.ivAvatar, commentBean.getUser_item().getGender()
							, commentBean.getProfileHidden());
				}
			}
		}

		if (isDetailsPage) {
			// Bottom padding of 30 pixels separates detail rows.
			viewHolder.lnlCommentRootView.setPadding(0, 0, 0, 30);
			viewHolder.tvNameDetail.setText(username);
			viewHolder.tvCommentDetail.setText(commentBean.getText());
			// A count of "0" is shown as a single space so the counter looks empty;
			// doCommentLike's rollback uses the same rule.
			if (commentBean.getLike_cnt().equals("0")) {
				viewHolder.tvLikeCounts.setText(" ");
			} else {
				viewHolder.tvLikeCounts.setText(commentBean.getLike_cnt());
			}
			// The counter is selected (liked) only for the string "1"; empty, "null" or any other
			// value shows it as not liked.
			if (!TextUtils.isEmpty(commentBean.getLiked()) && !"null".equals(commentBean.getLiked())) {
				if ("1".equals(commentBean.getLiked())) {
					viewHolder.tvLikeCounts.setSelected(true);
				} else {
					viewHolder.tvLikeCounts.setSelected(false);
				}
			} else {
				viewHolder.tvLikeCounts.setSelected(false);
			}
		} else {
			// The compact layout shows only "username: text" with the name in a stronger typeface;
			// the age is left out here.
			showContent(viewHolder.tvComment, username + ": ", commentBean.getText());
		}
	}

	/**
	 * Holds one row's views plus the bound comment; mMomentCommentBean is replaced on every bind
	 * and is what the click handlers read.
	 */
	public class ItemViewHolder extends RecycleBaseViewHolder {
		@BindViewById(id = "tvName")
		public TextView tvName;

		@BindViewById(id = "tvComment")
		public TextView tvComment;

		@BindViewById(id = "tvAgeAndRegion")
		public TextView tvAgeAndRegion;

		@BindViewById(id = "tvNameDetail")
		public TextView tvNameDetail;

		@BindViewById(id = "tvCommentDetail")
		public TextView tvCommentDetail;

		@BindViewById(id = "ivAvatar")
		public SimpleDraweeView ivAvatar;

		@BindViewById(id = "lnlCommentRootView")
		public LinearLayout lnlCommentRootView;

		@BindViewById(id = "tvLikeCounts")
		public TextView tvLikeCounts;

		@BindViewById(id = "llListComments")
		public LinearLayout llListComments;
		@BindViewById(id = "llDetailsComments")
		public LinearLayout llDetailsComments;

		public MomentCommentBean mMomentCommentBean;
		public SpannableString spannableComment;
		public LocationDao locationDao;

		public ItemViewHolder(View itemView) {
			super(itemView);

			// Visibility is chosen once per holder from the adapter's flags; since those flags are
			// fixed, recycled holders never need to switch layout.
			if (isShowAvatar) {
				ivAvatar.setVisibility(View.VISIBLE);
			} else {
				ivAvatar.setVisibility(View.GONE);
			}
			if (isDetailsPage) {
				llDetailsComments.setVisibility(View.VISIBLE);
				llListComments.setVisibility(View.GONE);
			} else {
				llListComments.setVisibility(View.VISIBLE);
				llDetailsComments.setVisibility(View.GONE);
			}
			locationDao = new LocationDao(mContext);
		}

		// comments item
		@OnClickEvent(ids = {"lnlCommentRootView"})
		public void openDetail(View view) {
			CommentsAdapter.this.openDetail();
		}

		@OnClickEvent(ids = {"ivAvatar", "tvName", "tvNameDetail"})
		public void openUserprofile(View view) {
			UserProfileItemBean itemBean = new UserProfileItemBean();
			itemBean.setUsername(mMomentCommentBean.getUser_item().getUsername());
			itemBean.setUsr_id(mMomentCommentBean.getUser_item().getUsr_id());
			itemBean.setGender(mMomentCommentBean.getUser_item().getGender());
			IntentUtils.toUserProfile(mContext, itemBean, true);
		}

		@OnClickEvent(ids = {"tvLikeCounts"})
		public void doCommentLike(View view) {
			// Works only when not yet liked, so a second tap on a liked comment does nothing here.
			if (!tvLikeCounts.isSelected()) {
				tvLikeCounts.setSelected(true);
				// Optimistic update: the counter shows the stored count plus one before the
				// request returns. Example: stored "4" shows "5" at once.
				tvLikeCounts.setText(Integer.parseInt(mMomentCommentBean.getLike_cnt()) + 1 + "");
				HttpApiClient.postMommentCommentLike(mMomentCommentBean.getId())
						.enqueue(new CustomCallBack<BaseBean>() {
					@Override
					public void onSuccess(Call<BaseBean> call, BaseBean response) {
						// modify like_cnt
						mMomentCommentBean.setLike_cnt(
								Integer.parseInt(mMomentCommentBean.getLike_cnt()) + 1 + "");
						// is liked
						mMomentCommentBean.setLiked("1");
					}

					@Override
					public void onFailure(Call<BaseBean> call, Throwable t) {
						super.onFailure(call, t);
						// A network failure takes the same rollback path as a server error.
						onError(null);
					}

					@Override
					public void onFinish(Call<BaseBean> call) {
						super.onFinish(call);
					}

					@Override
					public void onError(BaseBean errorBean) {
						// Rollback: clears the selection and shows the stored count again, so "4"
						// returns to "4" and "0" returns to the blank " ".
						tvLikeCounts.setEnabled(true);
						tvLikeCounts.setSelected(false);
						tvLikeCounts.setText("0".equals(mMomentCommentBean.getLike_cnt()) ? " " : mMomentCommentBean.getLike_cnt());
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives 0. With a positive limit the count is the smaller of list size and
		// limit: 5 comments with limit 3 give 3; with limit 0 all 5 are shown.
		int count = 0;
		if (limitCommentCnt > 0) {
			if (commentList != null) {
				count = commentList.size() > limitCommentCnt ? limitCommentCnt : commentList.size();
			}
		} else {
			if (commentList != null) {
				count = commentList.size();
			}
		}
		return count;
	}

	/**
	 * Joins the current user's city, state and country with ", ", skipping empty parts; the
	 * separator before the country is added only when a state name is present.
	 */
	private String getSelfAddress() {
		StringBuilder address = new StringBuilder();
		if (!TextUtils.isEmpty(App.getCurrentUser().getCity_name())) {
			address.append(App.getCurrentUser().getCity_name());
		}
		if (!TextUtils.isEmpty(App.getCurrentUser().getState_name())) {
			if (!TextUtils.isEmpty(App.getCurrentUser().getCity_name())) {
				address.append(", ");
			}
			address.append(App.getCurrentUser().getState_name());
		}
		if (!TextUtils.isEmpty(App.getCurrentUser().getCountry_name())) {
			if (!TextUtils.isEmpty(App.getCurrentUser().getState_name())) {
				address.append(", ");
			}
			address.append(App.getCurrentUser().getCountry_name());
		}
		String currentLocation = address.toString();
		return currentLocation;
	}

	public void openDetail() {
		Bundle bd = new Bundle();
		bd.putSerializable("activity_item_bean", activityBean);
		// "open_keyboard" is always false here; the preview extra is added only when the flag is
		// true, so it is absent otherwise.
		bd.putBoolean("open_keyboard", false);
		if(isPreviewMyProfile){
			bd.putBoolean("extra_is_preview_my_profile",true);
		}
		ActivityUtils.getInstance().switchActivity(mContext, DetailActivity.class, bd,
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
	}

	protected void showContent(TextView contentView, String userName, String text) {
		String previewText = userName + text;
		SpannableString spannableInfo = new SpannableString(previewText);
		// previewText starts with userName, so start is always 0 and end is userName's length.
		// Example: "Ann: " + "hi" puts the span on 0..5.
		int start = previewText.indexOf(userName);
		int end = previewText.indexOf(userName) + userName.length();
		// "sans-serif-medium" is used from Lollipop on; older versions get plain "sans-serif".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			spannableInfo.setSpan(new TypefaceSpan("sans-serif-medium"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannableInfo.setSpan(new TypefaceSpan("sans-serif"), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		contentView.setTextColor(ContextCompat
				.getColor(mContext, R.color.beautiful_edit_text_content_text_color));
		contentView.setText(spannableInfo);
	}
}
