/*
 * Runs the Sagittarius sign-up as a short wizard in one activity, swapping a step fragment into
 * flPageContext according to registerStep. onClickEvent moves the cursor forward when that step's
 * fragment allows it, onBackPressed moves it back or leaves, and onRegisterProgress rebuilds the
 * page, button label, background and status bar from its value. The flow starts on step two, and
 * the account step's own canContinue call handles submission.
 */
package com.norrovel.dating.basic.sign.activity.sagittarius;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.sagittarius.GuidelinesFragmentSagittarius;
import com.norrovel.dating.basic.sign.fragment.sagittarius.StepThreeFragmentSagittarius;
import com.norrovel.dating.basic.sign.fragment.sagittarius.StepTwoFragmentSagittarius;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_register_sagittarius") public class RegisterActivitySagittarius
		extends BaseActivity implements OnStepChangeListener, ActivityIntentConfig {

	/**
	 * Three step ids; the cursor starts at REGISTER_STEP_TWO, so the guidelines page appears only
	 * if registerStep is set to 1.
	 */
	private static final int REGISTER_STEP_GUIDELINES       = 1;
	private static final int REGISTER_STEP_TWO = 2;
	private static final int REGISTER_STEP_ACCOUNT = 3;

	private int           registerStep = REGISTER_STEP_TWO;
	private GuidelinesFragmentSagittarius mStepOneFragment;
	private StepTwoFragmentSagittarius mStepTwoFragment;
	private StepThreeFragmentSagittarius mStepThreeFragment;

	@BindViewById private RelativeLayout mFreezeViewPager;
	@BindViewById private Button         btnContinue;
	private BaseFragment currPage;

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override protected void initUI() {
		AnalyticsHelper.logEvent("register_click");
		onRegisterProgress(false, false);
	}

	/**
	 * Each call first restores the default status bar color, button label and background, and only
	 * the guidelines step then overrides all three, so moving away from that step brings back the
	 * defaults.
	 */
	private void onRegisterProgress(boolean needAnim, boolean isBack) {
		StatusBarCompat.setStatusBarColor(RegisterActivitySagittarius.this,
				ViewUtils.getColor(R.color.color_register_status_bar), false);
		FragmentManager frg = getSupportFragmentManager();
		FragmentTransaction trx = frg.beginTransaction();
		btnContinue.setText(R.string.btn_continue);
		mFreezeViewPager.setBackground(ViewUtils.getDrawable(R.drawable.image_sign_bg));
		if (registerStep == REGISTER_STEP_GUIDELINES) {
			StatusBarCompat.setStatusBarColor(RegisterActivitySagittarius.this,
					ViewUtils.getColor(R.color.activity_bg), false);
			btnContinue.setText(R.string.btn_agree);
			if (null == mStepOneFragment) {
				mStepOneFragment = new GuidelinesFragmentSagittarius();
				// Arguments are set only when the fragment is first built; the reused instance
				// keeps them.
				Bundle stepOneBundle = new Bundle();
				stepOneBundle.putString("KEY_FIFTH_STRING",
						ViewUtils.getString(R.string.tips_guideline_title_fifth_sign_up));
				mStepOneFragment.setArguments(stepOneBundle);
			}
			mFreezeViewPager.setBackgroundColor(ViewUtils.getColor(R.color.activity_bg));
			currPage = mStepOneFragment;
		} else if (registerStep == REGISTER_STEP_TWO) {
			if (null == mStepTwoFragment) {
				mStepTwoFragment = new StepTwoFragmentSagittarius();
			}
			currPage = mStepTwoFragment;
		} else if (registerStep == REGISTER_STEP_ACCOUNT) {
			if (null == mStepThreeFragment) {
				mStepThreeFragment = new StepThreeFragmentSagittarius();
			}
			currPage = mStepThreeFragment;
		}

		// Forward moves slide left and backward moves slide right.
		if (needAnim) {
			if (!isBack) {
				trx.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				trx.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
		trx.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@OnClickEvent(ids = { "ivBack" }) public void onBackClick(View v) {
		if (ViewUtils.isFastClick()) {
			return;
		}
		onBackPressed();
	}


	/**
	 * Each branch calls the fragment field for the current step rather than currPage;
	 * onRegisterProgress has created that field before the page is shown. On the account step the
	 * result of canContinue is ignored, so the cursor stays there.
	 */
	@OnClickEvent(ids = { "btnContinue" }) public void onClickEvent(View v) {
		if (ViewUtils.isFastClick()) {
			return;
		}
		if (registerStep == REGISTER_STEP_GUIDELINES) {
			if (mStepOneFragment.canContinue()) {
				registerStep = REGISTER_STEP_TWO;
				onRegisterProgress(true, false);
			}
		} else if (registerStep == REGISTER_STEP_TWO) {
			if (mStepTwoFragment.canContinue()) {
				registerStep = REGISTER_STEP_ACCOUNT;
				onRegisterProgress(true, false);
			}
		} else if (registerStep == REGISTER_STEP_ACCOUNT) {
			// the account step handles its own submission
			mStepThreeFragment.canContinue();
		}
	}





	/**
	 * From the account step the cursor returns to step two and the page slides right; from step
	 * two the activity opens splash and finishes; on the guidelines step the cursor does not
	 * change and the guidelines page is drawn again.
	 */
	@Override public void onBackPressed() {
		if (registerStep == REGISTER_STEP_ACCOUNT) {
			registerStep = REGISTER_STEP_TWO;
		} else if (registerStep == REGISTER_STEP_TWO) {
			openPage("Splash");
			closeKeyBoard();
			finish();
			return;
		} else if (registerStep == REGISTER_STEP_GUIDELINES) {
		}
		onRegisterProgress(true, true);
	}

	@Override protected void onDestroy() {
		super.onDestroy();
	}



	/**
	 * The step-change and go-back callbacks do nothing here; navigation goes through the click
	 * handlers.
	 */
	@Override public void onStepChange(int step) {

	}


	@Override public void goBackLastStep() {

	}

	/**
	 * performClick runs the view's click handlers, so a fragment that passes btnContinue triggers
	 * onClickEvent just like a tap; null is ignored.
	 */
	@Override public void callNextViewClick(View nextStepBtnView) {
		if (nextStepBtnView != null) {
			nextStepBtnView.performClick();
		}
	}

	@Override public void callPreviousViewClick(View v) {
		if (v != null) {
			v.performClick();
		}
	}

}
