/*
 * Runs a three-step sign-up inside one activity: account check, basic info, then a profile photo
 * upload. All three step fragments are added to one container up front, and onRegisterProgress
 * hides them all and shows the one matching registerStep, so moving between steps means changing
 * that field and calling it again. Continue advances only after the current fragment validates and
 * its asynchronous callback reports success; Back goes from step two to one, leaves the flow at
 * step one, and does nothing at step three. A PhotoUploadSuccessEvent, received through the
 * EventBus registration made in initUI and dropped in onDestroy, ends the flow by opening the
 * profile setup page or the main screen.
 */
package com.norrovel.dating.basic.sign.activity.aries;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.fragment.aries.StepOneFragmentAries;
import com.norrovel.dating.basic.sign.fragment.aries.StepThreeFragmentAries;
import com.norrovel.dating.basic.sign.fragment.aries.StepTwoFragmentAries;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_register_aries")
public class RegisterActivityAries extends ToolbarActivity implements ActivityIntentConfig {

    private StepOneFragmentAries mStepOneFragment;
    private StepTwoFragmentAries mStepTwoFragment;
    private StepThreeFragmentAries mStepThreeFragment;
    /**
     * The fragment shown by the last onRegisterProgress call; the other two are hidden.
     */
    private BaseFragment currPage;

    /**
     * The step numbers double as progress bar weights in setProgress, so renumbering them changes
     * the bar.
     */
    private final static int REGISTER_STEP_ACCOUNT = 1;
    private final static int REGISTER_STEP_BASIC_INFO = 2;
    private final static int REGISTER_STEP_PROFILE_PHOTO = 3;

    /**
     * Changed only by the Continue callbacks and onBackPressed, each of which then calls
     * onRegisterProgress to update the screen.
     */
    private int registerStep = REGISTER_STEP_ACCOUNT;

    @BindViewById
    private TextView btnContinue;
    @BindViewById
    private LinearLayout lnlProgress;
    @BindViewById
    private View vProgress;
    @BindViewById
    private View vBlank;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow goes through onBackPressed so it follows the same step rules as the
        // hardware Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initTopBar() {
        setStatusBarColor();
        mToolbar.setBackgroundResource(R.color.white);
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);
        mToolbar.setTitle("");
        setCenterTitleColor(R.color.theme_primary_text_color);
        setCenterTitle(R.string.label_sign_up);
    }

    @Override
    protected void initUI() {
        AnalyticsHelper.logEvent("register_click");

        mStepOneFragment = new StepOneFragmentAries();
        mStepTwoFragment = new StepTwoFragmentAries();
        mStepThreeFragment = new StepThreeFragmentAries();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // All three fragments are attached here once; onRegisterProgress only hides and shows them
        // and never adds any.
        fragmentTransaction.add(R.id.flPageContext, mStepOneFragment);
        fragmentTransaction.add(R.id.flPageContext, mStepTwoFragment);
        fragmentTransaction.add(R.id.flPageContext, mStepThreeFragment).commit();

        // Shows step one with no animation; this transaction is committed after the add above, so
        // its hide and show act on attached fragments.
        onRegisterProgress(false, false);
        EventUtils.registerEventBus(this);
    }

    /**
     * 注册流程切换
     *
     * @param needAnim 是否需要动画
     * @param isBack   是否返回动画
     */
    private void onRegisterProgress(boolean needAnim, boolean isBack) {
        setProgress();
        // Default title for steps two and three; the step-one branch below overrides it with the
        // sign-up title.
        setCenterTitle(R.string.label_complete_profile);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        btnContinue.setText(ViewUtils.getString(R.string.label_continue));
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);

        if (registerStep == REGISTER_STEP_ACCOUNT) {
            setCenterTitle(R.string.label_sign_up);
            // initUI already created all three fragments, so these null checks only create one
            // when the field is unset.
            if (mStepOneFragment == null) {
                mStepOneFragment = new StepOneFragmentAries();
            }
            currPage = mStepOneFragment;
        } else if (registerStep == REGISTER_STEP_BASIC_INFO) {
            if (mStepTwoFragment == null) {
                mStepTwoFragment = new StepTwoFragmentAries();
            }
            currPage = mStepTwoFragment;
        } else if (registerStep == REGISTER_STEP_PROFILE_PHOTO) {
            if (mStepThreeFragment == null) {
                mStepThreeFragment = new StepThreeFragmentAries();
            }
            currPage = mStepThreeFragment;
            // At the photo step the navigation icon is removed and the button reads Upload photo,
            // matching onBackPressed ignoring Back there.
            mToolbar.setNavigationIcon(null);
            btnContinue.setText(ViewUtils.getString(R.string.Upload_photo));
        }

        // Forward moves slide in from the right (push_left), backward moves from the left
        // (push_right); needAnim false, as on first display, switches with no animation.
        if (needAnim) {
            if (!isBack) {
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // Hiding all three and showing currPage in one transaction leaves exactly one step
        // visible, whichever was shown before.
        fragmentTransaction.hide(mStepOneFragment)
                .hide(mStepTwoFragment)
                .hide(mStepThreeFragment)
                .show(currPage).commit();
    }

    /**
     * 1,2,3布局占比依次增长
     */
    private void setProgress() {
        // vProgress takes the step number as its weight and vBlank the remainder of 3: step 1
        // gives 1:2, step 2 gives 2:1, step 3 gives 3:0, so the bar fills one third, two thirds,
        // then the whole row. Both views need LinearLayout parameters or the casts fail.
        LinearLayout.LayoutParams paramsProgress = (LinearLayout.LayoutParams) vProgress.getLayoutParams();
        LinearLayout.LayoutParams paramsBank = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
        if (registerStep == REGISTER_STEP_ACCOUNT) {
            paramsProgress.weight = REGISTER_STEP_ACCOUNT;
            paramsBank.weight = 2;
        } else if (registerStep == REGISTER_STEP_BASIC_INFO) {
            paramsProgress.weight = REGISTER_STEP_BASIC_INFO;
            paramsBank.weight = REGISTER_STEP_ACCOUNT;
        } else if (registerStep == REGISTER_STEP_PROFILE_PHOTO) {
            paramsProgress.weight = REGISTER_STEP_PROFILE_PHOTO;
            paramsBank.weight = 0;
        }
        vProgress.setLayoutParams(paramsProgress);
        vBlank.setLayoutParams(paramsBank);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBarColor();
    }

    private void setStatusBarColor() {
        // Same rule as the login screen: white from API 23, status_bar_bg below, with dark icons.
        StatusBarCompat.setStatusBarColor(this,
                ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.status_bar_bg), true);
    }

    @OnClickEvent(ids = {"btnContinue"})
    public void onClickEvent(View view) {
        // Taps that come too quickly after the previous one are dropped, so one tap starts at most
        // one check or upload.
        if (ViewUtils.isFastClick()) return;
        if (registerStep == REGISTER_STEP_ACCOUNT) {
            // The step changes only inside the success callback, so a failed or pending account
            // check leaves the user on step one.
            if (mStepOneFragment.canContinue()) {
                mStepOneFragment.checkAccount(new StepOneFragmentAries.CheckAccountCallBack() {

                    @Override
                    public void onCheckAccountSuccess() {
                        registerStep = REGISTER_STEP_BASIC_INFO;
                        onRegisterProgress(true, false);
                    }
                });

            }
        } else if (registerStep == REGISTER_STEP_BASIC_INFO) {
            if (mStepTwoFragment.canContinue()) {
                // Only onSuccess advances to the photo step; an error, failure or finish keeps
                // step two on screen.
                AccountController.NewWorkCallback newWorkCallback = new AccountController.NewWorkCallback() {
                    @Override
                    public void onSuccess() {
                        registerStep = REGISTER_STEP_PROFILE_PHOTO;
                        onRegisterProgress(true, false);
                    }

                    @Override
                    public void onError() {
                        //no need to do any thing
                    }

                    @Override
                    public void onFailure() {
                        //no need to do any thing
                    }

                    @Override
                    public void onFinish() {
                        //no need to do any thing
                    }
                };
                mStepTwoFragment.doNetWork(newWorkCallback);
            }
        } else if (registerStep == REGISTER_STEP_PROFILE_PHOTO) {
            // The "uploadPhoto" source put in this bundle is the value onPhotoUploaded matches to
            // recognize uploads started here.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            bundle.putString("UploadPhotoFrom", "uploadPhoto");
            UploadPhotoUtil.showUploadPhotoDialog(this, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // At the photo step Back does nothing, so the user cannot return to earlier steps.
        if (registerStep != REGISTER_STEP_PROFILE_PHOTO) {
            if (registerStep == REGISTER_STEP_BASIC_INFO) {
                registerStep = REGISTER_STEP_ACCOUNT;
            } else if (registerStep == REGISTER_STEP_ACCOUNT) {
                // At step one Back leaves the flow for Splash, closing the keyboard before
                // finishing.
                openPage("Splash");
                closeKeyBoard();
                finish();
                return;
            }
            // Reached only from step two, after registerStep was reset to one, so it plays the
            // backward animation to step one.
            onRegisterProgress(true, true);
        }
    }

    /**
     * Delivered on the main thread, so navigation and finish can run directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        // Reacts only to events that carry pictures, have a code other than 2, and come from the
        // "uploadPhoto" source set in onClickEvent; other upload events are ignored.
        if (event != null
                && event.picturesBean != null
                && event.code != 2
                && !TextUtils.isEmpty(event.uploadPhotoFrom)
                && "uploadPhoto".equals(event.uploadPhotoFrom)) {
            // A resource flag chooses the next screen: if set, profile setup opens and this
            // activity finishes; otherwise the main screen opens and this method does not finish
            // the activity.
            if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners)) {
                openInitUserProfileActivity();
                finish();
            } else {
                openMain();
            }
        }
    }

    /**
     * 跳转到资料填写界面
     */
    private void openInitUserProfileActivity() {
        // A new empty about bean gives the profile setup page its starting data under
        // "arg_user_profile_about_bean".
        UserProfileAboutBean aboutBean = new UserProfileAboutBean();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_user_profile_about_bean", aboutBean);
        openPage("InitUserProfile", bundle);
    }

    private void openMain() {
        // The pattern lock resource flag is read here and passed on to openPageMain.
        boolean isAppSupportPatternLock = mResources.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI, so events stop arriving once the activity is
        // destroyed.
        EventUtils.unregisterEventBus(this);
    }
}
