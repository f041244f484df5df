/*
 * Draws the verification section of the user's own profile: a gold-membership row and an optional
 * photo-verification row. The photo row shows one of three states: verified (server photo status
 * "1"), pending (a per-user flag in CacheUtils) or unverified. showVerify must be called with
 * VERIFY_MY_PROFILE before anything is drawn, and before clicks do anything. A photo-row click
 * goes to the verification screens, or first to an upload dialog whose result returns through
 * onPhotoUploadSuccess. The view registers itself on the event bus when built and stays registered
 * until cancelEdit or unregisterEventBus runs.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyActivity;
import com.norrovel.dating.basic.profile.activity.VerifyIDActivity;
import com.norrovel.dating.basic.profile.activity.VerifyPhotoActivity;
import com.norrovel.dating.basic.profile.activity.aries.MyProfileActivityAries;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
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

public class VerifyLayoutPisces extends FrameLayout {

    /**
     * Context from the constructor, used to start activities and dialogs; unregisterEventBus sets
     * it to null when it is a MyProfileActivityAries.
     */
    private Context mContext;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyOptions {
    }

    /**
     * Mode values for showVerify; only VERIFY_MY_PROFILE draws state or reacts to clicks, and
     * VERIFY_USER_PROFILE is only stored.
     */
    public static final int VERIFY_MY_PROFILE = 1;    //my profile
    public static final int VERIFY_USER_PROFILE = 2;  //others profile

    /**
     * Request codes compared in onPhotoUploadSuccess; onClick puts 2001 into the upload dialog
     * bundle as a long.
     */
    public static final int REQUEST_AVATAR_VERIFY_PHOTO = 2001;
    public static final int REQUEST_AVATAR_VERIFY_INCOME = 2002;

    @BindViewById
    private LinearLayout lnlVerifyPhoto;
    @BindViewById
    private TextView tvVerifyGold;
    @BindViewById
    private TextView tvGoldExpire;
    @BindViewById
    private ImageView ivVerifyPhoto;
    @BindViewById
    private TextView tvVerifyPhoto;
    @BindViewById
    private ImageView ivVerifyGold;
    @BindViewById
    private TextView tvVerifyPhotoState;

    /**
     * Stays 0 until showVerify runs, so onClick ignores every click before then.
     */
    private int verifyType = 0;
    /**
     * Set true only in showMyVerify when the server reports the photo as verified, and never set
     * back here; it blocks photo-row clicks and gates onPhotoUpdateEvent.
     */
    private boolean isPhotoVerified;
    /**
     * Set by showPendingPhoto; while true, photo-row clicks are ignored.
     */
    private boolean isPhotoPending = false;


    public VerifyLayoutPisces(Context context) {
        this(context,null);
    }

    public VerifyLayoutPisces(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so inflation and event-bus registration happen once per
     * instance.
     */
    public VerifyLayoutPisces(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        this.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Inflated with no parent and then attached with addView below, so the layout's root
        // parameters are not applied at inflation time.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_verifypisces,
                null, false);
        // Injection has to run before lnlVerifyPhoto is read on the next lines; until then the
        // bound fields are still null.
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        this.addView(view);

        if (ViewUtils.getBoolean(R.bool.my_profile_has_verify_photo)){
            lnlVerifyPhoto.setVisibility(View.VISIBLE);
        } else {
            lnlVerifyPhoto.setVisibility(View.GONE);
        }
        // Paired with the unregister in cancelEdit; without that call the bus keeps a reference to
        // this view.
        EventUtils.registerEventBus(this);
    }

    @OnClickEvent(ids = {
            "lnlVerifyGold",
            "lnlVerifyPhoto"
    })
    private void onClick(View view) {
        // Example: if showVerify was called with VERIFY_USER_PROFILE (2), verifyType is 2 and both
        // rows do nothing when tapped.
        if (verifyType == VERIFY_MY_PROFILE) {
            int id = view.getId();
            if (id == R.id.lnlVerifyGold) {//start gold verify
                // The gold row only opens the Upgrade page, tagged with the analytics source, for
                // non-gold users in builds that have gold; otherwise the tap is ignored.
                if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MYPROFILE_VERIFY_INCOME");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                }
            } else if (id == R.id.lnlVerifyPhoto) {//start photo verify
                // A photo that is already verified or pending cannot be submitted again from this
                // row.
                if (isPhotoPending || isPhotoVerified) {
                    return;
                }
                UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                // With at least one profile picture, verification starts at once. With none, the
                // upload dialog opens with request code 2001, and a successful upload comes back
                // through onPhotoUploadSuccess to startPhotoVerification.
                if (profileBean.getPictures() != null && profileBean.getPictures().size() != 0) {
                            startPhotoVerification();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ImageSelectorCallFrom", 2);
                    bundle.putBoolean("isVerifyPhoto", true);
                    bundle.putLong("ImageSelectorRequestCode",REQUEST_AVATAR_VERIFY_PHOTO);
                    bundle.putBoolean("UploadPhotoWithoutDesc", true);
                    bundle.putBoolean("needshowcenter", true);
                    UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
                }
            }

        }
    }

    /**
     * open the income verify page
     */
    private void startIncomeVerify() {
        // Reached only from onPhotoUploadSuccess with REQUEST_AVATAR_VERIFY_INCOME; it passes
        // along whether the photo is already verified.
        Intent intent = new Intent(mContext, VerifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("verify_type", 1);
        intent.putExtra("is_verify_photo", isPhotoVerified);
        mContext.startActivity(intent);
    }

    /**
     * Stores the mode first, because onClick reads verifyType later; only mode 1 renders anything.
     */
    public void showVerify(@VerifyOptions int verifyTyp, UserProfileBean userProfile) {
        this.verifyType = verifyTyp;
        if (verifyType == VERIFY_MY_PROFILE) {
            showMyVerify(userProfile);
        }
    }

    /**
     * Example: expireDays "10" gives the muted colour and the multi-day text with 10; "5" gives
     * the expiry colour and the text with 5; "1" or "0" gives the expiry colour and the one-day
     * text. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public void showGoldState() {
        if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
            ivVerifyGold.setImageResource(R.drawable.recommended_a);
            tvGoldExpire.setText(ViewUtils.getString(R.string.upgrade));
            tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.text_theme));
        } else {
            ivVerifyGold.setImageResource(R.drawable.recommended_b);
            // The expiry text is only changed when the profile has a non-empty expireDays;
            // otherwise it keeps whatever it showed before.
            if (App.getCurrentUser().getComplete_profile_info() != null && !TextUtils.isEmpty(App.getCurrentUser().getComplete_profile_info().getExpireDays())) {
                int expireDate = Integer.parseInt(App.getCurrentUser().getComplete_profile_info().getExpireDays());
                if (expireDate > 7) {
                    tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
                } else {
                    tvGoldExpire.setTextColor(ViewUtils.getColor(R.color.my_profile_gold_expire));
                }
                if (expireDate <= 1) {
                    tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire_one));
                } else {
                    tvGoldExpire.setText(ViewUtils.getString(R.string.tips_gold_expire, expireDate));
                }
                tvGoldExpire.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * callback after upload photo
     * @param event
     */
    public void onPhotoUploadSuccess(PhotoUploadSuccessEvent event) {
        // Null events, and codes other than the two request constants, are ignored.
        if (event != null) {
            if (event.requestCode == REQUEST_AVATAR_VERIFY_PHOTO) { //upload verify photo
                startPhotoVerification();
            } else if (event.requestCode == REQUEST_AVATAR_VERIFY_INCOME){//start income verify
                startIncomeVerify();
            }
        }
    }

    /**
     * callback after finish verify
     * @param verifyEvent
     */
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        // Type 0 always marks the photo as pending in the cache. Type 1 does so only when the
        // photo was not already verified, the event came from income step 2 and the photo was also
        // submitted.
        if (verifyEvent.type == 0) {
            CacheUtils.getInstance()
                    .putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
            showPendingPhoto();
        } else if (verifyEvent.type == 1) {
            if (!verifyEvent.isVerifyPhoto && verifyEvent.isComeFromVerifyIncomeStep2 && verifyEvent.isAlsoVerifyPhoto) {
                CacheUtils.getInstance()
                        .putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                showPendingPhoto();
            }
        }

    }

    /**
     * Checks isRegistered first, so calling it more than once does no harm.
     */
    public void cancelEdit() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * handle photo update
     * @param event
     */
    @Subscribe
    public void onPhotoUpdateEvent(PhotoUpdateEvent event) {
        //if the verified user has no photos left, fall back to the pending state
        if (isPhotoVerified) {
            // The catch also covers a null complete profile, whose NullPointerException is printed
            // rather than thrown.
            try {
                if (App.getCurrentUser().getComplete_profile_info().getPictures() == null || App.getCurrentUser().getComplete_profile_info().getPictures().size() == 0) {
                    // Once a verified user has no pictures left, the cached pending flag is set;
                    // showPendingPhoto still returns early if the server status is "1".
                    CacheUtils.getInstance()
                            .putIsVerifyPhoto(App.getCurrentUser().getUsr_id());
                    showPendingPhoto();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * A null profile leaves both rows unchanged, including the gold row.
     */
    private void showMyVerify(UserProfileBean userProfile) {
        if (userProfile == null) {
            return;
        }
        VerifyStatus verifyStatus = userProfile.getVerify_status();
        // The server's "1" takes priority over the cached pending flag, which is looked up by the
        // current user's id.
        if (verifyStatus != null && "1".equals(verifyStatus.getPhoto_verify())) {
            showVerifiedPhoto();
            isPhotoVerified = true;
        } else {
            if (CacheUtils.getInstance().getIsVerifyPhoto(App.getCurrentUser().getUsr_id())) {
                showPendingPhoto();
            } else {
                hideVerifiedPhoto();
            }
        }

        // The gold row is refreshed whichever branch the photo row took.
        showGoldState();
    }

    private void startPhotoVerification() {
        // When this resource flag is set, the action sheet is skipped and the user goes straight
        // to ID verification.
        boolean isNeedToHidePhotoVerify = ViewUtils.getBoolean(R.bool.upload_verification_photo_need_to_hide);
        if (isNeedToHidePhotoVerify) {
            verifyId();
        } else {
            final ActionSheetDialog actionSheet = new ActionSheetDialog(mContext);
            actionSheet.setShowTip(false);
            actionSheet.setNeedTitle(true);
            actionSheet.setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel));
            final String title = ViewUtils.getString(R.string.upload_verification_photo_title);
            final String uploadVerificationPhoto = ViewUtils.getString(R.string.upload_verification_photo);
            final String uploadVerificationID = ViewUtils.getString(R.string.upload_id);
            // Position 0 holds the title; tapping it matches neither option's text, so nothing
            // opens unless the strings happen to be equal.
            final String[] itemStrings = new String[]{title, uploadVerificationPhoto, uploadVerificationID};
            actionSheet.addItems(itemStrings);
            actionSheet.setCancelableOnTouchMenuOutside(true);
            actionSheet.setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // isFastClick filters repeated taps so a screen is not opened twice.
                    if (!ViewUtils.isFastClick()) {
                        String itemTitle = itemStrings[position];
                        if (!TextUtils.isEmpty(itemTitle)) {
                            if (itemTitle.equals(uploadVerificationPhoto)) {
                                ActivityUtils.getInstance().switchActivity(mContext,
                                        VerifyPhotoActivity.class, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            } else if (itemTitle.equals(uploadVerificationID)) {
                                verifyId();
                            }
                        }
                    }
                }
            });
            actionSheet.showMenu();
        }
    }

    /**
     * Opens ID verification with verify_type 0, while the income path uses 1.
     */
    private void verifyId() {
        Bundle extra = new Bundle();
        extra.putInt("verify_type", 0);
        ActivityUtils.getInstance().switchActivity(mContext, VerifyIDActivity.class, extra, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    private void showVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_b);
        tvVerifyPhotoState.setText(R.string.label_verified);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.theme_third_text_color));
    }

    private void hideVerifiedPhoto() {
        ivVerifyPhoto.setImageResource(R.drawable.verified_a);
        tvVerifyPhotoState.setText(R.string.label_verify);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }

    /**
     * If the server already reports "1", it returns before changing anything, so a stale cached
     * flag cannot overwrite the verified display. The pending state is applied when the user or
     * profile is null.
     */
    private void showPendingPhoto() {
        UserBean userBean = App.getCurrentUser();
        if (userBean != null) {
            UserProfileBean userProfileBean = userBean.getComplete_profile_info();
            if (userProfileBean != null) {
                VerifyStatus verifyStatus = userProfileBean.getVerify_status();
                if (verifyStatus != null) {
                    String photo_verify = verifyStatus.getPhoto_verify();
                    if ("1".equals(photo_verify)) {
                        return;
                    }
                }
            }
        }
        isPhotoPending = true;
        ivVerifyPhoto.setImageResource(R.drawable.verified_a);
        tvVerifyPhotoState.setText(R.string.Pending);
        tvVerifyPhotoState.setTextColor(ViewUtils.getColor(R.color.text_theme));
    }


    /**
     * Clears the context only for that activity type, then unregisters from the bus through
     * cancelEdit.
     */
    public void unregisterEventBus() {
        if (mContext instanceof MyProfileActivityAries) {
            mContext = null;
        }
        cancelEdit();
    }
}
