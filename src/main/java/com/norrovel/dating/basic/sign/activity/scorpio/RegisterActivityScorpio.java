/*
 * Runs a three-step sign-up wizard inside one container. registerStep records the current step,
 * and onRegisterProgress swaps in that step's fragment. The Continue button and the back key
 * change registerStep and then call onRegisterProgress again. Each step fragment is created the
 * first time it is needed and then kept, so going back shows the same instance. A step's
 * canContinue result decides whether Continue advances, and backing out of step one opens Splash
 * and closes the activity.
 */
package com.norrovel.dating.basic.sign.activity.scorpio;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepOneFragmentScorpio;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepThreeFragmentScorpio;
import com.norrovel.dating.basic.sign.fragment.scorpio.StepTwoFragmentScorpio;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_register_scorpio")
public class RegisterActivityScorpio extends ToolbarActivity implements
        OnStepChangeListener, ActivityIntentConfig {

    /**
     * Steps are compared only by equality, and onRegisterProgress, onClickEvent and onBackPressed
     * handle exactly the values 1, 2 and 3.
     */
    private static final int REGISTER_STEP_ONE = 1;
    private static final int REGISTER_STEP_TWO = 2;
    private static final int REGISTER_STEP_ACCOUNT = 3;

    /**
     * 当前注册步骤
     */
    private int registerStep = REGISTER_STEP_ONE;
    /**
     * The fragment currently placed in flPageContext; only onRegisterProgress assigns it.
     */
    private BaseFragment currPage;

    private StepOneFragmentScorpio mStepOneFragment;
    private StepTwoFragmentScorpio mStepTwoFragment;
    private StepThreeFragmentScorpio mStepThreeFragment;
    @BindViewById
    private ViewGroup fragmentWarn;
    @BindViewById
    private TextView tvAgreement;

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
        mToolbar.setTitle("");
        setCenterTitle(R.string.mason_app_name);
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
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The warning is hidden first so it stays visible only while step 3 is shown; the step 3
        // branch turns it back on.
        fragmentWarn.setVisibility(View.GONE);
        if (registerStep == REGISTER_STEP_ONE) {
            if (mStepOneFragment == null) {
                mStepOneFragment = new StepOneFragmentScorpio();
            }
            currPage = mStepOneFragment;
        } else if (registerStep == REGISTER_STEP_TWO) {
            if (mStepTwoFragment == null) {
                mStepTwoFragment = new StepTwoFragmentScorpio();
            }
            currPage = mStepTwoFragment;
        } else if (registerStep == REGISTER_STEP_ACCOUNT) {
            fragmentWarn.setVisibility(View.VISIBLE);
            if (mStepThreeFragment == null) {
                mStepThreeFragment = new StepThreeFragmentScorpio();
            }
            int color = ViewUtils.getColor(R.color.theme_secondary_text_color);
            // Runs every time step 3 is displayed, not only when its fragment is first created,
            // and passes the secondary text color for the agreement text.
            mStepThreeFragment.initAgreement(tvAgreement, color, true);
            currPage = mStepThreeFragment;
        }

        // Forward moves slide with the push_left animations and backward moves with push_right.
        // The first display from initUI passes needAnim false, so it appears without animation.
        if (needAnim) {
            if (!isBack) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        transaction.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {"btnContinue"})
    public void onClickEvent(View v) {
        // The fast-click guard drops rapid repeat taps, so one burst of presses cannot advance
        // more than one step.
        if (!ViewUtils.isFastClick()) {
            if (registerStep == REGISTER_STEP_ONE) {
                if (mStepOneFragment.canContinue()) {
                    registerStep = REGISTER_STEP_TWO;
                    onRegisterProgress(true, false);
                }
            } else if (registerStep == REGISTER_STEP_TWO) {
                if (mStepTwoFragment.canContinue()) {
                    registerStep = REGISTER_STEP_ACCOUNT;
                    onRegisterProgress(true, false);
                }
            } else if (registerStep == REGISTER_STEP_ACCOUNT) {//创建账户
                // On the account step the returned value is not used here, and registerStep stays
                // at 3.
                mStepThreeFragment.canContinue();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks 3 to 2 to 1. From step 1 it opens Splash and finishes, and the return skips
        // onRegisterProgress so no page transaction is started on a finishing activity.
        if (registerStep == REGISTER_STEP_ACCOUNT) {
            registerStep = REGISTER_STEP_TWO;
        } else if (registerStep == REGISTER_STEP_TWO) {
            registerStep = REGISTER_STEP_ONE;
        } else if (registerStep == REGISTER_STEP_ONE) {
            openPage("Splash");
            closeKeyBoard();
            finish();
            return;
        }
        onRegisterProgress(true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStepChange(int changeType) {

    }

    @Override
    public void goBackLastStep() {

    }

    @Override
    public void callNextViewClick(View v) {
        // Performs the given view's click, which runs that view's own handler. A null view is
        // ignored.
        if (v != null) {
            v.performClick();
        }
    }

    @Override
    public void callPreviousViewClick(View v) {
        if (v != null) {
            v.performClick();
        }
    }
}
