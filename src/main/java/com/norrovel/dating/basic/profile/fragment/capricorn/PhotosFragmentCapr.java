/*
 * Shows the signed-in user's public and private photo grids on their own profile, with a comments
 * area, a verification panel and a badge counting private-album requests. initPhotoList waits
 * until both a profile and the bound views exist. It then copies photos from the cached current
 * user into two long-lived LinkedLists and builds one grid manager and adapter over each list.
 * Afterwards, EventBus handlers and the edit dialog's removal callback call notifyData, which
 * refills those same lists in place and resizes the grids. The add buttons check album limits
 * against the cached user and hand a Bundle to UploadPhotoUtil. Event registration happens in
 * onAttach and is undone in onDestroy.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.norrovel.dating.basic.profile.adapter.capricorn.MyProfilePhotoAdapterCapricorn;
import com.norrovel.dating.basic.profile.dialog.capricorn.GalleryDialogEditFragmentCapr;
import com.norrovel.dating.basic.profile.widget.capricorn.CommentsLayoutCapricorn;
import com.norrovel.dating.basic.profile.widget.capricorn.VerifyLayoutCapricorn;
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
import com.norrovel.dating.lib.event.VerifyEvent;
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
 * Use the {@link PhotosFragmentCapr#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PhotosFragmentCapr extends BaseFragment {
    /**
     * Counts above this show the R.string.message_number_max text instead of digits.
     */
    public static final int RED_POINT_NUM_NINETY_NINE = 99;
    /**
     * Counts from 1 up to one below this get a fixed 16dp badge width.
     */
    public static final int RED_POINT_NUM_TEN = 10;
    public static final int PHOTO_COUNT_VIEW_ALL = 5;
    @BindViewById
    private TextView tvBadge;
    @BindViewById(id = "rv_public_photos")
    private RecyclerView mPublicRecyclerView;
    @BindViewById(id = "rv_private_Photos")
    private RecyclerView mPrivateRecyclerView;
    @BindViewById(id = "tv_public_photo_count")
    private TextView mPublicPhotoCount;
    @BindViewById(id = "tv_private_photo_count")
    private TextView mPrivatePhotoCount;
    @BindViewById
    private CommentsLayoutCapricorn mCommentsLayout;
    @BindViewById
    private VerifyLayoutCapricorn mVerifyLayout;
    /**
     * image插入的View
     */
    @BindViewById(id = "ll_add_public_photo")
    private LinearLayout ll_add_public_photo;
    @BindViewById
    private TextView tv_add_public_photo;
    @BindViewById(id = "ll_add_private_photo")
    private LinearLayout ll_add_private_photo;
    @BindViewById
    private TextView tv_add_private_photo;

    /**
     * Stays null until initPublicPhotoList runs, and notifyData uses that null as its readiness
     * guard.
     */
    private MyProfilePhotoAdapterCapricorn photoAdapter;
    private MyProfilePhotoAdapterCapricorn privatePhotoAdapter;

    /**
     * 图片View集合
     */
    private LinkedList<PictureBean> pictureBeanList = new LinkedList<>();

    /**
     * Both adapters keep these exact list objects, so they are cleared and refilled but never
     * reassigned.
     */
    private LinkedList<PictureBean> privatePictureBeanList = new LinkedList<>();
    private GalleryDialogEditFragmentCapr dialogEditFragment;
    /**
     * Upper bound for the grid span count: 30 photos give 26 columns, and the callers raise any
     * count under 3 to 3.
     */
    private int limitNum = 26;
    GridLayoutManager gridLayoutPrivateManager;
    GridLayoutManager gridLayoutPublicManager;

    @BindViewById
    private ImageView imgAccess;
    /**
     * Set only through setUserProfileBean. It acts as initPhotoList's ready flag and is handed to
     * the comments and verify layouts, but the photo lists are read from App.getCurrentUser()
     * instead.
     */
    protected UserProfileBean userProfileBean;


    public static PhotosFragmentCapr newInstance() {
        PhotosFragmentCapr photosFragment = new PhotosFragmentCapr();
        return photosFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens before the view exists, so events can arrive early. notifyData and
        // refreshRedPoint guard against that with their null checks.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myprofile_photocapr, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initPhotoList();
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initPhotoList();
    }

    /**
     * Does nothing until a profile is set and the views are bound; it runs both from viewCreated
     * and from setUserProfileBean, so whichever comes second fills the lists.
     */
    private void initPhotoList() {
        // A non-null mPublicPhotoCount shows that view injection has already happened.
        if (userProfileBean != null && mPublicPhotoCount != null) {
            // Must run before the two init methods, because they size each grid from the list
            // lengths it produces.
            updatePhotoList();
            initPublicPhotoList();
            initPrivatePhotoList();
            mCommentsLayout.updateView();
            mVerifyLayout.showVerify(VerifyLayoutCapricorn.VERIFY_MY_PROFILE, userProfileBean);
            mCommentsLayout.setUserProfileBean(userProfileBean);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so request counts that changed while the fragment was hidden
        // appear on return.
        mCommentsLayout.refreshRedpoint();
        refreshRedPoint();
    }


    private void updatePhotoList() {
        // Data comes from the cached current user, not from the userProfileBean field. With no
        // user or no complete profile, the lists and counters keep their previous contents.
        UserBean userBean = App.getCurrentUser();
        if (userBean == null || userBean.getComplete_profile_info() == null) {
            return;
        }

        // 获得UserBean
        // 获得公开相册的LinkedList，并清空列表

        if (pictureBeanList != null && pictureBeanList.size() > 0) {
            pictureBeanList.clear();
        }
        if (privatePictureBeanList != null && privatePictureBeanList.size() > 0) {
            privatePictureBeanList.clear();
        }
        UserProfileBean userProfileBean = userBean.getComplete_profile_info();
        if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() > 0) {
            // 获得UserBean的公开相册并添加进pictureList
            pictureBeanList.addAll(userProfileBean.getPictures());
        }

        // Deleted pictures are flagged and appended after the live ones, so they show last in the
        // grid and count toward the public total. For example, 3 live and 2 deleted pictures
        // display as a count of 5.
        if (userProfileBean.getDeleted_pictures() != null && userProfileBean.getDeleted_pictures().size() > 0) {

            // 获得UserBean的已删除的公开相册并添加进pictureList
            for (PictureBean pictureBean : userProfileBean.getDeleted_pictures()) {
                pictureBean.setDeleted(true);
            }
            pictureBeanList.addAll(userProfileBean.getDeleted_pictures());
        }

        if (userProfileBean.getPrivate_pictures() != null && userProfileBean.getPrivate_pictures().size() > 0) {
            // 获得UserBean的私有相册并添加进privatePictureBeanList
            privatePictureBeanList.addAll(userProfileBean.getPrivate_pictures());
        }

        // The resource string is a format pattern, and the list size fills its placeholder.
        String publicPhotoCount = String.format(ViewUtils.getString(R.string.public_photo_count), pictureBeanList.size());
        mPublicPhotoCount.setText(publicPhotoCount);

        String privatePhotoCount = String.format(ViewUtils.getString(R.string.private_photo_count), privatePictureBeanList.size());
        mPrivatePhotoCount.setText(privatePhotoCount);

        // The add hint shows only when the list is empty, so deleted-but-listed pictures also hide
        // it.
        if (pictureBeanList.size() > 0) {
            tv_add_public_photo.setVisibility(View.GONE);
        } else {
            tv_add_public_photo.setVisibility(View.VISIBLE);
        }

        if (privatePictureBeanList.size() > 0) {
            tv_add_private_photo.setVisibility(View.GONE);
        } else {
            tv_add_private_photo.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds both lists from the cached user, then resizes the grids and refreshes the adapters.
     * It does nothing until initPhotoList has run with a profile, since the layout managers and
     * adapters are created there.
     */
    private void notifyData() {
        // Adapters and layout managers are created together in the init methods, so this check
        // also ensures both managers exist.
        if (photoAdapter == null || privatePhotoAdapter == null) {
            return;
        }
        updatePhotoList();
        int countPrivate = getSpanPrivateCount();
        int countPublic = getSpanPublicCount();
        // Span equals the photo count clamped to between 3 and limitNum: 1 photo gives 3 columns,
        // 10 give 10, and 40 give 26. Up to 26 photos therefore sit in one row.
        if (countPrivate < 3) {
            countPrivate = 3;
        }

        if (countPublic < 3) {
            countPublic = 3;
        }

        gridLayoutPrivateManager.setSpanCount(countPrivate);
        gridLayoutPublicManager.setSpanCount(countPublic);
        photoAdapter.notifyDataSetChanged();
        privatePhotoAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化私密相册
     */
    private void initPrivatePhotoList() {
        int colNum = getSpanPrivateCount();
        if (colNum < 3) {
            colNum = 3;
        }
        // A new manager and adapter are built on each initPhotoList call, replacing any earlier
        // ones on the RecyclerView.
        gridLayoutPrivateManager = new GridLayoutManager(mContext, colNum);
        gridLayoutPrivateManager.setOrientation(GridLayoutManager.VERTICAL);
        privatePhotoAdapter = new MyProfilePhotoAdapterCapricorn(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_private), privatePictureBeanList,
                new MyProfilePhotoAdapterCapricorn.OnItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // 1: private gallery
                        dialogEditFragment = GalleryDialogEditFragmentCapr.newInstance(pos, 1,
                                ViewUtils.getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getFragmentManager(), "GalleryDialogFragment");
                        dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragmentCapr.OnItemRemoveListener() {
                            @Override
                            public void onItemRemoved(int position) {
                                // notifyData rebuilds from the cached user, so the removal shows
                                // up only once that cached user reflects it.
                                notifyData();
                            }
                        });
                    }
                });
        mPrivateRecyclerView.setLayoutManager(gridLayoutPrivateManager);
        mPrivateRecyclerView.setAdapter(privatePhotoAdapter);
    }

    /**
     * Applies only the upper bound. The minimum of 3 is enforced by each caller.
     */
    private int getSpanPrivateCount() {
        int colNum;
        if (privatePictureBeanList.size() < limitNum)
            colNum = privatePictureBeanList.size();
        else
            colNum = limitNum;
        return colNum;
    }
    private int getSpanPublicCount() {
        int colNum;
        if (pictureBeanList.size() < limitNum)
            colNum = pictureBeanList.size();
        else
            colNum = limitNum;
        return colNum;
    }

    /**
     * 初始化公共相册
     */
    private void initPublicPhotoList() {
        int colNum = getSpanPublicCount();

        if (colNum < 3) {
            colNum = 3;
        }
        gridLayoutPublicManager = new GridLayoutManager(mContext, colNum);
        gridLayoutPublicManager.setOrientation(GridLayoutManager.VERTICAL);
        photoAdapter = new MyProfilePhotoAdapterCapricorn(mContext, ViewUtils.getInteger(R.integer.photo_edit_layout_public), pictureBeanList,
                new MyProfilePhotoAdapterCapricorn.OnItemClickListener() {
                    @Override
                    public void onClick(int pos) {
                        // 0: public gallery
                        dialogEditFragment = GalleryDialogEditFragmentCapr.newInstance(pos, 0
                                , ViewUtils.getBoolean(R.bool.app_support_private_photo));
                        dialogEditFragment.show(getFragmentManager(), "GalleryDialogFragment");
                        dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragmentCapr.OnItemRemoveListener() {
                            @Override
                            public void onItemRemoved(int position) {
                                notifyData();

                                // pictureBeanList also holds deleted pictures, so this branch runs
                                // only when the rebuild found neither live nor deleted public
                                // photos. It then clears the cached user's pictures and calls
                                // saveUser.
                                if (pictureBeanList.size() == 0) {
                                    App.getCurrentUser().getComplete_profile_info().getPictures().clear();
                                    saveUser();
                                }
                            }
                        });
                    }
                });
        mPublicRecyclerView.setLayoutManager(gridLayoutPublicManager);
        mPublicRecyclerView.setAdapter(photoAdapter);
    }


    private void startAddPhotoActivity(int photoType) {
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", photoType);
        ActivityUtils.getInstance().switchActivity(mContext, AddPhotoActivityAquarius.class, bundle);
    }

    private void addPublicPhoto() {
        UserBean userBean = App.getCurrentUser();
        // The limit comes from R.integer.public_album_num and counts only live pictures, not
        // deleted ones.
        if (userBean.getComplete_profile_info().getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            // The selector receives a different caller code for an empty album (2) than for a
            // non-empty one (1).
            if (userBean.getComplete_profile_info().getPictures().size() == 0)
                bundle.putInt("ImageSelectorCallFrom", 2);
            else
                bundle.putInt("ImageSelectorCallFrom", 1);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                    userBean.getComplete_profile_info().getPictures().size());
            // The maximum sent to the selector is a fixed 26, separate from the resource limit
            // checked above.
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    }

    private void addPrivatePhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean.getComplete_profile_info().getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
            ToastUtils.textToast(mContext, R.string.image_selector_many);
        } else {
            Bundle bundle = new Bundle();
            // Private uploads always use caller code 11, whatever the album size.
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER",
                    userBean.getComplete_profile_info().getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
            bundle.putString("EXTRA_FROM", getClass().getSimpleName());
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);

        }
    }

    @OnClickEvent(ids = {"ll_add_public_photo", "ll_add_private_photo", "ll_private_title", "tv_private_photo_count", "ll_shot"})
    public void onClickEvent(View view) {
        // Taps that ViewUtils.isFastClick reports as too quick are dropped entirely.
        if (ViewUtils.isFastClick()) {
            return;
        }

        // tv_private_photo_count is among the bound ids but matches no branch, so taps on it fall
        // through without action.
        int viewId = view.getId();
        if (viewId == R.id.ll_private_title) {
            openPage("ManageAccess");
        } else if (viewId == R.id.ll_add_public_photo) {
            addPublicPhoto();
        } else if (viewId == R.id.ll_add_private_photo) {
            addPrivatePhoto();
        } else if (viewId == R.id.ll_shot) {
            openPage("MomentsActivity");
        }
    }

    /**
     * MAIN thread mode lets notifyData touch views whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event){
        notifyData();
    }

    /**
     * Two handlers here take PhotoUploadSuccessEvent. This one refreshes the grids, and
     * onPhotoUploadSuccess forwards the event to the verify layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadedSuccessful(PhotoUploadSuccessEvent photoUploadSuccessEvent) {
        notifyData();
    }

    /**
     * 监听到手动设置头像
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editPhotoOrderEvent(EditPhotoOrderEvent editPhotoOrderEvent) {
        if (editPhotoOrderEvent != null) {
            notifyData();
            // Only a reorder of the public layout posts AvatarUpdatedEvent(true). This fragment
            // also subscribes to that event, so notifyData runs a second time.
            if (editPhotoOrderEvent.getPhotoType() == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }
        }
    }

    /**
     * Without a threadMode, EventBus delivers on the posting thread. When posted from
     * editPhotoOrderEvent, that is the main thread.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent avatarUpdatedEvent) {
        notifyData();
    }


    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // The check reads the static PHTOT_FROM rather than anything on the event instance. The
        // failure dialog appears only when that value is neither 1 nor 2.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1 && ImageUploadFailedEvent.PHTOT_FROM != 2)
            showUploadFailed();
    }

    public void showUploadFailed() {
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
        // Pairs with the registration in onAttach, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    public void refreshRedPoint() {
        if (tvBadge == null) {
            return;
        }
        // The count comes from the app-wide cached notice bean, which NoticeEvent and
        // RefuseApproveEvent trigger a re-read of.
        int num = App.getInstance().cache_noticeBean.getRequested_private_album_count();// 私密相册请求个数
        showRedPointNum(num);
    }

    private void showRedPointNum(int num) {
        boolean isShow;
        // Zero or negative counts hide the badge, but its text is still updated below.
        if (num > 0) {
            isShow = true;
        } else {
            isShow = false;
        }

        // The BadgeView is stored in tvBadge's tag, so it is created once and reused on later
        // refreshes.
        BadgeView badgeView = (BadgeView) tvBadge.getTag();
        if (badgeView == null) {
            badgeView = createBadge(mContext, tvBadge);
        }
        badgeView.setBadgePosition(5);
        // Only single-digit counts set the 16dp width. For example, 7 shows "7" in a 16dp badge,
        // while 150 shows the max-number string.
        if (num < RED_POINT_NUM_TEN && num > 0) {
            int width = ScreenUtils.dip2px(mContext, 16f);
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

    private BadgeView createBadge(Context context, View targetView) {
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(5);
        int width = ScreenUtils.dip2px(context, 16f);
        badgeView.setHeight(width);
        // The horizontal margin is half the height: a 16dp height gives an 8dp margin.
        badgeView.setBadgeMargin(width / 2, 0);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }

    @Subscribe
    public void refreshAccessAccount(RefuseApproveEvent refuseApproveEvent) {
        // Re-reads the pending request count after an access request is answered.
        refreshRedPoint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        refreshRedPoint();
    }


    @Subscribe
    public void onPhotoUploadSuccess(@NonNull PhotoUploadSuccessEvent event) {
        if (mVerifyLayout != null){
            // Forwarded only if view injection has set mVerifyLayout.
            mVerifyLayout.onPhotoUploadSuccess(event);
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        if (mVerifyLayout != null){
            mVerifyLayout.onVerifyEvent(verifyEvent);
        }
    }




}
