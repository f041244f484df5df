/*
 * Runs a two-step registration flow inside one container. `initUI` attaches both step fragments
 * once. From then on, `registerStep` (1 or 2) is the only state that decides which fragment is
 * shown and what the bottom button says. The continue button moves forward only when the step-one
 * fragment's `canContinue` allows it. Back moves from step two to step one with a reverse
 * animation, or from step one opens the "Splash" page and closes the activity. Every step change
 * goes through `onRegisterProgress`, which hides both fragments and shows the current one.
 */
package com.norrovel.dating.basic.sign.activity.virgo;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.virgo.StepOneFragmentVirgo;
import com.norrovel.dating.basic.sign.fragment.virgo.StepTwoFragmentVirgo;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

@BindLayoutById(layoutId = "activity_register_virgo")
public class RegisterActivityVirgo extends ToolbarActivity implements OnStepChangeListener, ActivityIntentConfig {
    private static final int REGISTER_STEP_BASIC_INFO = 1;
    private static final int REGISTER_STEP_ACCOUNT = 2;

    @BindViewById
    private TextView                btnContinue;//底部按钮

    private StepOneFragmentVirgo mStepOneFragment;
    private StepTwoFragmentVirgo mStepTwoFragment;


    /**
     * Starts at the basic-info step. Only `onClickEvent` and `onBackPressed` change it, and
     * `onRegisterProgress` reads it to pick the visible page.
     */
    private        int      registerStep = REGISTER_STEP_BASIC_INFO;
    /**
     * Holds whichever step fragment `onRegisterProgress` chose to show last.
     */
    private BaseFragment currPage;//当前加载的页面

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Logs the `register_click` event each time `initUI` runs.
        AnalyticsHelper.logEvent("register_click");
        mStepOneFragment = new StepOneFragmentVirgo();
        mStepTwoFragment = new StepTwoFragmentVirgo();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments are added in a single transaction. `onRegisterProgress` hides both of
        // them on every call, so both must already be attached. The first call passes `false,
        // false` so the initial page appears without any transition.
        transaction.add(R.id.flPageContext, mStepOneFragment);
        transaction.add(R.id.flPageContext, mStepTwoFragment).commit();
        onRegisterProgress(false, false);
    }

    /**
     * 注册进度控制
     *
     * @param needAnim 是否需要转场动画
     * @param isBack   是否是返回上一步
     */
    private void onRegisterProgress(boolean needAnim, boolean isBack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The button text is reset to "continue" first and overridden only on step two. Going back
        // from step two therefore restores the original label.
        btnContinue.setText(R.string.btn_continue);
        if (registerStep == REGISTER_STEP_BASIC_INFO) {//跳转到基础步骤#1
            if (mStepOneFragment == null) {
                mStepOneFragment = new StepOneFragmentVirgo();
            }
            currPage = mStepOneFragment;
        } else if (registerStep == REGISTER_STEP_ACCOUNT) {//跳转到#2
            btnContinue.setText(R.string.label_start_dating);
            if (mStepTwoFragment == null) {
                mStepTwoFragment = new StepTwoFragmentVirgo();
            }
            currPage = mStepTwoFragment;
        }
        // Moving forward pushes the pages to the left and going back pushes them to the right. For
        // example, `onBackPressed` on step two passes `isBack` as true and gets the push_right
        // pair.
        if (needAnim) {
            if (!isBack) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // `setCustomAnimations` only applies to operations added after it, which is why the
        // animations are set before this hide/show chain.
        transaction.hide(mStepOneFragment).hide(mStepTwoFragment).show(currPage).commit();
    }

    @OnClickEvent(ids = {"btnContinue"})
    public void onClickEvent(View v) {
        // Taps that `ViewUtils.isFastClick` flags are dropped, so a double tap cannot advance two
        // steps.
        if (!ViewUtils.isFastClick()){
            if (registerStep == REGISTER_STEP_BASIC_INFO) {
                // The step only changes when step one reports that it can continue; otherwise the
                // page and the button stay as they are.
                if (mStepOneFragment.canContinue()) {
                    registerStep = REGISTER_STEP_ACCOUNT;
                    onRegisterProgress(true, false);
                }
            } else if (registerStep == REGISTER_STEP_ACCOUNT) {
                // On the last step the activity leaves `registerStep` unchanged and leaves the
                // outcome to the step-two fragment's `canContinue`.
                mStepTwoFragment.canContinue();
            }
        }
    }

    /**
     * 返回上层
     */
    @Override
    public void onBackPressed() {
        // Step two steps back to step one, then falls through to `onRegisterProgress` with the
        // back animation.
        if (registerStep == REGISTER_STEP_ACCOUNT) {
            registerStep = REGISTER_STEP_BASIC_INFO;
        } else if (registerStep == REGISTER_STEP_BASIC_INFO) {
            // Leaving from step one follows the same order as the login screen: open "Splash",
            // close the keyboard, finish. The early return skips the transition.
            openPage("Splash");
            closeKeyBoard();
            finish();
            return;
        }
        onRegisterProgress(true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStepChange(int step) {
    }


    @Override
    public void goBackLastStep() {
    }

    @Override
    public void callNextViewClick(View v) {
        // Forwards a click to the given view when it is not null, so a null view is silently
        // ignored.
        if (null != v) {
            v.performClick();
        }
    }

    @Override
    public void callPreviousViewClick(View v) {
        if (null != v) {
            v.performClick();
        }
    }


}
