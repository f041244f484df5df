/*
 * Keeps two photo grids for the current user, public and private, along with a badge counting
 * pending private album requests. The bean given to setUserProfileBean only gates the first build.
 * Photo contents come from the current user into two LinkedLists that the adapters hold by
 * reference. Each refresh follows one order: updatePhotoList refills the lists, count labels and
 * empty-state views, then notifyData resets the grid span counts and notifies both adapters.
 * Tapping a grid's add cell or an add icon opens the upload dialog with album limits, and the
 * other grid taps open AddPhotoActivityAquarius for that album type.
 */
package com.norrovel.dating.basic.profile.fragment.aqua;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.aquarius.AddPhotoActivityAquarius;
import com.norrovel.dating.basic.profile.adapter.aquarius.MyProfilePhotoAdapterAquarius;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.EditPhotoOrderEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.RefuseApproveEvent;
import com.norrovel.dating.lib.event.RequestMyProfileSucessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Public and private photo grids for the user's own profile, plus a badge showing pending private
 * album requests. Data is re-read from App.getCurrentUser() on every refresh event.
 */
public class PhotosFragmentAqua extends BaseFragment {

    /**
     * Each id string names the layout view the binder injects; all bound views stay null until the
     * view is created.
     */
    @BindViewById(id = "rv_public_photos")
    private RecyclerView mPublicRecyclerView;

    @BindViewById(id = "rv_private_Photos")
    private RecyclerView mPrivateRecyclerView;

    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;

    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;

    @BindViewById(id = "img_add_public_photo")
    private ImageView mImageViewAddPublicPhoto;

    @BindViewById(id = "img_add_private_photo")
    private ImageView mImageViewAddPrivatePhoto;

    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout mLinearLayoutAddPublicPhoto;

    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout mLinearLayoutAddPrivatePhoto;


    /**
     * The badge built for this view is stored in its tag, so later refreshes reuse one BadgeView.
     */
    @BindViewById
    private TextView tvBadge;
    @BindViewById
    private ImageView imgAccess;

    /**
     * Built in initPublicPhotoList and null until then, which notifyData checks before touching
     * it.
     */
    private MyProfilePhotoAdapterAquarius photoAdapter;
    /**
     * Both managers are created with initial span counts, and notifyData resets those counts from
     * the list sizes on every refresh.
     */
    GridLayoutManager gridLayoutPrivateManager;
    GridLayoutManager gridLayoutPublicManager;
    /**
     * Only checked for null before the first build; the photos shown are read from
     * App.getCurrentUser() instead.
     */
    protected UserProfileBean userProfileBean;
    /**
     * Holds live public photos followed by deleted ones that are flagged as deleted. photoAdapter
     * keeps this same instance, so the list is cleared and refilled in place and never replaced.
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();
    private MyProfilePhotoAdapterAquarius privatePhotoAdapter;
    /**
     * Upper bound for grid span counts: a list of n photos gets n + 1 columns while n is below 26,
     * and 26 columns from then on.
     */
    private int limitNum=26;
    public static final int PHOTO_COUNT_VIEW_ALL = 5;
    /**
     * Badge thresholds: counts above 99 show the max-number label, and counts from 1 to 9 get a
     * fixed 16dp width.
     */
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    public static final int RED_POINT_NUM_TEN = 10;
    public static PhotosFragmentAqua newInstance() {
        PhotosFragmentAqua photosFragment = new PhotosFragmentAqua();
        return photosFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Events can arrive before the view is bound; updatePhotoList returns early in that case
        // because mPublicPhotoCount is still null.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile_photoaqua, container, false);
        return view;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Builds both adapters and layout managers. notifyData skips the refresh if the bean was
        // never set.
        initPhotoList();
        refreshRedPoint();
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        // Builds the grids at once if the view is already bound; otherwise viewCreated does it.
        initPhotoList();
    }

    private void initPhotoList() {
        // A non-null mPublicPhotoCount is taken as the sign that the views are bound. The lists
        // are filled before the adapters are built, so the first span counts match the data.
        if (userProfileBean != null && mPublicPhotoCount != null) {
            updatePhotoList();
            initPublicPhotoList();
            initPrivatePhotoList();
        }
    }

    private void updatePhotoList() {
        UserBean userBean = App.getCurrentUser();
        if (userBean == null || mPublicPhotoCount == null) {
            return;
        }

        // Without complete profile info, the lists, labels and visibility all keep their previous
        // state.
        if (userBean.getComplete_profile_info() == null) {
            return;
        }
        // Cleared rather than reassigned, because both adapters hold these exact list instances.
        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }
        if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) {
            privatePictureBeanList.clear();
        }

        UserProfileBean userProfileBean = userBean.getComplete_profile_info();

        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            pictureBeanList.addAll(userProfileBean.getPictures());
        }
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {
            // The deleted flag is set on the picture objects themselves before they are appended
            // after the live ones. For example, 3 pictures and 2 deleted ones give a public list
            // of 5.
            for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                pictureBean.setDeleted(true);
            }
            pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
        }
        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
        }

        // Each label is built from its list size, so deleted photos count toward the public number
        // shown.
        String publicPhotoCount = String.format(ViewUtils.getString(R.string.public_photo_count), pictureBeanList.size());
        mPublicPhotoCount.setText(publicPhotoCount);

        String privatePhotoCount = String.format(ViewUtils.getString(R.string.private_photo_count), privatePictureBeanList.size());
        mPrivatePhotoCount.setText(privatePhotoCount);

        // An empty album hides its grid and shows the add placeholder instead, and the other way
        // round when photos exist.
        if (pictureBeanList.size() > 0) {
            mLinearLayoutAddPublicPhoto.setVisibility(View.GONE);
            mPublicRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPublicPhoto.setVisibility(View.VISIBLE);
            mPublicRecyclerView.setVisibility(View.GONE);
        }

        if (privatePictureBeanList.size() > 0) {
            mLinearLayoutAddPrivatePhoto.setVisibility(View.GONE);
            mPrivateRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAddPrivatePhoto.setVisibility(View.VISIBLE);
            mPrivateRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    private void notifyData() {
        // Both adapters exist only after initPhotoList has run with a bean set and the views
        // bound.
        if (photoAdapter == null || privatePhotoAdapter == null) {
            return;
        }
        int countPrivate=getSpanPrivateCount();
        int countPublic=getSpanPublicCount();
        // The span counts are recomputed here because the list sizes may have changed. For
        // example, 4 private photos give 5 columns and 30 give 26.
        gridLayoutPrivateManager.setSpanCount(countPrivate);
        gridLayoutPublicManager.setSpanCount(countPublic);
        photoAdapter.notifyDataSetChanged();
        privatePhotoAdapter.notifyDataSetChanged();
    }

    private void initPrivatePhotoList() {
        int colNum=getSpanPrivateCount();
        gridLayoutPrivateManager = new GridLayoutManager(mContext, colNum);
        gridLayoutPrivateManager.setOrientation(GridLayoutManager.VERTICAL);
        // The click callback reports whether the add cell was tapped: an add tap starts the
        // private upload flow, and any other tap opens the photo editor for the private type.
        privatePhotoAdapter = new MyProfilePhotoAdapterAquarius(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList, new MyProfilePhotoAdapterAquarius.OnItemClickListener() {

            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPrivatePhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_private));
                }
            }

        });

        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    private int getSpanPrivateCount() {
        int colNum;
        // Example: an empty list gives 1 column, 25 photos give 26, and 26 or more stay at 26.
        if(privatePictureBeanList.size() < limitNum){
            colNum= privatePictureBeanList.size() + 1;
        }else{
            colNum= limitNum;
        }
        return colNum;
    }

    private int getSpanPublicCount() {
        int colNum;
        // The same rule as the private count, applied to the public list, which includes deleted
        // photos.
        if(pictureBeanList.size() < limitNum){
            colNum= pictureBeanList.size() + 1;
        }else{
            colNum= limitNum;
        }
        return colNum;
    }
    private void initPublicPhotoList() {
        int colNum=getSpanPublicCount();
        gridLayoutPublicManager = new GridLayoutManager(mContext, colNum);
        gridLayoutPublicManager.setOrientation(GridLayoutManager.VERTICAL);
        photoAdapter = new MyProfilePhotoAdapterAquarius(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList, new MyProfilePhotoAdapterAquarius.OnItemClickListener() {

            @Override
            public void onClick(boolean isAdd) {
                if (isAdd) {
                    addPublicPhoto();
                } else {
                    startAddPhotoActivity(ViewUtils.getInteger(R.integer.photo_edit_layout_public));
                }
            }

        });
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);

    }

    /**
     * The album type is the only extra. Grid taps pass the photo_edit_layout resource values,
     * while the view-all rows pass the literals 0 and 1.
     */
    private void startAddPhotoActivity(int photoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityAquarius.class, bundle);
    }

    private void addPublicPhoto() {
        UserBean userBean = App.getCurrentUser();
        // The limit counts live pictures only, not deleted ones. At or above the public_album_num
        // resource, a toast is shown and no dialog opens.
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }

        Bundle bundle = new Bundle();
        // ImageSelectorCallFrom is 2 when the user has no public pictures yet and 1 otherwise; the
        // private path always uses 11.
        if (userBean.getComplete_profile_info().getPictures().size() == 0) {
            bundle.putInt("ImageSelectorCallFrom", 2);
        } else {
            bundle.putInt("ImageSelectorCallFrom", 1);
        }
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPictures().size());
        // The maximum sent to the selector is the literal 26, separate from the album_num resource
        // checked above.
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        bundle.putString("EXTRA_FROM", getClass().getSimpleName());
        bundle.putBoolean("UploadPhotoWithoutDesc", true);

        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getCurrentUser();
        // Same limit check as the public path, this time against private pictures and the
        // private_album_num resource.
        if (userBean.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putInt("ImageSelectorCallFrom", 11);
        bundle.putBoolean("UploadPhotoWithoutDesc", true);
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userBean.getComplete_profile_info().getPrivate_pictures().size());
        bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        bundle.putString("EXTRA_FROM", getClass().getSimpleName());

        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);

    }

    @OnClickEvent(ids = {"ll_public_view_all", "ll_private_view_all", "img_add_public_photo", "img_add_private_photo"})
    public void onClickEvent(View view) {
        // A tap that isFastClick reports as too soon after the last one is ignored.
        if (ViewUtils.isFastClick() == true) {
            return;
        }

        int viewId = view.getId();
        if (viewId == R.id.ll_public_view_all) {
            // Here the view-all rows pass literal types, unlike the grid callbacks, which read
            // them from integer resources.
            startAddPhotoActivity(0);
        } else if (viewId == R.id.ll_private_view_all) {
            startAddPhotoActivity(1);
        } else if (viewId == R.id.img_add_public_photo) {
            addPublicPhoto();
        } else if (viewId == R.id.img_add_private_photo) {
            addPrivatePhoto();
        }
    }

    /**
     * 当删除照片，将图片排序时，刷新界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        // Every refresh handler runs the same pair in this order, because notifyData takes its
        // span counts from the list sizes that updatePhotoList has just set.
        updatePhotoList();
        notifyData();
    }

    /**
     * 当照片上传成功时，刷新界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent event) {
        updatePhotoList();
        notifyData();
    }

    /**
     * 当拉取用户资料成功时，刷新界面
     *
     * @param event
     */
    @Subscribe
    public void requestMyProfileSuccess(RequestMyProfileSucessEvent event) {
        // This subscriber has no main-thread mode, so EventBus calls it on the posting thread,
        // unlike the photo handlers above.
        updatePhotoList();
        notifyData();
    }


    /**
     * 当照片排序修改时，刷新界面
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent event) {
        if (event == null) {
            return;
        }

        updatePhotoList();
        notifyData();

        // Only a public reorder posts AvatarUpdatedEvent, which this fragment also receives in
        // onUpdateAvatarEvent, so the grids refresh a second time.
        if (event.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
            EventBus.getDefault().post(new AvatarUpdatedEvent(true));
        }

    }

    /**
     * 当刷新头像时   刷新界面
     *
     * @param event
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        updatePhotoList();
        notifyData();
    }

    /**
     * 照片上传失败时，通知用户
     *
     * @param event
     */
    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads a static field on the event class, not the event instance, and shows the dialog
        // for any value other than 1 or 2.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 2) {
            showUploadFailed();
        }

    }

    /**
     * 显示上传失败
     */
    public void showUploadFailed() {
        // The message and button text come from the lib module's resources, and the button's
        // listener adds no action of its own.
        CustomAlertDialog dialog = new CustomAlertDialog(mActivity).builder()
                .setMsg(ViewUtils.getString(com.norrovel.dating.lib.R.string.upload_photo_failed_tip))
                .setNegativeButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        dialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新红点数
     */
    public void refreshRedPoint() {
        // Returns early when called before the view is bound, as from an event that arrives early.
        if (tvBadge == null) {
            return;
        }
        // Reads the pending request count from the notice bean cached on App.
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();
        showRedPointNum(num);
    }

    private void showRedPointNum(int num) {
        boolean isShow = false;
        // Zero or negative counts leave isShow false, so the badge is hidden further down.
        if (num > 0) {
            isShow = true;
        }
        // Reusing the badge stored in the tag keeps repeated refreshes from creating a new
        // BadgeView each time.
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(tvBadge);
        }
        badgeView.setBadgePosition(5);
        // Example: 5 gets a 16dp width and the text "5"; 120 gets the max-number label; 0 has its
        // text set to "0" but is hidden.
        if (num < RED_POINT_NUM_TEN && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 16);
            badgeView.setWidth(width);
        }
        if (num <= RED_POINT_NUM_NINETY_NINE) {
            badgeView.setText(String.valueOf(num));
        } else {
            badgeView.setText(R.string.message_number_max);
        }

        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Storing the badge as the target's tag is what lets showRedPointNum find it again. The height
     * is the same 16dp used as the width for single-digit counts.
     */
    protected BadgeView createBadgeView(View targetView) {
        BadgeView badgeView = new BadgeView(mContext, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        int width = ScreenUtils.dip2px(mContext, 16);
        badgeView.setHeight(width);
        badgeView.setBadgeMargin(0, width / 2);
        badgeView.setHasCircle(true);
        return badgeView;
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent event){
        refreshRedPoint();
    }

    /**
     * 更新红点时调用
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        // Runs on the main thread and rereads the cached count each time.
        refreshRedPoint();
    }
}
