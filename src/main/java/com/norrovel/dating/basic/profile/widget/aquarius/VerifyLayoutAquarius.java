/*
 * Shows the current user's photo-verification state (verify, pending or verified) in a FrameLayout
 * and starts verification when it is tapped. showVerify picks the state from the server's verify
 * status or a cached pending flag. A tap opens the photo upload dialog when the profile has no
 * pictures, and otherwise goes straight to the verification choice. onPhotoUploadSuccess and
 * onVerifyEvent carry no @Subscribe, so hosts must call them with results. onPhotoUpdateEvent
 * arrives through EventBus after the constructor registers it, and unregisterEventBus or
 * cancelEdit drops that registration.
 */
package com.norrovel.dating.basic.profile.widget.aquarius;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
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

public class VerifyLayoutAquarius extends FrameLayout {

    /**
     * Only VERIFY_MY_PROFILE makes showVerify render anything; any other type is stored and the
     * views keep their inflated state.
     */
    public static final int VERIFY_MY_PROFILE = 1;
    public static final int VERIFY_USER_PROFILE = 2;

    /**
     * SOURCE retention means the allowed values are checked only by lint at call sites, not at
     * runtime.
     */
    @IntDef({VERIFY_MY_PROFILE, VERIFY_USER_PROFILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    /**
     * Used to open dialogs and start activities; unregisterEventBus may set it to null, after
     * which taps that launch anything would fail.
     */
    private Context mContext;

    /**
     * Filled by MasonViewUtils.inject in initView; these fields are null before that call.
     */
    @BindViewById
    private ImageView ivVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhotoState;

    private int verifyType = 0;
    /**
     * Set only by showMyVerify when the server reports verified; it blocks taps and is the gate
     * for onPhotoUpdateEvent.
     */
    private boolean isPhotoVerified;
    /**
     * Set by showPendingPhoto and never cleared, so once pending this instance ignores further
     * taps.
     */
    private boolean isPhotoPending = false;

    /**
     * Passed to the image selector and matched in onPhotoUploadSuccess, so only uploads started
     * from this widget continue into verification.
     */
    public final static int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public final static int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    public VerifyLayoutAquarius(Context context) {
        this(context, null);
    }

    public VerifyLayoutAquarius(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so every instance inflates, injects and registers
     * exactly once.
     */
    public VerifyLayoutAquarius(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Inflated with a null root, so the layout root's own layout params are dropped and the
        // view takes defaults when added below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verify_aqua, null, false);
        // Injection must run before any handler or show method touches the bound views.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);
        // The instance stays subscribed until cancelEdit runs, which keeps it reachable from the
        // bus.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {"lnlVerifyPhoto"})
    private void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lnlVerifyPhoto) {
            // A pending or verified state makes the tap do nothing.
            if (isPhotoPending || isPhotoVerified)
                return;
            // Assumes a current user with complete profile info; a null here would throw.
            UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
            if (userProfileBean.getPictures() == null || userProfileBean.getPictures().size() == 0) {
                // No photos yet: upload one first, verification continues in onPhotoUploadSuccess
                Bundle args = new Bundle();
                // These extras configure the shared upload dialog; the request code comes back in
                // PhotoUploadSuccessEvent.requestCode.
                args.putInt("ImageSelectorCallFrom", 2);
                args.putBoolean("isVerifyPhoto", true);
                args.putLong("ImageSelectorRequestCode", REQUEST_AVATAR_VERIFY_PHOTO);
                args.putBoolean("UploadPhotoWithoutDesc", true);
                args.putBoolean("needshowcenter", true);
                UploadPhotoUtil.showUploadPhotoDialog(mContext, args);
            } else {
                startPhotoVerification();
            }
        }
    }

    public void showVerify(@VerifyOptions int type, UserProfileBean userProfileBean) {
        verifyType = type;
        if (type == VERIFY_MY_PROFILE) {
            // showMyVerify returns early on a null profile, leaving the previous display
            // unchanged.
            showMyVerify(userProfileBean);
        }
    }

    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent uploadSuccessEvent) {
        if (uploadSuccessEvent == null)
            return;
        // Uploads with any other request code are ignored here.
        if (uploadSuccessEvent.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) {
            startPhotoVerification();
        }
    }

    public void onVerifyEvent(VerifyEvent verifyEvent) {
        // Only type 0 is handled: the pending flag is cached per user id so a later showMyVerify
        // shows Pending, then the views switch now.
        if (verifyEvent.type == 0) {
            CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
            showPendingPhoto();
        }

    }

    public void cancelEdit() {
        // Guarding with isRegistered avoids the exception EventBus throws when unregistering an
        // object it does not hold.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        // Only a verified widget reacts; if the profile now has no pictures it is marked pending,
        // though showPendingPhoto still returns early while the server status remains "1".
        if (this.isPhotoVerified) {
            try {
                if (App.getCurrentUser().getComplete_profile_info().getPictures() == null
                        || App.getCurrentUser().getComplete_profile_info().getPictures().size() == 0) {
                    CacheUtils.getInstance().putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                // Any failure from the chained getters, such as a null profile, is logged and
                // leaves the display as it was.
                e.printStackTrace();
            }
        }
    }

    private void showMyVerify(UserProfileBean userProfileBean) {
        if (userProfileBean == null)
            return;
        VerifyStatus verifyStatus = userProfileBean.getVerify_status();
        // Precedence is server verified first, then the cached pending flag, then the plain verify
        // state; note isPhotoPending is not set here for the cached case until showPendingPhoto
        // runs.
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else if (CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())) {
            showPendingPhoto();
        } else {
            hideVerifiedPhoto();
        }
    }


    private void startPhotoVerification() {
        // When this resource boolean is true the choice sheet is skipped and ID verification opens
        // directly.
        boolean isNeedToHidePhotoVerify = ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide);
        if (isNeedToHidePhotoVerify) {
            verifyId();
        } else {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
            actionSheetDialog.setShowTip(false);
            actionSheetDialog.setNeedTitle(true);
            actionSheetDialog.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            final String title = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadId = ViewUtils.getString(R.string.upload_id);
            // The title is item 0 and matches neither branch below, so tapping it does nothing;
            // the order must stay in step with the index passed to onItemClick.
            final String[] itemStrings = new String[]{title, uploadPhoto, uploadId};
            actionSheetDialog.addItems(itemStrings);

            actionSheetDialog.setCancelableOnTouchMenuOutside(true);
            actionSheetDialog.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Repeated quick taps are dropped so the activity is not launched twice.
                    if (ViewUtils.isFastClick())
                        return;
                    String tag = itemStrings[index];
                    if (!TextUtils.isEmpty(tag)) {
                        if (tag.equals(uploadPhoto)) {
                            // 4194304 = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                            ActivityUtils.getInstance().switchActivity(mContext, VerifyPhotoActivity.class, 4194304);
                        } else if (tag.equals(uploadId)) {
                            verifyId();
                        }
                    }
                }
            });
            actionSheetDialog.showMenu();
        }

    }

    private void verifyId() {
        Bundle bundle = new Bundle();
        // ID verification is launched with verify_type 0.
        bundle.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, bundle, 4194304);
    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verifyphoto_aqua_b);
        tvVerifyPhotoState.setText(R.string.label_verified);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));

    }

    private void hideVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verifyphoto_aqua_a);
        tvVerifyPhotoState.setText(R.string.label_verify);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

    private void showPendingPhoto() {
        // This local shadows the field, so the field is left untouched here.
        boolean isPhotoVerified = false;
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            UserProfileBean profileBean = userBean.getComplete_profile_info();
            if (profileBean != null) {
                VerifyStatus verifyStatus = profileBean.getVerify_status();
                if (verifyStatus != null) {
                    String photo_verify = verifyStatus.getPhoto_verify();
                    if ("1".equals(photo_verify)) {
                        isPhotoVerified = true;
                    }
                }
            }
        }
        // A profile already marked "1" keeps its current display instead of being shown as
        // pending.
        if (isPhotoVerified)
            return;
        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.verifyphoto_aqua_a);
        tvVerifyPhotoState.setText(R.string.Pending);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

    public void unregisterEventBus() {
        // Only a MyProfileActivityAries host has its reference cleared; other hosts keep it.
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }
        cancelEdit();
    }


}
