/*
 * Shows the photo-verification state of the current user's own profile as an arrow icon, a
 * verified badge or a pending label, and starts verification from a tap. showVerify with
 * VERIFY_MY_PROFILE picks the state from the server's verify status, falling back to a pending
 * flag cached per user id. A tap on the row is ignored once the photo is pending or verified.
 * Without that, it opens verification, or first an upload dialog when the profile has no pictures;
 * onPhotoUploadSuccess resumes verification after that upload. The constructor registers the view
 * on the event bus, and cancelEdit or unregisterEventBus must be called to undo it.
 */
package com.norrovel.dating.basic.profile.widget.capricorn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.aries.MyProfileActivityAries;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.VerifyStatus;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifyLayoutCapricorn extends FrameLayout {

    /**
     * Put in the upload dialog's bundle and matched in onPhotoUploadSuccess, so only uploads
     * started from this view lead on to verification.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    /**
     * Categories for showVerify; only VERIFY_MY_PROFILE changes the display.
     */
    public static final int VERIFY_MY_PROFILE = 1;
    public static final int VERIFY_USER_PROFILE = 2;

    /**
     * Source-only marker for the showVerify argument; it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    private int verifyType = 0;

    @BindViewById
    private TextView tv_pending;
    @BindViewById
    private ImageView iv_verify;
    /**
     * Set only by showPendingPhoto and never cleared in this class, so after the pending label
     * appears, later taps do nothing.
     */
    private boolean isPhotoPending = false;
    /**
     * True only when showMyVerify saw the server status "1". It blocks taps and is the only case
     * in which onPhotoUpdateEvent acts.
     */
    private boolean isPhotoVerified;
    private Context mContext;

    public VerifyLayoutCapricorn(Context context) {
        // Both short constructors chain to the three-argument one, so initView runs exactly once
        // per instance.
        this(context, null);
    }

    public VerifyLayoutCapricorn(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayoutCapricorn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify_capr, null, false);
        // Binds tv_pending, iv_verify and the click handler from the inflated view; every show
        // method depends on these fields, so this must come before any of them.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = "lnlVerifyPhoto")
    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lnlVerifyPhoto) {
            // A tap does nothing once a photo is pending or verified.
            if (!isPhotoPending && !isPhotoVerified) {
                UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
                // With at least one profile picture, verification starts at once. Otherwise the
                // user uploads first, and the request code below routes the upload result back to
                // onPhotoUploadSuccess.
                if (userProfileBean.getPictures() != null && userProfileBean.getPictures().size() != 0) {
                    startPhotoVerification();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("isVerifyPhoto", true);
                    bundle.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }
        }
    }

    public void showVerify(@VerifyOptions int category, UserProfileBean userProfileBean) {
        verifyType = category;
        // Any other category only records the value and leaves the display unchanged.
        if (category == VERIFY_MY_PROFILE) {
            showMyVerify(userProfileBean);
        }
    }

    /**
     * 头像上传完成,进入验证照片截图页
     */
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent uploadSuccessEvent) {
        // Null events and uploads with other request codes are ignored.
        if (uploadSuccessEvent != null && uploadSuccessEvent.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
            startPhotoVerification();
        }
    }

    public void onVerifyEvent(VerifyEvent verifyEvent) {
        // Only type 0 (photo) is handled: it stores the pending flag for the current user id, so
        // showMyVerify can restore the pending state later, then shows the pending label.
        switch (verifyEvent.type) {
            case 0:
                //验证照片
                CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                showPendingPhoto();
                break;
            default:
                break;
        }
    }

    public void cancelEdit() {
        // Checks registration first, so repeated calls are harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 如果没有头像后续操作需要更新标记
     */
    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {

        // Acts only after a verified state was shown. If the profile now has no pictures, it
        // caches the pending flag. showPendingPhoto still returns unchanged while the server
        // status remains "1". Failures such as a missing current user or profile are caught and
        // printed.
        if (isPhotoVerified) {
            try {
                UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
                if (userProfileBean.getPictures() == null || App.getCurrentUser().getComplete_profile_info().getPictures().size() == 0) {
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断是否进行验证
    private void showMyVerify(UserProfileBean userProfileBean) {

        // A null profile leaves the display as it was.
        if (userProfileBean != null) {
            //验证照片
            VerifyStatus vs = userProfileBean.getVerify_status();
            // Comparing against the constant first keeps a null photo_verify value from throwing.
            if (vs != null && "1".equals(vs.getPhoto_verify())) {
                showVerifiedPhoto();
                isPhotoVerified = true;
            } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())) {
                showPendingPhoto();
            } else {
                hideVerifiedPhoto();
            }
        }
    }

    //插入验证照片截图页
    private void startPhotoVerification() {
        // When this resource flag is set, the action sheet is skipped and ID verification opens
        // directly.
        boolean isNeedToHidePhotoVerify = ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide);
        if (isNeedToHidePhotoVerify) {
            verifyId();
        } else {
            ActionSheetDialog actionSheet = new ActionSheetDialog(mContext);
            actionSheet.setShowTip(false);
            actionSheet.setNeedTitle(true);
            actionSheet.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            String title = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
            // The title is item 0. Tapping it matches neither option below, so nothing happens.
            final String[] itemStrings = new String[]{title, uploadVerificationPhoto, uploadVerificationID};
            actionSheet.addItems(itemStrings);
            actionSheet.setCancelableOnTouchMenuOutside(true);
            actionSheet.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {

                @Override
                public void onItemClick(int i) {
                    // Rapid repeat taps are dropped, so a target screen is not opened twice.
                    if (ViewUtils.isFastClick()) {
                        return;
                    }
                    String itemText = itemStrings[i];
                    if (!TextUtils.isEmpty(itemText)) {
                        // Items are matched by their text rather than their position.
                        if (itemText.equals(uploadVerificationPhoto)) {
                            ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        } else if (itemText.equals(uploadVerificationID)) {
                            verifyId();
                        }
                    }

                }
            });

            actionSheet.showMenu();
        }
    }

    private void verifyId() {
        Bundle bundle = new Bundle();
        bundle.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    private void showVerifiedPhoto() {
        iv_verify.setVisibility(VISIBLE);
        tv_pending.setVisibility(GONE);
        iv_verify.setImageDrawable(ViewUtils.getDrawable(R.drawable.verified_photo));
    }

    private void hideVerifiedPhoto() {
        // Same visibility as showVerifiedPhoto; only the drawable differs, an arrow in place of
        // the verified badge.
        iv_verify.setVisibility(VISIBLE);
        tv_pending.setVisibility(GONE);
        iv_verify.setImageDrawable(ViewUtils.getDrawable(R.drawable.details_arrow));
    }

    private void showPendingPhoto() {
        // Every level is null-checked. If the server already reports "1", the method returns
        // before changing anything, so a verified badge is never replaced by the pending label.
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            UserProfileBean profileBean = userBean.getComplete_profile_info();
            if (profileBean != null) {
                VerifyStatus verifyStatus = profileBean.getVerify_status();
                if (verifyStatus != null) {
                    String photoVerified = verifyStatus.getPhoto_verify();
                    if ("1".equals(photoVerified)) {
                        return;
                    }
                }
            }
        }
        isPhotoPending = true;
        iv_verify.setVisibility(GONE);
        tv_pending.setVisibility(VISIBLE);
    }

    public void unregisterEventBus() {
        // Drops the context only when it is that profile activity, then unregisters through
        // cancelEdit.
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }
        cancelEdit();
    }
}
