/*
 * Runs the Libra sign-up as a four-page wizard in one full-screen activity, swapping a step
 * fragment into flPageContext and coloring four progress bars to match. registerStep is the shared
 * cursor: continue moves it forward when the current page's canContinue allows, back moves it one
 * page back, and onRegisterProgress rebuilds the page and bars from its value. Each step fragment
 * is created lazily once and then reused. Continuing past page four hands submission to the fourth
 * fragment, and the activity closes when sign-up succeeds.
 */
package com.norrovel.dating.basic.sign.activity.libra;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.fragment.libra.StepFourFragmentLibra;
import com.norrovel.dating.basic.sign.fragment.libra.StepOneFragmentLibra;
import com.norrovel.dating.basic.sign.fragment.libra.StepThreeFragmentLibra;
import com.norrovel.dating.basic.sign.fragment.libra.StepTwoFragmentLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.githang.statusbar.StatusBarCompat;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_register_libra") public class RegisterActivityLibra
		extends BaseActivity implements ActivityIntentConfig, OnStepListener, OnSubmitErrorListener {

	/**
	 * Pages are numbered 1 to 4; REGISTER_STEP_TOTAL is one past the last page, so the cursor
	 * reaching 5 means continue was accepted on page four and sign-up is submitted.
	 */
	private static final int REGISTER_STEP_FIRST = 1;
	private static final int REGISTER_STEP_SECOND = 2;
	private static final int REGISTER_STEP_THIRD = 3;
	private static final int REGISTER_STEP_FOURTH = 4;
	private static final int REGISTER_STEP_TOTAL = 5;
	private int registerStep = REGISTER_STEP_FIRST;
	/**
	 * Latest field errors reported by the step fragments through OnSubmitErrorListener; the clear
	 * methods reset them to an empty string.
	 */
	private String  emailError;
	private String  usernameError;
	@BindViewById public TextView    btnContinue;
	@BindViewById private LinearLayout LLToolbar;
	@BindViewById private TextView    tvLater;
	@BindViewById public View        vmFirst, vmSecond, vmThird;
	@BindViewById public View vmFourth;

	private StepOneFragmentLibra mStepOneFragmentLibra;
	private StepTwoFragmentLibra mStepTwoFragmentLibra;
	private StepThreeFragmentLibra mStepThreeFragmentLibra;
	private StepFourFragmentLibra mStepFourFragmentLibra;


	/**
	 * The page on screen; the click handlers cast it to OnStepListener, so every step fragment
	 * shown here must implement that interface.
	 */
	private BaseFragment currPage;
	private Call call1;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	@Override protected void initUI() {
		AnalyticsHelper.logEvent("register_click");
		onRegisterProgress(false, false);
	}

	/**
	 * Picks the fragment for registerStep, recolors the bars and replaces the container. needAnim
	 * chooses whether to slide and isBack chooses the direction. The button label is reset to
	 * continue on every call, and only page four changes it to the join label.
	 */
	private void onRegisterProgress(boolean needAnim, boolean isBack) {
		FragmentManager frg = getSupportFragmentManager();
		FragmentTransaction trx = frg.beginTransaction();
		btnContinue.setText(R.string.btn_continue);


		int step = REGISTER_STEP_FIRST;
		if (registerStep == REGISTER_STEP_FIRST) {
			step = REGISTER_STEP_FIRST;
			if (null == mStepOneFragmentLibra) {
				mStepOneFragmentLibra = new StepOneFragmentLibra();
			}
			clearProgress(step);
			currPage = mStepOneFragmentLibra;
		} else if (registerStep == REGISTER_STEP_SECOND) {
			step = REGISTER_STEP_SECOND;
			if (null == mStepTwoFragmentLibra) {
				mStepTwoFragmentLibra = new StepTwoFragmentLibra();
			}
			clearProgress(step);
			currPage = mStepTwoFragmentLibra;
		} else if (registerStep == REGISTER_STEP_THIRD) {
			step = REGISTER_STEP_THIRD;
			if (null == mStepThreeFragmentLibra) {
				mStepThreeFragmentLibra = new StepThreeFragmentLibra();
			}
			clearProgress(step);
			currPage = mStepThreeFragmentLibra;
		} else if (registerStep == REGISTER_STEP_FOURTH) {
			step = REGISTER_STEP_FOURTH;
			if (null == mStepFourFragmentLibra) {
				mStepFourFragmentLibra = new StepFourFragmentLibra();
			}
			clearProgress(step);
			currPage = mStepFourFragmentLibra;
			btnContinue.setText(R.string.label_join);
		}

		if (needAnim) {
			if (!isBack) {
				trx.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				trx.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
		trx.replace(R.id.flPageContext, currPage).commitAllowingStateLoss();
	}

	/**
	 * Paints all four bars white, then fills each bar up to and including step with the theme
	 * color; for example, step 3 colors the first three bars and leaves the fourth white.
	 */
	private void clearProgress(int step) {
		tvLater.setVisibility(View.GONE);
		vmFirst.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		vmSecond.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		vmThird.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		vmFourth.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
		if (step >= REGISTER_STEP_FIRST) {
			vmFirst.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
		}
		if (step >= REGISTER_STEP_SECOND) {
			vmSecond.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
		}
		if (step == REGISTER_STEP_SECOND) {
			tvLater.setVisibility(View.GONE);
		}
		if (step >= REGISTER_STEP_THIRD) {
			vmThird.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
		}
		if (step >= REGISTER_STEP_FOURTH) {
			vmFourth.setBackgroundColor(ContextCompat.getColor(mContext, R.color.text_theme));
		}
	}

	@Override protected void onResume() {
		super.onResume();
		StatusBarCompat.setStatusBarColor(RegisterActivityLibra.this, ViewUtils.getColor(R.color.white), true);
	}

	@OnClickEvent(ids = { "btnContinue", "ivBlack","llLater" }) public void onClickEvent(View v) {
		int id = v.getId();
		// isFastClick drops rapid repeat taps before any cursor change, so a double tap cannot
		// skip a page.
		if (ViewUtils.isFastClick()) {
			return;
		}
		if (id == R.id.ivBlack) {
			onBackPressed();
		} else if (id == R.id.btnContinue) {
			OnStepListener currentPage = (OnStepListener) currPage;
			// The cursor moves only when the page allows it; otherwise the same page is shown
			// again with the forward slide.
			if (currentPage.canContinue()) {
				registerStep += 1;
			}
			if (registerStep < REGISTER_STEP_TOTAL) {
				onRegisterProgress(true, false);
			} else { // last step: submit the sign-up
				// Moving the cursor back from 5 to 4 keeps it on a real page while the
				// asynchronous sign-up runs, so a later back press goes from 4 to page three.
				registerStep = REGISTER_STEP_FOURTH;

				// Only the success callback acts, by closing the activity; error, failure and
				// finish leave the screen as it is.
				StepFourFragmentLibra stepFifthFragment = (StepFourFragmentLibra) currentPage;
				stepFifthFragment.doSignUp(new AccountController.NewWorkCallback() {
					@Override public void onSuccess() {
						finish();
					}

					@Override public void onError() {

					}

					@Override public void onFailure() {

					}

					@Override public void onFinish() {

					}
				});

			}
		} else if (id==R.id.llLater){
			// The later link advances the same way as continue but never submits, and it
			// re-renders even when the page refuses to continue.
			OnStepListener currentPage = (OnStepListener) currPage;
			if (currentPage.canContinue()) {
				registerStep += 1;
			}
			onRegisterProgress(true, false);
		}
	}

	/**
	 * Shows msg in a popup below the toolbar; a null or empty message, or a null toolbar, shows
	 * nothing.
	 */
	public void showErrorPrompt(String msg) {
		// show error prompt
		if (!TextUtils.isEmpty(msg)) {
			SnackTopPopup snackTopPopup = new SnackTopPopup(mActivity, msg);
			if (LLToolbar != null) {
				snackTopPopup.showAsDropDown(LLToolbar);
			}
		}
	}



	@Override public void onBackPressed() {
		// The cursor is decremented before the check: on page one it drops to 0 and the activity
		// leaves for splash, and on page three it drops to 2 and slides back to page two.
		registerStep--;
		if (registerStep < REGISTER_STEP_FIRST) {
			openPage("Splash");
			closeKeyBoard();
			finish();
		} else {
			onRegisterProgress(true, true);
		}
	}



	@Override protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * The activity itself never reports that it can continue; the check comes from the step
	 * fragments through currPage.
	 */
	@Override public boolean canContinue() {
		return false;
	}

	/**
	 * Lets a step fragment take the same path as tapping continue; isGoBackAction is not used.
	 */
	@Override public void OnContinueClick(boolean isGoBackAction) {
		onClickEvent(btnContinue);
	}

	@Override public void onUserNameAndEmailError(String userNameAndEmailError) {
		// A submit error leaves registerStep where the submit pinned it, on the last page.
		usernameError = userNameAndEmailError;
		// A combined username and email error is stored in both fields.
		emailError = userNameAndEmailError;
	}

	@Override public void onEmailError(String email) {
		emailError = email;
	}

	@Override public void onUserNameError(String UserName) {
		usernameError = UserName;
	}

	@Override
	public void onPasswordError(String password) {
	}

	@Override public void clearEmailError() {
		emailError = "";
	}

	@Override public void clearUserNameError() {
		usernameError = "";
	}
	
}
