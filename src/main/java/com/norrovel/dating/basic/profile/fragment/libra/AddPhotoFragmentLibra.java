/*
 * Lets the user add a public or private album photo, from the camera or the gallery. newInstance
 * stores the photo type in the arguments, and viewCreated reads it back to pick the title.
 * Clicking either option builds a Bundle holding album counts and flags, then takePhoto or
 * uploadPhotoFromGallery asks for runtime permissions. Once they are granted,
 * ImageSelectorActivity opens with that Bundle if UploadPhotoTipStore reports a save today.
 * Otherwise a tip dialog appears, and its button records the time and clicks the same option
 * again, so the whole click path runs once more.
 */
package com.norrovel.dating.basic.profile.fragment.libra;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.activity.ImageSelectorActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.cache.UploadPhotoTipStore;
import com.norrovel.dating.lib.dialog.UploadPhotoTipDialog;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.List;

public class AddPhotoFragmentLibra extends BaseFragment {

    @BindViewById
    private View tvUseCamera;

    @BindViewById
    private View tvPickFromGallery;

    @BindViewById
    private TextView tvUploadPhotoTitle;
    /**
     * Read from the "photo_type" argument: 0 selects the public album and 1 the private album. If
     * there are no arguments it keeps the default of 0.
     */
    private int photoType;


    /**
     * The type is stored under the same "photo_type" key that viewCreated reads back.
     */
    public static AddPhotoFragmentLibra newInstance(int type) {
        AddPhotoFragmentLibra fragment = new AddPhotoFragmentLibra();
        Bundle bundle = new Bundle();
        bundle.putInt("photo_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_photo_fragment_libra, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            photoType = getArguments().getInt("photo_type");
        }
        // Any nonzero type shows the private title, but only type 1 gets album extras in
        // onClickEvent.
        if (photoType == 0) {
            tvUploadPhotoTitle.setText(R.string.upload_public_photo);
        } else {
            tvUploadPhotoTitle.setText(R.string.upload_private_photo);
        }
    }

    @OnClickEvent(ids = {"tvUseCamera", "tvPickFromGallery"})
    public void onClickEvent(View v) {
        if (ViewUtils.isFastClick())
            return;
        final Bundle bundle = new Bundle();
        // If the profile is null, no album extras are added, but the request code and source flag
        // are still set and the chosen action still runs.
        UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
        if (userProfileBean != null) {
            if (photoType == 0) {
                // The check uses a strict greater-than. With a limit of 9, nine pictures pass and
                // the selector opens, while ten show the toast and stop here.
                if (userProfileBean.getPictures().size() > ViewUtils.getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }

                // The call-from value is 2 when the public album is empty and 1 when it already
                // has pictures.
                if (userProfileBean.getPictures().size() == 0) {
                    bundle.putInt("ImageSelectorCallFrom", 2);
                } else {
                    bundle.putInt("ImageSelectorCallFrom", 1);
                }
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                // Both the current picture count and the configured limit go to the selector.
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfileBean.getPictures().size());
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", ViewUtils.getInteger(R.integer.public_album_num));
            } else if (photoType == 1) {
                // The private album is checked against the same public_album_num limit as the
                // public album.
                if (userProfileBean.getPrivate_pictures().size() > ViewUtils.getInteger(R.integer.public_album_num)) {
                    ToastUtils.textToast(mContext, R.string.image_selector_many);
                    return;
                }
                // The private album always uses call-from value 11, whatever its current size.
                bundle.putInt("ImageSelectorCallFrom", 11);
                bundle.putBoolean("UploadPhotoWithoutDesc", true);
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_ALREADYNUMBER", userProfileBean.getPrivate_pictures().size());
                bundle.putInt("EXTRA_IMPORT_PHOTO_ALBUMS_MAXNUMBER", ViewUtils.getInteger(R.integer.public_album_num));
            }
        }

        // The current time in milliseconds serves as the request code, so each click gets its own
        // value.
        long requestCode = System.currentTimeMillis();
        bundle.putBoolean("phtot_upload_from_addphotoactivity", true);
        bundle.putLong("ImageSelectorRequestCode", requestCode);

        // Dispatches on the clicked view's id. The same Bundle is handed to whichever action
        // matches.
        int id = v.getId();
        if (id == R.id.tvUseCamera) {
            takePhoto(mContext, bundle);
        } else if (id == R.id.tvPickFromGallery) {
            uploadPhotoFromGallery(mContext, bundle);
        }
    }

    /**
     * Shows the upload photo tip dialog, then repeats the chosen action.
     *
     * @param isTakePhoto
     */
    private void showUploadPhotoTipDialog(final boolean isTakePhoto) {

        // Pressing the dialog's button saves the upload time, then calls callOnClick on the
        // matching view. This sends control back through onClickEvent, which rebuilds the Bundle
        // and requests permissions again.
        final UploadPhotoTipDialog dialog = new UploadPhotoTipDialog(getActivity());
        dialog.setOnGotClickListener(new View.OnClickListener() {
            @Override
                    
            public void onClick(View v) {
                UploadPhotoTipStore.saveUploadPhotoTime(getActivity());
                //确定
                if (isTakePhoto) {
                    tvUseCamera.callOnClick();
                } else {
                    tvPickFromGallery.callOnClick();
                }
                // The dialog is dismissed only after the repeated click has been triggered.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests storage read and write permissions. Note that it casts mContext, not the context
     * parameter, to BaseActivity.
     */
    private void uploadPhotoFromGallery(Context context, final Bundle bundle) {
        ((BaseActivity) mContext).requestRunTimePermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new BasePermissionListener(context) {

                    @Override
                    public void onGranted() {
                        // onGranted and onLessTarget share this logic: show the tip dialog if
                        // nothing is saved for today, otherwise open the selector.
                        if (!UploadPhotoTipStore.hasSaveToday(getActivity())) {
                            showUploadPhotoTipDialog(false);
                        } else {
                            // A value of 0 tells the selector not to use the camera intent. It is
                            // written into the shared Bundle just before launch.
                            bundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {

                    }

                    @Override
                            
                    public void onLessTarget() {
                        if (!UploadPhotoTipStore.hasSaveToday(getActivity())) {
                            showUploadPhotoTipDialog(false);
                        } else {
                            bundle.putInt("show_camera_intent", 0);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                        }
                    }
                }, PermissionEnum.PHOTO);
    }

    /**
     * Same flow as uploadPhotoFromGallery, but it also requests CAMERA, uses PermissionEnum.CAMERA
     * and sets show_camera_intent to 1. The context must be a BaseActivity because it is cast
     * directly.
     */
    public void takePhoto(Context context, Bundle bundle) {
        ((BaseActivity) context).requestRunTimePermission(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new BasePermissionListener(context) {

                    @Override
                    public void onGranted() {
                        if (!UploadPhotoTipStore.hasSaveToday(getActivity())) {
                            showUploadPhotoTipDialog(true);
                        } else {
                            // A value of 1 asks the selector to use the camera intent.
                            bundle.putInt("show_camera_intent",
                                    1);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class, bundle, 131072);
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {

                    }

                    @Override
                            
                    public void onLessTarget() {
                        // This repeats the onGranted branch, so the listener's onLessTarget
                        // callback also leads to the tip check and then to the camera selector.
                        if (!UploadPhotoTipStore.hasSaveToday(getActivity())) {
                            showUploadPhotoTipDialog(true);
                        } else {
                            bundle.putInt("show_camera_intent",
                                    1);
                            ActivityUtils.getInstance().switchActivity(context, ImageSelectorActivity.class,
                                    bundle, 131072);
                        }
                    }
                }, PermissionEnum.CAMERA);
    }


}
