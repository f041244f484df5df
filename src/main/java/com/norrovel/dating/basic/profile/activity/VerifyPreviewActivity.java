/*
 * Shows a picked or captured photo for photo or income verification and uploads it to the server.
 * After the screen is set up, the photo is compressed in the background and decoded into
 * photoBitmap, and the upload button is enabled only when that decode succeeds. On upload, one of
 * three paths runs, chosen by the step flags from the intent. Coming from income step one, the
 * photo path is cached per user and a VerifyEvent is posted. Coming from step two, the cached
 * step-one photo is compressed and sent together with the current bitmap. Otherwise the single
 * bitmap is uploaded. Retry opens the photo picker, and the new photo comes back through an
 * EventBus VerifyRetryPhotoEvent, so the bus must stay registered from initUI until onDestroy.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.event.VerifyRetryPhotoEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.FileUtil;
import com.norrovel.dating.lib.utils.LubanUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileInputStream;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Preview page of identify verification.<br>
 *
 */
@BindLayoutById(layoutId = "activity_verify_preview")
public class VerifyPreviewActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    /**
     * Values read from the "verify_type" extra. A missing extra reads as 0, so the screen then
     * behaves as photo verification.
     */
    public static final int VERIFY_TYPE_PHOTO = 0;
    public static final int VERIFY_TYPE_INCOME = 1;
    @BindViewById(id = "ivPreviewVerify")
    private SimpleDraweeView ivPreviewVerify;
    @BindViewById
    private Button btnUploadVerify;
    /**
     * Set from the intent and from retry events. It decides the success dialog, the request
     * parameter and whether an income upload finishes at once.
     */
    private boolean isVerifyPhoto;
    private String photoPath;
    /**
     * Stays null until background compression decodes a bitmap, and upload clicks do nothing while
     * it is null.
     */
    private Bitmap photoBitmap;
    private Bitmap step1Bitmap;
    /**
     * Set only on the step-two upload path, from the per-user cache.
     */
    private String mIncomeBitmapStep1Path;
    /**
     * When true, photoPath points to a file this screen may delete, on destroy or after a step-two
     * upload succeeds.
     */
    private boolean isCapturePhoto;
    private int verifyType;
    private boolean mIsComeFromVerifyIncomeStep1 = false;//是否是从vip验证step1进入到此页面的
    private boolean mIsComeVerifyIncomeFromStep2 = false;//是否是从vip验证step2进入到此页面的
    private boolean isAlsoVerifyPhoto = false;//是否是从为vip验证页带入需要验证的照片

    /**
     * Created lazily on the first upload click and reused. closeLoadingDialog drops the reference
     * only when the dialog is showing.
     */
    private CustomProgressDialog mLoadingDialog = null;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        // Depends on verifyType, so it gives the right title only once getExtraData has read the
        // extras.
        if (VERIFY_TYPE_INCOME == verifyType) {
            setCenterTitle(R.string.label_verify_income);
            setCenterTitleSize(18.0F);
        } else {
            setCenterTitle(R.string.label_verify_photo);
        }
    }

    /**
     * When true, retry goes straight to the camera instead of the upload-source dialog.
     */
    private boolean isOnlyTakePhoto = false;

    @Override
    protected void getExtraData() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        // With no extras, every field keeps its default, which is photo verification with no step
        // flags.
        if (bundle != null) {
            verifyType = bundle.getInt("verify_type");
            isVerifyPhoto = bundle.getBoolean("is_verify_photo", false);
            mIsComeFromVerifyIncomeStep1 = bundle.getBoolean("is_step1", false);
            mIsComeVerifyIncomeFromStep2 = bundle.getBoolean("is_step2", false);
            photoPath = bundle.getString("photoUri");
            isCapturePhoto = bundle.getBoolean("photoIsCapture");
            isAlsoVerifyPhoto = bundle.getBoolean("is_also_verify_photo", false);
            isOnlyTakePhoto = bundle.getBoolean("is_only_take_photo", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoadingDialog();
        // The step-one flow caches photoPath for step two to read later, so a captured file is
        // deleted here only outside the income step flows.
        if (!mIsComeVerifyIncomeFromStep2 && !mIsComeFromVerifyIncomeStep1 && isCapturePhoto) {
            if (!TextUtils.isEmpty(photoPath)) {
                FileUtil.deleteFile(photoPath);
            }
        }

        EventUtils.unregisterEventBus(this);
    }

    @Override
    protected void initUI() {
        if (!TextUtils.isEmpty(photoPath)) {
            ivPreviewVerify.setImageURI(Uri.parse(photoPath));
            // Compression runs asynchronously, so the upload button stays in its initial state
            // until the callback decodes a bitmap.
            LubanCompressNoLoading();
        }
        EventUtils.registerEventBus(this);
    }

    /** Click view event. */
    @OnClickEvent(ids = {"btnUploadVerify", "tvRetry"})
    public void onClickEvent(View view) {
        // Drops rapid repeat taps so that a single upload does not start twice.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btnUploadVerify) {
            if (null != photoBitmap) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                }
                mLoadingDialog.show();
                // Step one only hands the photo path on through the cache and the event and makes
                // no request. The screen closes here only for income verification.
                if (mIsComeFromVerifyIncomeStep1) {
                    //将图片路径保存到缓存中，去发送网络请求
                    CacheUtils.getInstance().putVerifyIncomeBitmap(photoPath, App.getCurrentUser().getUsr_id());

                    VerifyEvent event = new VerifyEvent();
                    event.type = verifyType;
                    event.isVerifyPhoto = isVerifyPhoto;
                    event.isComeFromVerifyIncomeStep2 = mIsComeVerifyIncomeFromStep2;
                    event.isAlsoVerifyPhoto = isAlsoVerifyPhoto;
                    EventUtils.post(event);

                    if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME) {
                        closeLoadingDialog();
                        finish();
                    }
                } else if (mIsComeVerifyIncomeFromStep2) {
                    mIncomeBitmapStep1Path = CacheUtils.getInstance().getVerifyIncomeBitmap(App.getCurrentUser().getUsr_id());

                    // If nothing was cached for this user, the current photo is compressed as the
                    // step-one image too, so both bitmaps then come from the same file.
                    if (TextUtils.isEmpty(mIncomeBitmapStep1Path)) {
                        LubanCompressNoLoading(photoPath);
                    } else {
                        LubanCompressNoLoading(mIncomeBitmapStep1Path);
                    }


                } else {
                    // Plain verification path: uploads the one decoded bitmap, and the callbacks
                    // close the dialog.
                    uploadVerifyPhoto(photoBitmap);
                }
            }
        } else if (id == R.id.tvRetry) {
            Bundle bundle = new Bundle();
            // Passed on to UploadPhotoUtil along with the type flags so the picker can route the
            // new photo back here.
            bundle.putInt("ImageSelectorCallFrom", 200);
            bundle.putInt("verify_type", verifyType);
            bundle.putBoolean("is_verify_photo", isVerifyPhoto);
            if (isCapturePhoto) {
                // Only a captured file is handed on as the old URI. A gallery path is never
                // passed.
                bundle.putString("oldPhotoUri", photoPath);
            }
            if (isOnlyTakePhoto) {
                bundle.putBoolean("is_only_take_photo", true);
                UploadPhotoUtil.takePhoto(mContext, bundle);
            } else {
                UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
            }
        }
    }

    @Subscribe
    public void retryVerifyPhotoEvent(VerifyRetryPhotoEvent event) {
        // A retry event without a path changes nothing and leaves the current photo and bitmap in
        // place.
        if (event == null || TextUtils.isEmpty(event.photoPath)) {
            return;
        }
        isVerifyPhoto = event.isVeriryPhoto;
        //显示新的照片
        photoPath = event.photoPath;
        isCapturePhoto = event.isCapturePhoto;
        // Upload waits for the new photo's bitmap, as for the first.
        btnUploadVerify.setEnabled(false);
        LubanCompressNoLoading();
        DraweeController draweeController = ivPreviewVerify.getController();
        if (draweeController != null) {
            // Detaches the hierarchy from the existing controller before the same view is reused
            // and PhotoLoader loads the new path into it.
            draweeController.setHierarchy(null);
        }
        ivPreviewVerify.setController(draweeController);
        PhotoLoader.setOriginPicture(ivPreviewVerify, event.photoPath, null);
    }

    /**
     * Compresses the current photoPath and decodes the result into photoBitmap. The button is
     * enabled only for a non-null bitmap, and a decode exception disables it. If the compressor
     * returns a null file, nothing changes and the button keeps its state.
     */
    private void LubanCompressNoLoading() {
        if (TextUtils.isEmpty(photoPath)) return;
        Uri uri = Uri.parse(photoPath);

        LubanUtils.compressNoLoading(uri, mContext, new LubanUtils.LubanInter() {
            @Override
            public void getlubanFile(File file) {
                if (null != file) {
                    try {
                        photoBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                        if (photoBitmap != null) {
                            btnUploadVerify.setEnabled(true);
                        } else {
                            btnUploadVerify.setEnabled(false);
                        }
                    } catch (Exception e) {
                        closeLoadingDialog();
                        btnUploadVerify.setEnabled(false);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The parameter shadows the photoPath field. With an empty path, only the loading dialog is
     * closed and no request is sent.
     */
    private void LubanCompressNoLoading(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            closeLoadingDialog();
        } else {
            Uri uri = Uri.parse(photoPath);
            LubanUtils.compressNoLoading(uri, mContext, new LubanUtils.LubanInter() {
                @Override
                public void getlubanFile(File file) {
                    if (null != file) {
                        try {
                            // The decoded step-one bitmap is sent even if it is null, with
                            // photoBitmap as the second image. The request itself closes the
                            // dialog through its callbacks.
                            step1Bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
                            uploadVerifyPhoto(step1Bitmap, photoBitmap);
                        } catch (Exception e) {
                            closeLoadingDialog();
                            e.printStackTrace();
                        }
                    } else {
                        closeLoadingDialog();
                    }
                }
            });
        }

    }

    /**
     * call to upload verify photo
     */
    private void uploadVerifyPhoto(Bitmap bitmap) {
        // Sends null as the first bitmap and the single photo as the second. getParam picks the
        // type list, for example ["photo"] for photo verification.
        Call<BaseBean> call = HttpApiClient.uploadVerify(getParam("[\"photo\"]"), null, bitmap);
        //进行归队
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mContext != null) {
                    // The success dialog's OK button finishes the activity. Income-only uploads
                    // skip the dialog and finish straight away below.
                    if (isVerifyPhoto || verifyType == VerifyPreviewActivity.VERIFY_TYPE_PHOTO) {
                        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
                                .builder()
                                .setCanceledOnTouchOutside(true)
                                .setTitle(R.string.tips_upload_verify_photo_successfully)
                                .setMsg(R.string.tips_verify_photo_reviewing)
                                .setNegativeButton(com.norrovel.dating.lib.R.string.OK, false, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (mActivity != null) {
                                            mActivity.finish();
                                        }
                                    }
                                });
                        customAlertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        customAlertDialog.show();
                    }

                    // Posted on every success so that other screens listening for VerifyEvent can
                    // update with the same flags this screen used.
                    VerifyEvent event = new VerifyEvent();
                    event.type = verifyType;
                    event.isVerifyPhoto = isVerifyPhoto;
                    event.isComeFromVerifyIncomeStep2 = mIsComeVerifyIncomeFromStep2;
                    event.isAlsoVerifyPhoto = isAlsoVerifyPhoto;
                    EventUtils.post(event);

                    if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME&&!isVerifyPhoto) {
                        closeLoadingDialog();
                        finish();
                    }
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // Closes the dialog once the call completes. onFailure and onError also close it,
                // and the second close does nothing because the reference is already null.
                super.onFinish(call);
                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                // Picks one of two offline toasts from NetworkUtil's availability check.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }

                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean baseBean) {
                // Server-side error: a popup drops below the toolbar and the screen stays open so
                // the user can retry.
                SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, getString(R.string.tips_upload_verify_photo_failed));
                snackTopPopup.showAsDropDown(mToolbar);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Only photo verification uses the argument. Otherwise the result is ["income"], unless
     * isVerifyPhoto is false and isAlsoVerifyPhoto is true. For example, verifyType 1 with
     * isVerifyPhoto false and isAlsoVerifyPhoto true gives ["income", "photo"].
     */
    private String getParam(String string) {
        return verifyType == VerifyPreviewActivity.VERIFY_TYPE_PHOTO ? string : (isVerifyPhoto ?
                "[\"income\"]" :
                (isAlsoVerifyPhoto ?
                        "[\"income\", \"photo\"]" :
                        "[\"income\"]"));
    }

    /**
     * Two-image upload for the income step-two flow. The first bitmap comes from the cached
     * step-one photo, or from the current photo when nothing was cached.
     */
    private void uploadVerifyPhoto(Bitmap bitmapStep1, Bitmap bitmapStep2) {
        Call<BaseBean> call = HttpApiClient.uploadVerify(getParam("[\"income\"]"), bitmapStep1, bitmapStep2);
        call.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (mContext != null) {
                    // The confirmation dialog appears only for income verification reached from
                    // step two. Its OK button finishes the activity, and in every other case the
                    // screen stays open.
                    if (mIsComeVerifyIncomeFromStep2) {
                        if (verifyType == VerifyPreviewActivity.VERIFY_TYPE_INCOME) {
                            CustomAlertDialog customAlertDialog = new CustomAlertDialog(mContext)
                                    .builder()
                                    .setCanceledOnTouchOutside(true)
                                    .setTitle(R.string.tips_upload_verify_photo_successfully)
                                    .setMsg(R.string.tips_verify_photo_reviewing)
                                    .setNegativeButton(com.norrovel.dating.lib.R.string.OK, false, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (mActivity != null) {
                                                mActivity.finish();
                                            }
                                        }
                                    });
                            customAlertDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            customAlertDialog.show();
                        }
                    }

                    VerifyEvent event = new VerifyEvent();
                    event.type = verifyType;
                    event.isVerifyPhoto = isVerifyPhoto;
                    event.isComeFromVerifyIncomeStep2 = mIsComeVerifyIncomeFromStep2;
                    event.isAlsoVerifyPhoto = isAlsoVerifyPhoto;
                    EventUtils.post(event);

                    // Clears this user's cached step-one path so that a later income verification
                    // does not pick up the old photo.
                    CacheUtils.getInstance().clearVerifyIncomeBitmap(App.getCurrentUser().getUsr_id());
                    //上传成功之后，删除照片
                    if (isCapturePhoto) {
                        if (!TextUtils.isEmpty(photoPath)) {
                            FileUtil.deleteFile(photoPath);
                        }
                    }
                    if (isCapturePhoto) {
                        if (!TextUtils.isEmpty(mIncomeBitmapStep1Path)) {
                            FileUtil.deleteFile(photoPath);
                        }
                    }
                }
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);

                closeLoadingDialog();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }

                closeLoadingDialog();
            }

            @Override
            public void onError(BaseBean baseBean) {
                SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, getString(R.string.tips_upload_verify_photo_failed));
                snackTopPopup.showAsDropDown(mToolbar);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Cancels and forgets the dialog only when it is showing. A dialog that is not showing keeps
     * its reference and is shown again on the next upload click.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
        }
    }
}
