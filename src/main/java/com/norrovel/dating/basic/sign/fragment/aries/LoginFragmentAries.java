/*
 * Runs the login screen: it fills the account and password fields from values remembered in
 * ACache, tracks their validity through text watchers, and logs in with the trimmed field values
 * from either the login button or the keyboard's Go action. After a successful login it either
 * keeps or wipes the remembered username and password, depending on the agreement checkbox. The
 * hasOldPassword flag links the two fields: while a remembered password is shown, editing the
 * account clears the password field.
 */
package com.norrovel.dating.basic.sign.fragment.aries;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentAries extends LoginController {

	/**
	 * True only after viewCreated has filled the password from the cache. It is reset when the
	 * password field is emptied, which also wipes the cached password.
	 */
	private boolean hasOldPassword;

	/**
	 * The three values go into the fragment's arguments under fixed keys, so they are available
	 * again if the fragment is recreated.
	 */
	public static LoginFragmentAries newInstance(String loginType, String username, String openFrom) {
		LoginFragmentAries loginFragment = new LoginFragmentAries();
		Bundle bundle = new Bundle();
		bundle.putString("login_type", loginType);
		bundle.putString("extra_open_from", openFrom);
		bundle.putString("loginUsername", username);
		loginFragment.setArguments(bundle);
		return loginFragment;
	}

    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFeedback;

	@Override
	protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void afterAccountTextChanged(Editable s) {
		// Removes at most one trailing space per call, so an account typed as "bob " becomes
		// "bob".
		if (s != null
				&& s.length() > 0
				&& ' ' == s.charAt(s.length() - 1)) {
			s.delete(s.length() - 1, s.length());
		}
		if (!TextUtils.isEmpty(s)) {
			isAccountRight = true;
		} else {
			isAccountRight = false;
			// Emptying the account field also forgets the remembered username, so it is not
			// restored on the next visit.
			if (s.length() == 0) {
				ACache.get(App.getInstance()).put("acache_user_name", "");
			}
		}

		// Any account edit blanks a remembered password, so that password is never left next to a
		// different account.
		if (hasOldPassword) {
			etPassword.setText("");
		}
	}

	@Override
	protected void afterPassTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			isPassRight = true;
		} else {
			isPassRight = false;
		}
		// The cached password is erased only when the emptied text was a remembered one. A
		// password the user typed and then deleted leaves the cache untouched.
		if (hasOldPassword && s.length() == 0) {
			ACache.get(App.getInstance()).put("acache_pass_word", "");
			hasOldPassword = false;
		}
	}

	@Override
	@OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement", "tvSignUp"})
	public void onClick(View v) {
		// Taps that come too quickly after the previous one are ignored, which stops duplicate
		// login requests.
		if (!ViewUtils.isFastClick()) {
			int i = v.getId();
			if (i == R.id.tvAgreement) {
				if (cbAgreement.isChecked()) {
					cbAgreement.setChecked(false);
				} else {
					cbAgreement.setChecked(true);
				}
			} else if (i == R.id.btnLogin) {
				super.closeKeyBoard();
				// The values are trimmed before login. The forgot-password path below passes the
				// untrimmed account text.
				String account = etAccount.getText().toString().trim();
				String pass = etPassword.getText().toString().trim();
				httpLogin(account, pass);
			} else if (i == R.id.btnFeedback) {
				onFeedbackClick();
			} else if (i == R.id.tvForgotPassword) {
				String username = etAccount.getText().toString();
				onForgotPasswordClick(username);
			} else if (i == R.id.tvSignUp) {
				AnalyticsHelper.logEvent("Button_Sign Up_Launch");
				// Clears any registration data left from an earlier attempt before the register
				// page opens.
				RegisterBean rb = RegisterBean.getInstance();
				if (rb != null) {
					rb.clear();
				}
				openPage("Register");
			}
		}
	}

	@Override
	protected void onAccountInvalid(String account) {
		etAccount.requestFocus();
		showErrorPrompt(R.string.tips_username_request);
	}

	@Override
	protected void onPasswordError() {
		isPassRight = false;
		etPassword.requestFocus();
	}

	@Override
	protected void displayUIOnLoginSuccess(String pass) {
		btnFeedback.setVisibility(View.INVISIBLE);
		ACache aCache = ACache.get(App.getInstance());
		// The checkbox controls whether credentials are remembered. Unchecked, both cache entries
		// are blanked rather than left as they were.
		if (cbAgreement.isChecked()) {
			aCache.put("acache_user_name", etAccount.getText().toString());
			aCache.put("acache_pass_word", pass);
		} else {
			aCache.put("acache_user_name", "");
			aCache.put("acache_pass_word", "");
		}
	}

	@Override
	protected void displayUIOnLoginError() {
		btnFeedback.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLoginError() {
			isLoginError = true;
	}

	@Override
	protected void onUsernameChanged(String newUserName) {
		String pw = etPassword.getText().toString();
		etAccount.setText(newUserName);
		etPassword.setText(pw);
		btnLogin.performClick();
	}

	@Override
	protected void onShowErrorPrompt() {
	}
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handle = false;
		switch (actionId){
			case EditorInfo.IME_ACTION_NEXT:
				etPassword.requestFocus();
				handle = true;
				break;
			case EditorInfo.IME_ACTION_GO:
				String account = etAccount.getText().toString().trim();
				String pass = etPassword.getText().toString().trim();
				httpLogin(account, pass);
				handle = true;
				break;
		}
		return handle;
	}

	@Override
	protected void onActivityResult() {
	}

	@Override
	protected void bindView() {
		//初始化账号栏
		if(!TextUtils.isEmpty(username)){
			isAccountRight = true;
			etAccount.clearFocus();
			etAccount.setText(username);
		}
		etAccount.setOnEditorActionListener(this);
		// Watcher type 0 marks the account field and type 1 marks the password field.
		new CustomTextWatcher(etAccount, 0);
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The selected state follows focus, so the field's background can show which input
				// is active.
				etAccount.setSelected(hasFocus);
			}
		});
		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		etPassword.setOnEditorActionListener(this);
		new CustomTextWatcher(etPassword, 1);
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				etPassword.setSelected(hasFocus);
			}
		});
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_aries, null);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// The account text is set before hasOldPassword becomes true, so an account-watcher call
		// here cannot wipe the password that is loaded next.
		super.viewCreated(view, savedInstanceState);
		etAccount.setSelected(false);
		etPassword.setSelected(false);
		ACache aCache = ACache.get(mContext);
		String userName = aCache.getAsString("acache_user_name");
		if (TextUtils.isEmpty(userName)) {
			etAccount.setText("");
			etAccount.clearFocus();
		} else {
			etAccount.setText(userName);
			etAccount.clearFocus();
		}
		String password = aCache.getAsString("acache_pass_word");
		// A remembered password also re-checks the agreement box, so the credentials stay
		// remembered after the next successful login unless the user unchecks it.
		if (!TextUtils.isEmpty(password)) {
			hasOldPassword = true;
			cbAgreement.setChecked(true);
			etPassword.setText(password);
			aCache.put("acache_pass_word", password);
		}
	}

}
