/*
 * Runs the first-time profile setup by choosing which fragment fills lnlContentView, either the
 * photo upload step or the complete-profile step. It picks the first step from whether a user is
 * logged in, the app_user_photo_is_requested flag, a per-user skip flag in SharedPreferences, and
 * any pictures the profile already has. The fragments report back through the
 * OnInitUserProfileListener callbacks, and this activity then shows the complete-profile fragment
 * or opens the main page. The back key is consumed, so the user leaves only by completing these
 * steps.
 */
package com.norrovel.dating.basic.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.fragment.CompleteProfileFragment;
import com.norrovel.dating.basic.main.fragment.UploadPhotoFragment;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.LinkedList;

@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends ToolbarActivity implements OnInitUserProfileListener, IntentExtraDataKeyConfig, ActivityIntentConfig {

    private CompleteProfileFragment mCompleteProfileFragment;
    private UserProfileAboutBean aboutBean;

    public static final String SHOW_FEATURED_CONTENT = "SHOW_FEATURED_CONTENT";
    private boolean isShowFeaturedContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added to the window, so this runs
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            // aboutBean stays null if the extra is missing, but onPhotoUploadedSuccessful reads
            // its fields whenever need_complete_profile_fragment is true.
            aboutBean = (UserProfileAboutBean) intent.getSerializableExtra("arg_user_profile_about_bean");
            // Defaults to true, so the main page is told to show featured content unless the
            // caller passes false.
            isShowFeaturedContent = intent.getBooleanExtra(SHOW_FEATURED_CONTENT, true);
        }
    }

    @Override
    protected void initUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(R.drawable.activity_background);

        Bundle args = new Bundle();
        args.putSerializable("arg_user_profile_about_bean", aboutBean);
        // The fragment is built once up front because the branches below and
        // onPhotoUploadedSuccessful can all show it.
        mCompleteProfileFragment = (CompleteProfileFragment) CorePageManager.getInstance().getPage("initProfileComplete", args, true);
        if (getCurrentUser() != null) {
            // When photos are not requested, the photo step is skipped and the complete-profile
            // fragment is shown directly.
            if (!ViewUtils.getBoolean(R.bool.app_user_photo_is_requested)) {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            } else {
                //判断用户 是否已经添加过照片
                SharedPreferences preferences = getSharedPreferences("is_upload_photo_skipped", Context.MODE_APPEND);
                // The key is the user id plus "_isSkipped"; a user with no stored value counts as
                // not skipped.
                boolean isSkipped = preferences.getBoolean(getCurrentUser().getUsr_id() + "_isSkipped", false);
                if (getCurrentUser() != null) {
                    UserProfileBean profileInfo = getCurrentUser().getComplete_profile_info();
                    if (profileInfo != null) {
                        LinkedList<PictureBean> publicPicturesList = profileInfo.getPictures();
                        // A profile that already has one or more pictures is treated as skipped,
                        // even if the stored flag is false.
                        if (publicPicturesList != null
                                && publicPicturesList.size() > 0) {
                            isSkipped = true;
                        }
                    }
                }
                // Example: the stored flag is false but the profile has 2 pictures, so isSkipped
                // is true and the flow goes straight to onPhotoUploadedSuccessful.
                if (isSkipped) {
                    onPhotoUploadedSuccessful();
                } else {
                    UploadPhotoFragment uploadPhotoFragment = (UploadPhotoFragment) CorePageManager.getInstance().getPage("initProfilesPhoto", null, true);
                    getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, uploadPhotoFragment).commitAllowingStateLoss();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSkipClickListener(View view) {
        onPhotoUploadedSuccessful();
    }

    @Override
    public void onPhotoUploadedSuccessful() {
        // When the complete-profile step is not needed, the app goes straight to the main page.
        if (!ViewUtils.getBoolean(R.bool.need_complete_profile_fragment)) {
            openMain();
        } else {
            // Both this branch and the next open the main page only when headline, about_me and
            // about_my_match are all non-empty; for example, an empty about_me shows the
            // complete-profile fragment instead.
            if (ViewUtils.getBoolean(R.bool.app_is_bc) && !TextUtils.isEmpty(aboutBean.getHeadline()) && !TextUtils.isEmpty(aboutBean.getAbout_me())
                    && !TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                openMain();
            } else if (!TextUtils.isEmpty(aboutBean.getHeadline()) && !TextUtils.isEmpty(aboutBean.getAbout_me())
                    && !TextUtils.isEmpty(aboutBean.getAbout_my_match())) {
                openMain();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.lnlContentView, mCompleteProfileFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCompletedProfileListener() {
        // For app_is_owd, a golden user opens the main page without the featured-content bundle
        // and without calling finish(); other users get the "ShowYear" page with is_from_login
        // set.
        if (ViewUtils.getBoolean(R.bool.app_is_owd)) {
            if (getCurrentUser().isGolden()) {
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, true,isAppSupportPatternLock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear", bundle);
            }
        } else {
            openMain();
        }
    }

    private void openMain() {
        // The pattern-lock flag is passed to openPageMain together with the featured-content flag
        // read in getExtraData.
        boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", isShowFeaturedContent);
        ActivityUtils.getInstance().openPageMain(mContext, false, bundle, isAppSupportPatternLock);
        // finish() removes this setup screen, so back from the main page does not come back here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so setup cannot be left; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;   //拦截back按键
        }
        return super.onKeyDown(keyCode, event);
    }

}
