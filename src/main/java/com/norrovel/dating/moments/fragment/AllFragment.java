/*
 * Shows the moments feed for one moment tag as a DataLoadFragment subclass. It inflates
 * fragment_moments, binds its views, and hands them, a list adapter and a cache header to the base
 * class through the overridden getters. Taps on the camera or the publish text open the image
 * selector with call-from code 25 and source "moment". EventBus events carrying that same code
 * come back to two handlers: onPhotoUploading adds a local cache entry and starts the upload, and
 * onPhotoUploaded refreshes the list. bindView runs before super.viewCreated so the getters return
 * bound views.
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

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.bean.ActivityItemBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.listener.OnActivityItemOperateListener;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewVerticalDivider;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllFragment extends DataLoadFragment {
    private TextView tvEmptyTips;
    private Button btnChangeFilter;
    private ThemeImageView ivCamera;
    protected TextView tvPublishMoments;
    protected CardView cvMomentPublish;
    protected XRecyclerView mRecyclerView;
    private ProgressCombineView mProgressCombineView;
    private TextView tvPublishLuxury;

    /**
     * Arguments are attached only when a bundle is given. With null the fragment has no arguments,
     * so onReport treats is_report as false.
     */
    public static AllFragment newInstance(Bundle bundle) {
        AllFragment fragment = new AllFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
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
        // Focus is switched off on every call, not only the first, before the list is handed over.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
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
        // The adapter is built on the base class's activityList, profileId and mToolbar, so it
        // shows whatever the base class loads into that list.
        ActivityAdapter activityAdapter = new ActivityAdapter(mActivity, true, MOMENTTAG, activityList, profileId, false, needFooter, true, false, mToolbar);
        activityAdapter.mListener = new OnActivityItemOperateListener() {
            @Override
            public void onReport() {
                boolean isReport = false;
                Bundle bundle = getArguments();
                if (bundle != null) {
                    isReport = bundle.getBoolean("is_report", false);
                }
                if (isReport) {
                    mActivity.onBackPressed();
                }
            }

            @Override
            public void onActivityComment(View view, ActivityItemBean itemBean) {
                // Opens the MomentDetails page for the tapped item with the keyboard open, and
                // passes along whether the user is blocked.
                Bundle bd = new Bundle();
                bd.putBoolean("user_is_block", isBlock);
                bd.putSerializable("activity_item_bean", itemBean);
                bd.putBoolean("is_moments", true);
                bd.putBoolean("open_keyboard", true);
                ActivityUtils.getInstance().openPage(mContext, "MomentDetails", bd);
            }

            @Override
            public void onPictureClick(View view) {

            }
        };
        return activityAdapter;
    }


    @Override
    protected void initLayoutManager() {
        // Builds a vertical linear layout. Change animations on the list are then turned off so
        // item updates redraw in place instead of cross-fading; the cast requires the list's item
        // animator to be a SimpleItemAnimator.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Rows are separated by a RecyclerViewVerticalDivider built with 20.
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
        // A new header view is built on each call, with false as the second argument where
        // LuxuryFragment passes true.
        return new LocalCacheHeadView(mContext, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // bindView comes first so the fields the getters return are already set when the base
        // class setup runs.
        bindView();
        setToolBar();
        super.viewCreated(view, savedInstanceState);
    }

    private void bindView() {

        mProgressCombineView = (ProgressCombineView) bindViewById(R.id.mProgressCombineView);
        mRecyclerView = (XRecyclerView) bindViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the list handles its own scrolling instead of cooperating
        // with a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        tvEmptyTips = (TextView) bindViewById(R.id.tvEmptyTips);
        btnChangeFilter = (Button) bindViewById(R.id.btnChangeFilter);
        ivCamera = (ThemeImageView) bindViewById(R.id.ivCamera);
        tvPublishMoments = (TextView) bindViewById(R.id.tvPublishMoments);
        tvPublishLuxury = (TextView) bindViewById(R.id.tvPublishLuxury);
        cvMomentPublish = (CardView) bindViewById(R.id.cvMomentPublish);

        // Each listener is attached only when its view exists in the inflated layout, and all
        // three taps are routed to onClick below.
        if (ivCamera != null) {
            ivCamera.setOnClickListener(this);
        }
        if (tvPublishMoments != null) {
            tvPublishMoments.setOnClickListener(this);
        }
        if (btnChangeFilter != null) {
            btnChangeFilter.setOnClickListener(this);
        }

        // For tag 1 the publish card is hidden at once; changeVisible applies the same rule again
        // later.
        if (MOMENTTAG == 1) {
            if (cvMomentPublish != null) {
                cvMomentPublish.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void changeVisible() {
        // Example: MOMENTTAG 1 hides the card whatever isShowPublishButton is, while MOMENTTAG 0
        // with isShowPublishButton true shows it. The luxury publish text is always hidden here
        // and the moments text is shown.
        if (tvPublishLuxury != null) {
            tvPublishLuxury.setVisibility(View.GONE);
        }
        if (tvPublishMoments != null) {
            tvPublishMoments.setVisibility(View.VISIBLE);
        }
        if (cvMomentPublish != null) {
            if (MOMENTTAG == 1) {
                cvMomentPublish.setVisibility(View.GONE);
            } else {
                if (isShowPublishButton) {
                    cvMomentPublish.setVisibility(View.VISIBLE);
                } else {
                    cvMomentPublish.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setToolBar() {
    }


    public void publishMoments() {
        // The call-from value 25 and source "moment" set here are the values the two event
        // handlers below test for, so they must change together.
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        bundle.putBoolean("is_publish_moments_status", true);
        bundle.putInt("ImageSelectorCallFrom", 25);
        bundle.putString("UploadPhotoFrom", "moment");
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
        ActivityUtils.getInstance().switchActivity(mContext,
                ImageSelectorActivity.class,
                bundle,
                131072);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Taps are dropped when the fragment has no activity or when ViewUtils reports a fast
        // repeat click.
        if (mActivity != null && !ViewUtils.isFastClick()) {
            int id = view.getId();
            // camera and publish text publish a moment; the filter button opens the filter
            if (id == R.id.ivCamera || id == R.id.tvPublishMoments) {
                publishMoments();
            } else if (id == R.id.btnChangeFilter) {
                startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent photoUploadEvent) {
        // Example: code 25 with source "moment" refreshes the list. Code 25 with an empty or
        // different source does nothing, and so does any other code.
        if (photoUploadEvent != null) {
            if (photoUploadEvent.code == 25) {
                if (TextUtils.isEmpty(photoUploadEvent.uploadPhotoFrom) || !"moment".equals(photoUploadEvent.uploadPhotoFrom)) {
                    return;
                }
                mRecyclerView.refresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploading(MomentsPublishEvent event) {
        // Only publish events with type 25 and this fragment's own tag are taken, so fragments
        // showing other tags ignore them.
        if (event != null) {
            if (event.photoType == 25) {
                if (event.momentTag == MOMENTTAG) { //only handle for current tag
                    // Once the header has cached the entry, the list jumps to its first position
                    // 10 pixels from the top, and the bean is tagged with MOMENTTAG and passed to
                    // uploadPhoto.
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
        // Example: becoming hidden sets isHidden true and makes the toolbar unclickable, and
        // becoming visible reverses both. The toolbar change is skipped while the activity or
        // toolbar is null.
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
