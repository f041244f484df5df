/*
 * Handles the first registration step, which collects an email, a username and a password.
 * Per-field watchers filter what is typed and reset the error styling once a field has text.
 * canContinue validates the fields in order, shows the first problem, and copies the values into
 * the shared RegisterBean. checkAccount then asks the server whether the email and username are
 * usable and shows any rejection under the right field. The email field survives pause and resume
 * through cachedEmail.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

public class StepOneFragmentAries extends AccountController {

	/**
	 * Holds the most recent availability request started by checkAccount.
	 */
	private Call checkAccountCall;

	/**
	 * Set in onPause and given top priority when onResume refills the email field.
	 */
	private String cachedEmail = "";

	@BindViewById
	private EditText etEmail;
	@BindViewById
	private TextView tvEmailProp;
	@BindViewById
	private EditText etAccount;
	@BindViewById
	private TextView tvAccountProp;
	@BindViewById
	private EditText etPassword;
	@BindViewById
	private TextView tvPassProp;
	@BindViewById
	private TextView tvAgreement;
	@BindViewById
	private CheckBox cbAgreement;


	/**
	 * Called only when the server accepts the email and username. Errors are shown in the fragment
	 * itself.
	 */
	public interface CheckAccountCallBack {
		void onCheckAccountSuccess();
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_one_aries, container, false);
	}
	@Override
	public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
		// Type 0 is email, 1 is username and 2 is password. These match the watcher numbers
		// registered in initUI.
		String input = s.toString();
		if (type == 0) {
			String temp = "";
			temp = StringUtils.StringFilterNameSpace(input);
			if (!input.equals(temp)) {
				etEmail.setText(temp);
			}
			// Validity is judged from the raw input, not the filtered text.
			isEmailRight = !TextUtils.isEmpty(s.toString());
			if (isEmailRight) {
				etEmail.setTextColor(ViewUtils.getColor(R.color.login_edit_text_color));
				etEmail.setBackgroundResource(R.drawable.shape_login_item_bg);
				tvEmailProp.setVisibility(View.INVISIBLE);
				if (isEmailAndNameSame) {
					checkEmailAndNameIsSame(temp, etAccount.getText().toString());
				}
			}
			// An email edit also marks the username as valid whenever the username field has text.
			if (!TextUtils.isEmpty(etAccount.getText().toString())) {
				isUserNameRight = true;
			}
		} else if (1 == type) {
			String temp = "";
			temp = StringUtils.StringFilterNumAndChar(input);
			if (!input.equals(temp)) {
				etAccount.setText(temp);
				// setText moves the cursor to the start, so it is put back at the end. Otherwise
				// typing would continue before the filtered text.
				etAccount.setSelection(temp.length());
			}
			isUserNameRight = !TextUtils.isEmpty(input);
			if (isUserNameRight) {
				etAccount.setTextColor(ViewUtils.getColor(R.color.login_edit_text_color));
				etAccount.setBackgroundResource(R.drawable.shape_login_item_bg);
				tvAccountProp.setVisibility(View.INVISIBLE);
				if (isEmailAndNameSame) {
					checkEmailAndNameIsSame(etEmail.getText().toString(), temp);
				}
			}
		} else if (2 == type) {
			// The password is only checked for being non-empty here. Its full rules apply in
			// canContinue.
			isPasswordNone = TextUtils.isEmpty(input);
			if (!isPasswordNone) {
				etPassword.setTextColor(ViewUtils.getColor(R.color.login_edit_text_color));
				etPassword.setBackgroundResource(R.drawable.shape_login_item_bg);
				tvPassProp.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void initUI() {
		new CustomTextWatcher(etEmail, 0);
		new CustomTextWatcher(etAccount, 1);
		new CustomTextWatcher(etPassword, 2);
		etEmail.setOnEditorActionListener(this);
		etAccount.setOnEditorActionListener(this);
		etPassword.setOnEditorActionListener(this);
		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etEmail.setSelected(hasFocus);
			}
		});
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etAccount.setSelected(hasFocus);
			}
		});
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etPassword.setSelected(hasFocus);
			}
		});
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		// Username input passes the base filter and is capped at userNameMaxLen characters.
		etAccount.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
		initAgreement(tvAgreement);
		// A transparent highlight hides the tint that appears when the agreement text is tapped.
		tvAgreement.setHighlightColor(ViewUtils.getColor(android.R.color.transparent));
		cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
				// This listener is the only place isAgreedAgreement follows the checkbox, so every
				// programmatic setChecked or performClick updates it too.
				isAgreedAgreement = isChecked;
			}
		});
	}

	public void checkAccount(final CheckAccountCallBack checkAccountCallBack) {
		String email = etEmail.getText().toString();
		String username = etAccount.getText().toString();
		// The loading dialog is dismissed in onFinish, which runs after success, failure and error
		// alike.
		loadingDialog.show();
		checkAccountCall = HttpApiClient.check_account(email, username);
		checkAccountCall.enqueue(new CustomCallBack<BaseBean>() {
			@Override
			public void onSuccess(Call call, BaseBean response) {
				if (null != checkAccountCallBack) {
					checkAccountCallBack.onCheckAccountSuccess();
				}
			}

			@Override
			public void onFailure(Call<BaseBean> call, Throwable t) {
				super.onFailure(call, t);
				showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
			}

			@Override
			public void onError(BaseBean errorBean) {
				Log.e("error", errorBean.toString());
				// Every returned error is shown. Codes "111" and "117" go to the username tip and
				// all others to the email tip. When several errors hit the same field, the last
				// one's message is the one left showing.
				if (null != errorBean.getErrs() && errorBean.getErrs().size() > 0) {
					for (int i = 0; i < errorBean.getErrs().size(); i++) {
						String errorCode = errorBean.getErrs().get(i).getErrcode();
						if ("111".equals(errorCode)
								|| "117".equals(errorCode)) {
							showUsernameErrorTip(errorBean.getErrs().get(i).getErrmsg());
						} else {
							showEmailErrorTip(errorBean.getErrs().get(i).getErrmsg());
						}
					}
				}
			}

			@Override
			public void onFinish(Call<BaseBean> call) {
				super.onFinish(call);
				loadingDialog.dismiss();
			}
		});
	}

	public void showEmailErrorTip(String tip) {
		tvEmailProp.setVisibility(View.VISIBLE);
		tvEmailProp.setText(tip);
	}

	public void showUsernameErrorTip(String tip) {
		tvAccountProp.setVisibility(View.VISIBLE);
		tvAccountProp.setText(tip);
	}

	@Override
	public void onResume() {
		super.onResume();
		String emailFromFB = FacebookBean.getInstance().getEmail();
		String email = RegisterBean.getInstance().getEmail();
		etEmail.setText(!TextUtils.isEmpty(cachedEmail) ? cachedEmail : (TextUtils.isEmpty(emailFromFB)
				? (TextUtils.isEmpty(email) ? "" : email) : emailFromFB));
		// When the focused field is the email or username field, its cursor is moved to the end of
		// its text before email focus is cleared.
		if (null != getActivity().getCurrentFocus()) {
			int focusedId = getActivity().getCurrentFocus().getId();
			if (focusedId == R.id.etEmail) {
				etEmail.setSelection(etEmail.getText().length());
			} else if (focusedId == R.id.etUsername) {
				etAccount.setSelection(etAccount.getText().length());
			}
		}
		etEmail.clearFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The view may already be gone, so the email is saved only while the field exists.
		if (null != etEmail) {
			cachedEmail = etEmail.getText().toString();
		}
	}

	@Override
	@OnClickEvent(ids = {"fragmentWarn", "etEmail", "etAccount", "etPassword", "ivSeeLoginPd", "tvAgreement"})
	public void onClick(View v) {
		int i = v.getId();
		// Clicks that arrive while no activity is attached are ignored.
		if (null == mActivity) {
			return;
		} else if (i == R.id.fragmentWarn) {
			// performClick is used so the checkbox listener logs the event and updates
			// isAgreedAgreement.
			cbAgreement.performClick();
		} else if (i == R.id.etEmail) {
			AnalyticsHelper.logEvent("Input_Email_RS3");
		} else if (i == R.id.etAccount) {
			AnalyticsHelper.logEvent("Input_UserName_RS3");
		} else if (i == R.id.etPassword) {
			AnalyticsHelper.logEvent("Input_Password_RS3");
		} else if (i == R.id.tvAgreement) {
			if (cbAgreement.isChecked()) {
				cbAgreement.setChecked(false);
			} else {
				cbAgreement.setChecked(true);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
		boolean handle = false;
		switch (actionId){
			// Done only hides the keyboard. It does not submit the step.
			case EditorInfo.IME_ACTION_DONE:
				ScreenUtils.closeInputMethod(mActivity);
				handle = true;
				break;
		}
		return handle;
	}

	/**
	 * Checks run in order: email, then username, then password. The first failing field gets its
	 * tip and error style, and the method returns false without checking the rest. If both the
	 * agreement and VPN checks fail, the VPN message replaces the agreement message.
	 */
	public boolean canContinue() {
		String email = etEmail.getText().toString();
		String statusEmail = checkEmail(email);
		if (!TextUtils.isEmpty(statusEmail)) {
			tvEmailProp.setVisibility(View.VISIBLE);
			tvEmailProp.setText(statusEmail);
			onEmailError("");
			return false;
		}
		String username = etAccount.getText().toString();
		String statusUsername = checkUserName(username);
		if (!TextUtils.isEmpty(statusUsername)) {
			tvAccountProp.setVisibility(View.VISIBLE);
			tvAccountProp.setText(statusUsername);
			onUserNameError("");
			return false;
		}
		String pass = etPassword.getText().toString();
		String statusPassword = checkPassword(pass);
		if (!TextUtils.isEmpty(statusPassword)) {
			tvPassProp.setVisibility(View.VISIBLE);
			tvPassProp.setText(statusPassword);
			onPasswordError("");
			return false;
		}
		String checkRes = "";
		if (!isAgreedAgreement) {
			checkRes = ViewUtils.getString(R.string.tips_agreement_is_requested);
		}
		if (HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
			checkRes = ViewUtils.getString(R.string.tips_vpn_register);
		}
		if (!TextUtils.isEmpty(checkRes)) {
			showErrorPrompt(checkRes);
			return  false;
		}
		AnalyticsHelper.logEvent("Button_Done_RS3");
		// The values are written to RegisterBean before the final flag test, so they are stored
		// even when that test returns false.
		RegisterBean.getInstance().setEmail(email);
		RegisterBean.getInstance().setUsername(username);
		RegisterBean.getInstance().setPassword(pass);
		return isEmailRight && isUserNameRight && !isPasswordNone && isAgreedAgreement;
	}

	@Override
	public void onEmailError(String error) {
		// The error argument is ignored. canContinue passes an empty string, and the tip text is
		// set separately.
		isEmailRight = false;
		etEmail.setTextColor(ViewUtils.getColor(R.color.color_login_error_prop));
		etEmail.setBackgroundResource(R.drawable.shape_register_edit_error);
		etEmail.requestFocus();
	}

	@Override
	public void onUserNameError(String error) {
		isUserNameRight = false;
		etAccount.setTextColor(ViewUtils.getColor(R.color.color_login_error_prop));
		etAccount.setBackgroundResource(R.drawable.shape_register_edit_error);
		etAccount.requestFocus();
	}

	@Override
	public void onPasswordError(String error) {
		// This flag marks the password as unusable even when the field is not empty. It is cleared
		// again by the next password edit.
		isPasswordNone = true;
		etPassword.setTextColor(ViewUtils.getColor(R.color.color_login_error_prop));
		etPassword.setBackgroundResource(R.drawable.shape_register_edit_error);
		etPassword.requestFocus();
	}
}
