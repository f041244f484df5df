/*
 * Shows one album of the signed-in user as a grid: getPhotoList copies that album's pictures from
 * the cached profile into mPhotoList, then builds mPhotoShowList with the real entries first and
 * placeholder beans filling the rest up to the album's resource limit. Taps on real photos open a
 * GalleryDialogEditFragment, whose delete callback leads to showDeleteDialog and then deletePhoto.
 * deletePhoto calls the server, trims both lists and the cached profile, saves it, and posts
 * events. Incoming EventBus events such as upload success and photo updates call refreshGrid,
 * which rebuilds both lists from the profile, so the profile stays the source the grid is rebuilt
 * from.
 */
package com.norrovel.dating.basic.profile.fragment.leo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.adapter.leo.AddPhotoAlbumAdapterLeo;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.ImageUploadFailedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Grid of one album (public or private) of the signed-in user. The photo list is read from
 * App.getCurrentUser() and written back there after deletes, and EventBus events keep the grid in step
 * with uploads done elsewhere.
 */
public class AddPhotoFragment extends BaseFragment {
    /**
     * Kept across clicks so a later click can attach the delete callback to the dialog made by an
     * earlier one.
     */
    private GalleryDialogEditFragment dialogEditFragment;

    public static final String EXTRA_PHOTO_TYPE = "photo_type";
    public static final int PHOTO_TYPE_PUBLIC = 0;
    public static final int PHOTO_TYPE_PRIVATE = 1;

    /**
     * Same key text as EXTRA_PHOTO_TYPE; newInstance and onCreate both use this private constant.
     */
    private static final String PHOTO_TYPE = "photo_type";

    @BindViewById
    private GridView mDragGridView;

    private AddPhotoAlbumAdapterLeo mAdapter;
    /**
     * Rows the adapter draws: real and denied photos first, then placeholders. The adapter holds
     * this same list object, so clearing and refilling it changes the grid after
     * notifyDataSetChanged.
     */
    private LinkedList<PictureBean> mPhotoShowList = new LinkedList<PictureBean>();
    /**
     * Photos only, no placeholders, in the same order as the start of mPhotoShowList, so one index
     * points at the same bean in both lists.
     */
    private LinkedList<PictureBean> mPhotoList;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * True when the last rebuilt grid held only placeholders, or after a NoPhotoEvent.
     */
    private boolean isNOPhoto = false;
    /**
     * Set by an upload success event; onResume refreshes only when this and isUploadPhotos are
     * both true.
     */
    private boolean isUploadPhotosSuccessful = false;

    /**
     * Set when the user starts adding photos and cleared again only when the album is already
     * full.
     */
    private boolean isUploadPhotos = false;

    //0 public 1 private 2 luxuries
    private int photoType;

    /**
     * The album type travels in the fragment arguments so it survives the fragment being
     * recreated.
     */
    public static AddPhotoFragment newInstance(int photoType) {
        AddPhotoFragment fragment = new AddPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(PHOTO_TYPE, photoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments photoType keeps its default of 0, which is PHOTO_TYPE_PUBLIC.
        if (getArguments() != null) {
            photoType = getArguments().getInt(PHOTO_TYPE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events can still arrive while the
        // fragment is paused.
        EventUtils.registerEventBus(this);
        initPhotoList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches an upload that finished while another screen was in front, so the grid shows the
        // new photo on return.
        if (isUploadPhotos && isUploadPhotosSuccessful) {
            refreshGrid();
        }
    }

    private void initPhotoList() {
        getPhotoList();
        // The adapter must exist before refreshGrid runs, since refreshGrid calls setListBean on
        // it before its null check.
        mAdapter = new AddPhotoAlbumAdapterLeo(mContext, mPhotoShowList, albumItemListener);
        mAdapter.type = photoType;
        mDragGridView.setAdapter(mAdapter);
    }

    AddPhotoAlbumAdapterLeo.AlbumItemListener albumItemListener = new AddPhotoAlbumAdapterLeo.AlbumItemListener() {

        @Override
        public void onItemClick(int position) {
            // The position comes from the shown list and indexes it, placeholders included, so a
            // placeholder is caught by the check below.
            PictureBean pictureBean = mPhotoShowList.get(position);
            if (pictureBean.isPlaceHolder()) {
                return;
            }
            // In delete mode a tap opens no dialog; only the callback step below still runs.
            if (!mAdapter.isShowDel) {
                final int pos = position;
                // Maps the album type to the dialog's type: private gives 1, and public or any
                // other value, such as 2, keeps 0.
                int galleryDialogEditFragmentType = 0;
                switch (photoType) {
                    case PHOTO_TYPE_PRIVATE:
                        galleryDialogEditFragmentType = 1;
                        break;
                    case PHOTO_TYPE_PUBLIC:
                        galleryDialogEditFragmentType = 0;
                        break;
                }
                dialogEditFragment = GalleryDialogEditFragment.newInstance(pos, galleryDialogEditFragmentType, ViewUtils.getBoolean(R.bool.app_support_private_photo));
                dialogEditFragment.show(getChildFragmentManager(), "GalleryDialogFragment");
                // After a removal the grid is rebuilt from the profile; if the public album is
                // then empty, the cached picture list is cleared and saveUser is called.
                dialogEditFragment.setOnItemRemoveListener(new GalleryDialogEditFragment.OnItemRemoveListener() {
                    @Override
                    public void onItemRemoved(int num) {
                        refreshGrid();
                        if (photoType == PHOTO_TYPE_PUBLIC) {
                            if (mPhotoList.size() == 0) {
                                App.getCurrentUser().getComplete_profile_info().getPictures().clear();
                                saveUser();
                            }
                        }
                    }
                });
            }
            // This runs even when delete mode is showing, so it reuses the dialog created by an
            // earlier click. If there is none yet, no callback is set.
            if (dialogEditFragment != null) {
                dialogEditFragment.setOnDeleteCallBack(new GalleryDialogEditFragment.OnDeleteCallBack() {
                    @Override
                    public void typePicture(int type) {
                        showDeleteDialog(type);
                    }
                });
            }

        }

        @Override
        public void onItemLongClick(int position) {
            PictureBean bean = mPhotoShowList.get(position);
            // A long press switches the adapter into delete mode and records which cell shows the
            // delete control.
            mAdapter.isShowDel = true;
            mAdapter.showDelPos = position;
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void addPhoto() {
            addPictures();
        }
    };

    /**
     * Leaves delete mode, checks the album limit, and passes the picker a Bundle of options. The
     * upload result comes back later through EventBus, not as a return value.
     */
    public void addPictures() {
        isUploadPhotos = true;
        mAdapter.isShowDel = false;
        mAdapter.notifyDataSetChanged();
        UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
        Bundle bundle = new Bundle();
        // A full album stops here with a toast, and both upload flags are reset so onResume does
        // not refresh. For example, with a limit of 6 and 6 public pictures, size 6 >= 6 returns
        // early.
        if (photoType == PHOTO_TYPE_PUBLIC) {
            if (profileBean.getPictures().size() >= ViewUtils.getInteger(R.integer.public_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful =false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            // The picker is told by a different caller value whether the public album is still
            // empty.
            if (profileBean.getPictures().size() == 0) {
                bundle.putInt("ImageSelectorCallFrom", 2);
            } else {
                bundle.putInt("ImageSelectorCallFrom", 1);
            }
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        } else if (photoType == PHOTO_TYPE_PRIVATE) {
            if (profileBean.getPrivate_pictures().size() >= ViewUtils.getInteger(R.integer.private_album_num)) {
                isUploadPhotos = false;
                isUploadPhotosSuccessful =false;
                ToastUtils.textToast(mContext, R.string.image_selector_many);
                return;
            }
            bundle.putInt("ImageSelectorCallFrom", 11);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", profileBean.getPrivate_pictures().size());
            bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", 26);
        }
        // The current time in milliseconds serves as the request code, so each picker call gets
        // its own value.
        long requestCode = System.currentTimeMillis();
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", requestCode);
        UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
    }


    /**
     * Rebuilds both lists from the cached profile, redraws, then recomputes isNOPhoto.
     */
    private void refreshGrid() {
        getPhotoList();
        mAdapter.setListBean(mPhotoShowList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // isNOPhoto ends true only if every shown entry is a placeholder; with an empty shown list
        // the loop does not run and the old value stays.
        for (int i = 0; i < mPhotoShowList.size(); i++) {
            isNOPhoto = true;
            if (!mPhotoShowList.get(i).isPlaceHolder()) {
                isNOPhoto = false;
                break;
            }
        }
    }


    /**
     * The value from the dialog's typePicture callback is used here as the list position to
     * delete.
     */
    public void showDeleteDialog(final int pos) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true)
                .setMsg(R.string.Delete_photo)
                .setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deletePhoto(pos);
                    }
                });
        // Deleting the first public photo gets a stronger warning with a title, since deletePhoto
        // also posts an avatar update for that position.
        if (photoType == PHOTO_TYPE_PUBLIC) {
            if (pos == 0) {
                dialog.setMsg(R.string.public_no_photo_delete);
                dialog.setTitle(R.string.Delete_Main_photo);
            }
        }
        dialog.show();

    }

    /**
     * Both lists are cleared and refilled in place, never replaced while a profile exists, so the
     * adapter keeps pointing at the same mPhotoShowList.
     */
    private void getPhotoList() {
        mPhotoShowList.clear();
        if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null) {
            UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
            // When there is no user or profile, mPhotoList gets a new empty list and
            // mPhotoShowList stays empty, so the grid shows nothing, not even placeholders.
            if (mPhotoList == null) {
                mPhotoList = new LinkedList<PictureBean>();
            } else {
                mPhotoList.clear();
            }
            switch (photoType) {
                case PHOTO_TYPE_PUBLIC:
                    int sizePublic = 0;
                if (profileBean.getPictures() != null && profileBean.getPictures().size() > 0) {
                        mPhotoList.addAll(profileBean.getPictures());
                        sizePublic = profileBean.getPictures().size();
                    }
                // Denied photos are flagged as deleted and added after the live ones, so
                // deletePhoto can tell which server call to use.
                if (profileBean.getDeleted_pictures() != null && profileBean.getDeleted_pictures().size() > 0) {
                        LinkedList<PictureBean> deletedBeans = profileBean.getDeleted_pictures();
                        for (PictureBean deletedBean : deletedBeans) {
                            deletedBean.setDeleted(true);
                            mPhotoList.add(deletedBean);
                        }
                    }

                    mPhotoShowList.addAll(mPhotoList);
                    // Placeholders fill only the room left after live photos, since denied ones
                    // are not counted. With a limit of 6, 2 live and 1 denied photo, the list
                    // holds 2 + 1 + 4 = 7 entries.
                    int limitPublic = ViewUtils.getInteger(R.integer.public_album_num);
                if (limitPublic - sizePublic > 0) {
                        for (int i = 0; i < (limitPublic - sizePublic); i++) {
                            PictureBean placePicture = new PictureBean();
                            placePicture.setPlaceHolder(true);
                            mPhotoShowList.add(placePicture);
                        }
                    }
                    break;
                case PHOTO_TYPE_PRIVATE:
                    int sizePrivate = 0;
                    if (profileBean.getPrivate_pictures() != null && profileBean.getPrivate_pictures().size() > 0) {
                        mPhotoList.addAll(profileBean.getPrivate_pictures());
                        sizePrivate = profileBean.getPrivate_pictures().size();
                    }
                    mPhotoShowList.addAll(mPhotoList);
                    int limitPrivate = ViewUtils.getInteger(R.integer.private_album_num);
                    // When the album is at or over its limit, no placeholders are added.
                    if (limitPrivate - sizePrivate > 0) {
                        for (int i = 0; i < (limitPrivate - sizePrivate); i++) {
                            PictureBean placePicture = new PictureBean();
                            placePicture.setPlaceHolder(true);
                            mPhotoShowList.add(placePicture);
                        }
                    }
                    break;
            }
        } else {
            mPhotoList = new LinkedList<PictureBean>();
        }
    }

    /**
     * Deletes the photo at pos in mPhotoList on the server, and only when the call succeeds
     * removes it from both lists and from the cached profile.
     */
    private void deletePhoto(final int pos) {
        // Placeholder positions lie past the end of mPhotoList, so they return here with no
        // request.
        if (mPhotoList == null || pos >= mPhotoList.size()) {
            return;
        }
        final PictureBean mPictureBean = mPhotoList.get(pos);
        final CustomProgressDialog progressDialog = new CustomProgressDialog(mContext);
        progressDialog.show();
        Call<BaseBean> deleteCall;
        // Photos flagged as deleted in getPhotoList use the denied-photo call; the rest pass "1"
        // for any non-public album and null for public.
        if (mPictureBean.isDeleted()) {
            deleteCall = HttpApiClient.deleteDeniedPhoto("" + mPictureBean.getItem_id());
        } else {
            deleteCall = HttpApiClient.deletePhoto("" + mPictureBean.getItem_id(), photoType != PHOTO_TYPE_PUBLIC ? "1" : null);
        }
        deleteCall.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                // The same index is removed from both lists because mPhotoShowList starts with
                // mPhotoList's entries in the same order.
                mPhotoList.remove(pos);
                mPhotoShowList.remove(pos);
                UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                // The bean is removed from each cached profile list that may hold it; an exception
                // here is caught, so the save and events below still run.
                try {
                    if (mPictureBean.isDeleted()) {
                        profileBean.getDeleted_pictures().remove(mPictureBean);
                    } else {
                        profileBean.getPictures().remove(mPictureBean);
                    }
                    if (photoType == PHOTO_TYPE_PRIVATE) {
                        LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                        if (privatePictures != null) {
                            privatePictures.remove(mPictureBean);
                        }
                    }
                    // Type 2 removes the bean from the extra-picture list stored under key "9", if
                    // that list exists.
                    if (photoType == 2) {
                        LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
                        if (luxuries != null) {
                            luxuries.remove(mPictureBean);
                        }
                    }
                } catch (Exception e) {
                }
                // The profile is saved after the removals, so a later getPhotoList rebuilds
                // without the deleted photo.
                App.saveUser();
                // Position 0 of the public album is the photo the dialog calls the main photo, so
                // its removal posts an avatar update.
                if (photoType == PHOTO_TYPE_PUBLIC && pos == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                // An empty album posts NoPhotoEvent, which this fragment also receives and which
                // sets isNOPhoto.
                if (mPhotoList.size() == 0) {
                    EventBus.getDefault().post(new NoPhotoEvent());
                }
                mAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
                // This fragment also subscribes to PhotoUpdateEvent, so it rebuilds its own grid
                // from the saved profile, adding the placeholder that the direct removal above
                // took out.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(mPictureBean));
            }

            @Override
            public void onFinish(Call call) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows one of two messages depending on whether a network is available when the call fails.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        // Pairs with the registration in viewCreated; after this no more events reach the
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    private void openLoadingDialog() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Cancels the dialog only if it is showing, and clears the field so the next open makes a new
     * one.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    /**
     * Runs on the main thread because it touches the adapter and the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // The bitmap is recycled, and the field on the shared event object is set to null, so
        // subscribers that get the event after this one find it null.
        if (event.cropedBitmap != null) {
            event.cropedBitmap.recycle();
            event.cropedBitmap = null;
        }
        isUploadPhotosSuccessful=true;
        refreshGrid();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        if (photoType == PHOTO_TYPE_PUBLIC) {
            // Same check as after a removal: an empty public album clears the cached picture list
            // and saveUser is called.
            if (mPhotoList.size() == 0) {
                App.getCurrentUser().getComplete_profile_info().getPictures().clear();
                saveUser();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        refreshGrid();
    }

    /**
     * With no thread mode this runs on the posting thread; it only sets a flag.
     */
    @Subscribe
    public void onNoPhotoEvent(NoPhotoEvent event) {
        isNOPhoto = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        // Only approval events tagged for adding photos show a toast, chosen by whether the upload
        // waits for approval.
        if (event != null && event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            int i = (event.needPending) ? R.string.successful_please_wait_for_approval : R.string.tips_upload_photo_successful_ins_fb;
            ToastUtils.textToast(mActivity, i, ToastUtils.TOAST_LEVEL_SUCCESS);
        }
    }

    @Subscribe
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Reads a static field of the event class, not a field of this event, so it shows the
        // dialog only when that shared value is 1.
        if (ImageUploadFailedEvent.PHTOT_FROM == 1) {
            showUploadFailed();
        }
    }

    public void showUploadFailed() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        dialog.show();
    }
}
