/*
 * Shows the luxury feed for one moment tag as a DataLoadFragment subclass. It inflates
 * fragment_luxury and hands its views, adapter and cache header to the base class through the
 * overridden getters. The camera icon and the luxury publish text both open an upload-photo dialog
 * with call-from code 9 and source thisStr. EventBus events with that code return to two handlers:
 * onPhotoUploading caches the pending entry and starts the upload, and onPhotoUploaded refreshes
 * the list. Views are bound in viewCreated before super.viewCreated so the getters return them.
 */
package com.norrovel.dating.moments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuxuryFragment extends DataLoadFragment {

	private TextView tvEmptyTips;
	private Button btnChangeFilter;
	private ThemeImageView ivCamera;
	private XRecyclerView mRecyclerView;
	private ProgressCombineView mProgressCombineView;

	private TextView tvPublishMoments;
	private CardView cvMomentPublish;
	private TextView tvPublishLuxury;
	/**
	 * Source tag written into the upload bundle and compared against the source of incoming upload
	 * events.
	 */
	private String thisStr = "moment";
	/**
	 * Read only by changeVisible in this class. It starts true, so the publish card is shown
	 * unless the value is changed.
	 */
	private boolean isShowPublishButton = true;

	public static LuxuryFragment newInstance(Bundle bundle) {
		LuxuryFragment fragment = new LuxuryFragment();
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}


	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_luxury, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {

		mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
		mRecyclerView = (XRecyclerView) bindViewById(R.id.mRecyclerView);
		tvEmptyTips = (TextView) bindViewById(R.id.tvEmptyTips);
		btnChangeFilter = (Button) bindViewById(R.id.btnChangeFilter);
		ivCamera = (ThemeImageView) bindViewById(R.id.ivCamera);
		tvPublishMoments = (TextView) bindViewById(R.id.tvPublishMoments);
		tvPublishLuxury = (TextView) bindViewById(R.id.tvPublishLuxury);
		cvMomentPublish = (CardView) bindViewById(R.id.cvMomentPublish);

		setToolBar();
		setListener();
		super.viewCreated(view, savedInstanceState);
	}

	private void setListener() {
		// Both listeners call page2ImageSelector, which drops fast repeat taps itself. These calls
		// require both views to be present in the layout.
		ivCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page2ImageSelector();
			}
		});
		tvPublishLuxury.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page2ImageSelector();
			}
		});
	}

	@Override
	protected void changeVisible() {
		// The luxury publish text is shown and the moments text hidden, the reverse of
		// AllFragment. The card follows isShowPublishButton with no tag check.
		tvPublishLuxury.setVisibility(View.VISIBLE);
		tvPublishMoments.setVisibility(View.GONE);
		if (isShowPublishButton) {
			cvMomentPublish.setVisibility(View.VISIBLE);
		} else {
			cvMomentPublish.setVisibility(View.GONE);
		}
	}

	@Override
	protected MomentsFilterBean getFilter() {
		return null;
	}

	@Override
	protected ProgressCombineView getProgressCombineView() {
		return mProgressCombineView;
	}

	@Override
	protected XRecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	@Override
	protected TextView getEmptyTips() {
		return tvEmptyTips;
	}

	@Override
	protected Button getChangeFilter() {
		return btnChangeFilter;
	}

	@Override
	protected ActivityAdapter getAdapter() {
		// Passes false as the second constructor argument where AllFragment passes true, and
		// attaches no item listener.
		return new ActivityAdapter(mActivity, false, MOMENTTAG, activityList, profileId, false, needFooter, true, false, mToolbar);
	}

	@Override
	protected void initLayoutManager() {
		// Unlike AllFragment, smooth scrollbar and auto-measure are left at their defaults. Change
		// animations are still turned off.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
		mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(20));
	}

	@Override
	protected TextView getTvPublishMoments() {
		return tvPublishMoments;
	}

	@Override
	protected TextView getTvPublishLuxury() {
		return tvPublishLuxury;
	}

	@Override
	protected LocalCacheHeadView getLocalCacheHeadView() {
		// Built with true as the second argument, where AllFragment passes false, and a new view
		// is created on each call.
		return new LocalCacheHeadView(mContext,true);
	}

	public void setToolBar() {
		if (mToolbar != null) {
		}
	}

	/**
	 * The filter button opens FilterActivity with REQUEST_CODE_FILTER, and fast repeated taps are
	 * dropped.
	 */
	@OnClickEvent(ids = "btnChangeFilter")
	public void changeFilterOptions(View view) {
		if (mActivity != null && !ViewUtils.isFastClick()) {
			startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
		}
	}


	private void page2ImageSelector() {
		// Code 9 and thisStr here must match what onPhotoUploaded and onPhotoUploading test for.
		// EXTRA_MOMENTS_OUT is set to 1 only on this path.
		if (!ViewUtils.isFastClick()) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("extra_can_edit_photo", true);
			bundle.putInt("ImageSelectorCallFrom", 9);
			bundle.putString("UploadPhotoFrom", thisStr);
			bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
			bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
			bundle.putInt("EXTRA_MOMENTS_OUT", 1);
			UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploaded(PhotoUploadSuccessEvent photoUploadEvent) {
		if (photoUploadEvent != null) {
			// Example: code 9 with source "moment" refreshes the list. Any other code, or an empty
			// or different source, returns without change.
			if (photoUploadEvent.code == 9) {
				if (TextUtils.isEmpty(photoUploadEvent.uploadPhotoFrom) || !thisStr.equals(photoUploadEvent.uploadPhotoFrom)) {
					return;
				}
				mRecyclerView.refresh();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPhotoUploading(MomentsPublishEvent event) {
		if (event != null) {
			// Needs type 9 and a matching tag. Once the entry is cached, the list jumps to its
			// first position offset by 10 pixels, and the bean is tagged and uploaded.
			if (event.photoType == 9) {
				if (event.momentTag == MOMENTTAG) { //only handle for current tag
					mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
						@Override
						public void onDataCached(MomentsStatusBean bean) {
							((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 10);
							bean.setMomentTag(MOMENTTAG);
							uploadPhoto(bean);
						}
					});
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Same handling as AllFragment: hiding sets isHidden true and turns off toolbar clicks,
		// but only once the activity and toolbar exist.
		super.setUserVisibleHint(isVisibleToUser);
		isHidden = !isVisibleToUser;
		if (mActivity != null && mToolbar != null) {
			if (!isVisibleToUser) {
				mToolbar.setClickable(false);
			} else {
				mToolbar.setClickable(true);
			}
		}
	}
}
