/*
 * Runs a five-step registration wizard in which registerStep, from 1 to 5, picks the step fragment
 * shown in flPageContext and sets the weights of the progress bar. Each step fragment is created
 * lazily and cached, so moving back and forth reuses the same instances. Continue asks the current
 * page whether it can go on, then moves forward one step. Going past step five starts sign-up on
 * the fifth fragment, and success opens the main page. Back moves down one step, and leaves for
 * Splash when it drops below the first. The submit-error callbacks each move the step back one and
 * record the error text.
 */
package com.norrovel.dating.basic.sign.activity.leo;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.fragment.leo.StepFifthFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepFirstFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepFourthFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepSecondFragment;
import com.norrovel.dating.basic.sign.fragment.leo.StepThirdFragment;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

/**
 * 描述：注册页
 */
@BindLayoutById(layoutId = "activity_register_leo")
public class RegisterActivityLeo extends ToolbarActivity
        implements ActivityIntentConfig, OnStepListener, OnSubmitErrorListener {
    private static final int REGISTER_STEP_FIRST = 1;
    private static final int REGISTER_STEP_SECOND = 2;
    private static final int REGISTER_STEP_THIRD = 3;
    private static final int REGISTER_STEP_FOURTH = 4;
    private static final int REGISTER_STEP_FIFTH = 5;
    /**
     * TOTAL is one past the last step: it is the end marker for continue and the denominator for
     * the progress weights.
     */
    private static final int REGISTER_STEP_TOTAL = 6;
    @BindViewById
    public TextView btnContinue;
    @BindViewById
    private View vProgress;
    @BindViewById
    private View vBlank;
    /**
     * Shared by the click, back and error callbacks, so every change to it has to happen before
     * onRegisterProgress redraws.
     */
    private int registerStep = REGISTER_STEP_FIRST;

    /**
     * Created on first visit and kept while the activity lives, so each step's fragment is reused
     * when the user returns to it.
     */
    private StepFirstFragment mStepFirstFragment;
    private StepSecondFragment mStepSecondFragment;
    private StepThirdFragment mStepThirdFragment;
    private StepFourthFragment mStepFourthFragment;
    private StepFifthFragment mStepFifthFragment;
    /**
     * It must implement OnStepListener, because onClickEvent casts it to that type.
     */
    private BaseFragment currPage;
    private String usernameError;
    private String emailError;

    @BindViewById
    private LinearLayout lnlProgress;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);
        mToolbar.getNavigationIcon().setColorFilter(
                ContextCompat.getColor(mContext, R.color.text_theme),
                PorterDuff.Mode.SRC_IN);
        mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.white));
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_create_account);
    }

    @Override
    protected void initUI() {
        AnalyticsHelper.logEvent("register_click");
        // The first step is shown without a slide animation.
        onRegisterProgress(false, false);
    }

    /****启动注册流程*/
    private void onRegisterProgress(boolean needAnim, boolean isBack) {
        setProgress();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trt = fm.beginTransaction();
        // The label is reset on every redraw, so only the fifth step shows "done".
        btnContinue.setText(R.string.btn_continue);
        if (registerStep == REGISTER_STEP_FIRST) {
            if (mStepFirstFragment == null) {
                mStepFirstFragment = new StepFirstFragment();
            }
            currPage = mStepFirstFragment;
        } else if (registerStep == REGISTER_STEP_SECOND) {
            if (mStepSecondFragment == null) {
                mStepSecondFragment = new StepSecondFragment();
            }
            currPage = mStepSecondFragment;
        } else if (registerStep == REGISTER_STEP_THIRD) {
            if (mStepThirdFragment == null) {
                mStepThirdFragment = new StepThirdFragment();
            }
            currPage = mStepThirdFragment;
        } else if (registerStep == REGISTER_STEP_FOURTH) {
            if (mStepFourthFragment == null) {
                mStepFourthFragment = new StepFourthFragment();
            }
            currPage = mStepFourthFragment;
        } else if (registerStep == REGISTER_STEP_FIFTH) {
            if (mStepFifthFragment == null) {
                mStepFifthFragment = new StepFifthFragment();
            }
            btnContinue.setText(R.string.str_done);
            currPage = mStepFifthFragment;
        }
        if (needAnim) {
            if (!isBack) {
                // Forward moves slide in from the right and out to the left; isBack reverses this.
                trt.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                trt.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        trt.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
    }

    /*进度*/
    private void setProgress() {
        LinearLayout.LayoutParams paramsProgress = (LinearLayout.LayoutParams) vProgress.getLayoutParams();
        LinearLayout.LayoutParams paramsBank = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
        // For example, at step 2 the progress view gets weight 2 and the blank gets 6 - 2 = 4, so
        // the bar fills 2/6 of the row.
        paramsProgress.weight = registerStep;
        vProgress.setLayoutParams(paramsProgress);
        paramsBank.weight = REGISTER_STEP_TOTAL - registerStep;
        vBlank.setLayoutParams(paramsBank);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(R.color.white), true);
    }

    @OnClickEvent(ids = "btnContinue")
    public void onClickEvent(final View view) {
        // Clicks that come too close to the previous one are ignored.
        if (!ViewUtils.isFastClick()) {
            OnStepListener currentPage = (OnStepListener) currPage;
            //当前页校验通过则进入下一步
            if (currentPage.canContinue()) {
                // If validation fails the step is unchanged, and the same page is redrawn below
                // with the forward animation.
                registerStep++;
            }
            // Only the fifth step with a passing check pushes registerStep to 6, so steps 1 to 5
            // just redraw.
            if (registerStep < REGISTER_STEP_TOTAL) {
                onRegisterProgress(true, false);
            }
            //最终注册操作
            else {
                // The cast holds because registerStep can only reach 6 from step 5, while the
                // fifth fragment is current.
                StepFifthFragment stepFifthFragment = (StepFifthFragment) currentPage;
                stepFifthFragment.doSignUp(new AccountController.NewWorkCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess() {
                        // The boolean resource tells openPageMain whether to start with
                        // pattern-lock support; finish removes registration from the back stack.
                        boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                        ActivityUtils.getInstance().openPageMain(mContext, isAppSupportPatternLock);
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From step 1 this gives 0, which is below REGISTER_STEP_FIRST, so the activity leaves for
        // Splash; otherwise the earlier step slides back in.
        registerStep--;
        if (registerStep < REGISTER_STEP_FIRST) {
            openPage("Splash");
            closeKeyBoard();
            finish();
        } else {
            onRegisterProgress(true, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canContinue() {
        // The activity is not a step page itself; it implements OnStepListener so that pages can
        // call OnContinueClick.
        return false;
    }

    @Override
    public void OnContinueClick(boolean canContinue) {
        // The canContinue argument is ignored; this takes the same path as tapping the button,
        // including the fast-click check.
        onClickEvent(btnContinue);
    }

    @Override
    public void onUserNameAndEmailError(String error) {
        // The step moves back one without a redraw, so the next continue or back counts from the
        // earlier step.
        registerStep--;
        usernameError = error;
        emailError = error;
    }

    @Override
    public void onEmailError(String error) {
        registerStep--;
        emailError = error;
    }

    @Override
    public void onUserNameError(String error) {
        registerStep--;
        usernameError = error;
    }

    @Override
    public void onPasswordError(String error) {
        registerStep--;
    }

    @Override
    public void clearEmailError() {
        // Clearing stores an empty string rather than null.
        emailError = "";
    }

    @Override
    public void clearUserNameError() {
        usernameError = "";
    }
}
