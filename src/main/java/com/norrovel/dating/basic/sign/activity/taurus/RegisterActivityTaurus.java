/*
 * Runs a two-page sign-up flow with a progress bar. registerStep picks the page, setProgress sizes
 * the bar from it, and onRegisterProgress swaps the page fragment in with a slide animation.
 * Continue asks the current page's canContinue, then either shows the next page or, once
 * registerStep reaches REGISTER_STEP_TOTAL, calls doSignUp on the second page. Back decrements
 * registerStep and leaves for Splash when it drops below the first step. Pages can also trigger
 * Continue through OnContinueClick.
 */
package com.norrovel.dating.basic.sign.activity.taurus;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.taurus.StepOneFragment;
import com.norrovel.dating.basic.sign.fragment.taurus.StepTwoFragment;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_register_taurus")
public class RegisterActivityTaurus extends ToolbarActivity implements
        ActivityIntentConfig, OnStepListener {

    private static final int REGISTER_STEP_GENDER = 1;
    private static final int REGISTER_STEP_PASSWORD = 2;
    /**
     * Serves both as the step value past the last page and as the bar's total weight; reaching it
     * means sign-up, not a third page.
     */
    private static final int REGISTER_STEP_TOTAL = 3;

    /**
     * 当前注册步骤
     */
    private int registerStep = REGISTER_STEP_GENDER;
    @BindViewById
    private LinearLayout lnlProgress;
    @BindViewById
    private View vProgress;
    @BindViewById
    private View vBlank;
    @BindViewById
    private TextView btnContinue;
    private BaseFragment currPage;
    private StepOneFragment mStepOneFragment;
    private StepTwoFragment mStepTwoFragment;
    private String emailError;
    private String usernameError;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out as if full screen, drawing under the status bar, while keeping the
        // layout stable when system bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dealed = false;
        if (item.getItemId() == android.R.id.home) { //返回
            onBackPressed();
            dealed = true;
        }

        if (!dealed) {
            dealed = super.onOptionsItemSelected(item);
        }

        return dealed;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.ic_register_nav);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_create_account);
    }

    @Override
    protected void initUI() {
        // 注册入口
        AnalyticsHelper.logEvent("register_click");
        onRegisterProgress(false, false);
    }

    /**
     * 显示当前注册步骤的页面
     */
    private void onRegisterProgress(boolean needAnim, boolean isBack) {
        setProgress();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Reset on every call, so returning from the second page to the first drops the join label
        // set for page two.
        btnContinue.setText(R.string.btn_continue);
        if (registerStep == REGISTER_STEP_GENDER) {
            if (mStepOneFragment == null) {
                mStepOneFragment = new StepOneFragment();
            }
            currPage = mStepOneFragment;
        } else if (registerStep == REGISTER_STEP_PASSWORD) {
            btnContinue.setText(R.string.label_join);
            if (mStepTwoFragment == null) {
                mStepTwoFragment = new StepTwoFragment();
            }
            currPage = mStepTwoFragment;
        }
        if (needAnim) {
            if (!isBack) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // commitAllowingStateLoss commits even after state has been saved, at the risk of the swap
        // being lost on restore.
        transaction.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
    }

    private void setProgress() {
        LinearLayout.LayoutParams paramsProgress = (LinearLayout.LayoutParams) vProgress.getLayoutParams();
        LinearLayout.LayoutParams paramsBank = (LinearLayout.LayoutParams) vBlank.getLayoutParams();
        // The two weights always sum to 3. At step 1 the bar gets 1 and the blank 2, so the bar
        // fills a third of their shared space. At step 2 the split is 2 to 1, so it fills two
        // thirds.
        paramsProgress.weight = registerStep;
        vProgress.setLayoutParams(paramsProgress);
        paramsBank.weight = REGISTER_STEP_TOTAL - registerStep;
        vBlank.setLayoutParams(paramsBank);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {"btnContinue"})
    public void onClickEvent(View v) {
        if (!ViewUtils.isFastClick()) {
            // currPage must implement OnStepListener or this cast throws ClassCastException.
            OnStepListener currentPage = (OnStepListener) currPage;
            if (currentPage.canContinue()) {
                // From page one, the step becomes 2 and page two is shown. From page two, it
                // becomes 3, which is not below the total, so doSignUp runs instead and
                // registerStep stays at 3.
                registerStep++;
                if (registerStep < REGISTER_STEP_TOTAL) {
                    onRegisterProgress(true, false);
                } else {
                    StepTwoFragment onStepListener = (StepTwoFragment) currentPage;
                    onStepListener.doSignUp();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Worked case: after a sign-up attempt, back takes the step from 3 to 2 and shows the
        // second page again. From step 1 it drops to 0, below the first step, and leaves for
        // Splash.
        ScreenUtils.closeInputMethod(this);
        registerStep--;
        if (registerStep < REGISTER_STEP_GENDER) {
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
        return false;
    }

    @Override
    public void OnContinueClick(boolean canContinue) {
        onClickEvent(btnContinue);
    }
}
