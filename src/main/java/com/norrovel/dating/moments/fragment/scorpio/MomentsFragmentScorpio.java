/*
 * Luxury moments list fragment on DataLoadFragment with a floating photo-publish menu and a
 * notification red dot in the options menu. onAttach writes the list arguments (type "21", time
 * "1m", footer on) before the base attach runs, and viewCreated binds every view, sets the toolbar
 * and listeners, and only then calls super. Publishing starts from the camera icon, the luxury
 * text or a floating menu item, each opening the photo flow with call-from value 9. EventBus
 * subscribers on the main thread refresh the red dot on notices, add a local cache row while a
 * type-9 moment uploads, and refresh the list after a type-9 "moment" upload succeeds.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.event.MomentsPublishEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.moments.R;
import com.norrovel.dating.moments.activity.FilterActivity;
import com.norrovel.dating.moments.adapter.ActivityAdapter;
import com.norrovel.dating.moments.adapter.scoproio.ActivityAdapterScoproio;
import com.norrovel.dating.moments.fragment.DataLoadFragment;
import com.norrovel.dating.moments.model.MomentsStatusBean;
import com.norrovel.dating.moments.view.LocalCacheHeadView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragmentScorpio extends DataLoadFragment {
    private LinearLayout ll_MomentPublish;
    private ProgressCombineView mProgressCombineView;
    private XRecyclerView mRecyclerView;
    private TextView tvEmptyTips;
    private Button btnChangeFilter;
    private ThemeImageView ivCamera;
    private TextView tvPublishMoments;
    private TextView tvPublishLuxury;
    private FloatingActionView mFloatingActionView;
    private ActivityAdapterScoproio adapterScoproio;
    private View redPointView;
    /**
     * Read by changeVisible and never changed in this class.
     */
    private boolean isShowPublishButton = true;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing before inflating stops items added by the superclass or a parent from staying
        // next to this menu's items.
        menu.clear();
        inflater.inflate(R.menu.menu_moments_scoprpio, menu);
        // The count badge is drawn on the first child of the notice item's action view, so the
        // layout must keep that view at index 0.
        redPointView = ((ViewGroup) MenuItemCompat
                .getActionView(menu.findItem(R.id.action_moments_notice)))
                .getChildAt(0);
        redPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Notification");
            }
        });
        // Applied at once so the badge shows the cached count as soon as the menu appears, without
        // waiting for a NoticeEvent.
        refreshReddot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (adapterScoproio != null) {
            // The adapter's tag state is cleared after the base refresh starts, and only once an
            // adapter exists.
            adapterScoproio.clearTag();
        }
    }

    protected void refreshReddot() {
        // Null until onCreateOptionsMenu has run, so notices that arrive earlier update nothing.
        if (redPointView != null) {
            // Any positive cached count is shown as is, for example 3 shows 3; zero or a negative
            // value is passed on as 0.
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView,
                        App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The arguments are replaced on every attach and set before super.onAttach, using the
        // current user's match gender and the inherited needMenu and profileId.
        Bundle bundle = new Bundle();
        bundle.putString("activity_match_gender",
                App.getCurrentUser().getMatch_gender());
        bundle.putString("activity_time", "1m");
        bundle.putBoolean("activity_need_menu", needMenu);
        bundle.putString("activity_profile_id", profileId);
        bundle.putBoolean("activity_need_title", false);
        bundle.putBoolean("need_footer", true);
        bundle.putString("activity_type", "21");
        setArguments(bundle);
        super.onAttach(context);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_luxury_socrpio, container, false);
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
        ll_MomentPublish = (LinearLayout) bindViewById(R.id.ll_MomentPublish);
        mFloatingActionView = (FloatingActionView) bindViewById(R.id.floating_action_layout);
        // Toolbar and listeners need the bound fields above; super.viewCreated runs last so
        // everything the getters return is already bound.
        setToolBar();
        setListener();
        super.viewCreated(view, savedInstanceState);
    }

    private void setListener() {
        // The camera icon and the luxury text both lead to the same upload dialog.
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

        mFloatingActionView.addData(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the toggle and item callbacks are debounced with isFastClick; an item click
                // runs its action first and then closes the menu.
                if (!ViewUtils.isFastClick()) {
                    mFloatingActionView.clickOpenCloseView();
                }
            }
        }, getChooseData(), new IFloatingItemListener() {
            @Override
            public void onItemClick(View view, FloatingItem item) {
                if (!ViewUtils.isFastClick()) {
                    handleItemClick(item);
                    mFloatingActionView.clickOpenCloseView();
                }
            }
        });
    }

    @Override
    protected void changeVisible() {
        // The luxury publish text is always shown here and the moments one hidden; the publish row
        // is set to GONE in either branch.
        tvPublishLuxury.setVisibility(View.VISIBLE);
        tvPublishMoments.setVisibility(View.GONE);
        if (isShowPublishButton) {
            ll_MomentPublish.setVisibility(View.GONE);
        } else {
            ll_MomentPublish.setVisibility(View.GONE);
        }
    }

    @Override
    protected MomentsFilterBean getFilter() {
        // No filter is supplied to the base loader.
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
        // A new adapter is built on every call and kept so onRefresh can clear its tags.
        adapterScoproio = new ActivityAdapterScoproio(mActivity, false, MOMENTTAG,
                activityList, profileId, false, needFooter, true, false, mToolbar);
        return adapterScoproio;
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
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
        // A new header view is created on each call.
        return new LocalCacheHeadView(mContext,true);
    }

    public void setToolBar() {
        // Without a toolbar nothing changes; otherwise tabs are removed and the luxuries title is
        // set.
        if (mToolbar != null) {
            ToolbarActivity toolbarActivity = (ToolbarActivity) mActivity;
            toolbarActivity.removeTab();
            toolbarActivity.setCenterTitle(R.string.label_luxuries_1);
        }
    }

    @OnClickEvent(ids="btnChangeFilter")
    public void changeFilterOptions(View view) {
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        // The filter screen's result comes back with the inherited REQUEST_CODE_FILTER.
        startActivityForResult(new Intent(mContext, FilterActivity.class), REQUEST_CODE_FILTER);
    }

    private void page2ImageSelector() {
        if (ViewUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_can_edit_photo", true);
        // Value 9 is the same as the code and photoType that onPhotoUploaded and onPhotoUploading
        // test, so this flow's uploads return to this fragment.
        bundle.putInt("ImageSelectorCallFrom", 9);
        bundle.putString("UploadPhotoFrom", "moment");
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
        bundle.putBoolean("EXTRA_IMPORT_PHOTO_LUXURYSCOPIO", true);
        bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
        bundle.putInt("EXTRA_MOMENTS_OUT", 1);
        UploadPhotoUtil.showUploadPhotoDialog(getContext(), bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Only a successful upload with code 9 and source "moment" triggers a full
        // pull-to-refresh.
        if (event != null && event.code == 9 && !TextUtils.isEmpty(event.uploadPhotoFrom) && "moment".equals(event.uploadPhotoFrom)) {
            mRecyclerView.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploading(MomentsPublishEvent event) {
        // Needs photoType 9 and this fragment's MOMENTTAG, so uploads from other moment screens
        // are ignored.
        if (event != null && event.photoType == 9 && event.momentTag == MOMENTTAG) {
            mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
                @Override
                public void onDataCached(MomentsStatusBean statusBean) {
                    // Once the pending post is cached it scrolls to the top with a 10-pixel
                    // offset, so the new header row is visible, then tags the bean and starts the
                    // upload.
                    int firstoffset = 10;
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, firstoffset);
                    statusBean.setMomentTag(MOMENTTAG);
                    uploadPhoto(statusBean);
                }
            });
        }
    }

    @Override
    protected void onHiddenChanged() {
        if (isVisible) {
            // Restores this fragment's title when it is shown again after another screen changed
            // the toolbar.
            setToolBar();
        }
    }

    private List<FloatingItem> getChooseData() {
        // Items come in a fixed order: Facebook and Instagram each only if their boolean resource
        // is set, then library and take photo every time, giving two to four entries.
        List<FloatingItem> data = new ArrayList<>();
        boolean showFacebook = ViewUtils.getBoolean(R.bool.show_choose_facebook);
        if (showFacebook) {
            FloatingItem item = new FloatingItem(R.drawable.floating_choose_from_facebook, R.string.choose_from_facebook_without_approval, FloatingType.FACE_BOOK);
            data.add(item);
        }
        boolean showInstagram = ViewUtils.getBoolean(R.bool.show_choose_instagram);
        if (showInstagram) {
            FloatingItem item = new FloatingItem(R.drawable.floating_choose_from_instagram, R.string.choose_frome_instagram_without_approval, FloatingType.INSTAGRAM);
            data.add(item);
        }
        FloatingItem item = new FloatingItem(R.drawable.floating_choose_from_library, R.string.choose_from_library, FloatingType.LIB);
        data.add(item);
        FloatingItem item1 = new FloatingItem(R.drawable.floating_choose_take_a_photo, R.string.take_a_photo, FloatingType.TAKE_PHOTO);
        data.add(item1);
        return data;
    }

    private void handleItemClick(FloatingItem item) {
        // A null item does nothing; the bundle matches page2ImageSelector's and adds
        // show_camera_intent for the chosen source.
        if (item != null) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putInt("ImageSelectorCallFrom", 9);
            bundle.putString("UploadPhotoFrom", "moment");
            bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
            bundle.putBoolean("EXTRA_IMPORT_PHOTO_LUXURYSCOPIO", true);
            bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
            bundle.putInt("EXTRA_MOMENTS_OUT", 1);
            FloatingType type = item.getType();
            PermissionEnum requestPermission;
            String[] permissionArr;
            // Take photo asks for camera plus storage permissions with mode 1; the other types ask
            // only for storage, with Facebook 3, Instagram 2 and library 0.
            if (type == FloatingType.TAKE_PHOTO) {
                requestPermission = PermissionEnum.CAMERA;
                permissionArr = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                bundle.putInt("show_camera_intent", 1);
            } else {
                requestPermission = PermissionEnum.PHOTO;
                permissionArr = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (type == FloatingType.FACE_BOOK) {
                    bundle.putInt("show_camera_intent", 3);
                } else if (type == FloatingType.INSTAGRAM) {
                    bundle.putInt("show_camera_intent", 2);
                } else if (type == FloatingType.LIB) {
                    bundle.putInt("show_camera_intent", 0);
                }
            }
            final BaseActivity activity = (BaseActivity) getActivity();
            // Both onGranted() and onLessTarget open ImageSelectorActivity with the prepared
            // bundle; the list form of onGranted does nothing.
            activity.requestRunTimePermission(permissionArr, new BasePermissionListener(activity) {
                @Override
                public void onGranted() {
                    onLessTarget();
                }

                @Override
                public void onLessTarget() {
                    ActivityUtils.getInstance().switchActivity(activity, ImageSelectorActivity.class, bundle, 131072);
                }

                @Override
                public void onGranted(List<String> grantedPermission) {

                }
            }, requestPermission);
            Flog.d(TAG, "handleItemClick type:" + type + " requestPermission:" + requestPermission);
        }
    }
}
