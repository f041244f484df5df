/*
 * Login screen that reads an account and password and hands them to httpLogin from
 * LoginController. The menu confirm item, the login button and the IME Go action all trim both
 * fields before calling it. The name and password saved in ACache fill the form in viewCreated.
 * After a successful login they are saved again or blanked, depending on the checkbox. The text
 * callbacks keep the isAccountRight and isPassRight flags current. Facebook login errors lead to
 * the register page, a restore dialog or a toast, chosen by error code.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class LoginFragmentVirgo extends LoginController {

	@BindViewById
    private Button btnLogin;
	@BindViewById
    private Button btnFeedback;
	@BindViewById
    private EditText etAccount;
	@BindViewById
    private EditText etPassword;
	@BindViewById
    private TextView tvAgreement;
	@BindViewById
    private CheckBox cbAgreement;
	/**
	 * When true, any change to the account text clears the password field.
	 */
	private boolean hasOldPassword;

	public static LoginFragmentVirgo newInstance(String loginType, String username, String openFrom) {
		// Packs the three values into the argument bundle under the keys "login_type",
		// "extra_open_from" and "loginUsername".
		LoginFragmentVirgo loginFragment = new LoginFragmentVirgo();
		Bundle bundle = new Bundle();
		bundle.putString("login_type", loginType);
		bundle.putString("extra_open_from", openFrom);
		bundle.putString("loginUsername", username);
		loginFragment.setArguments(bundle);
		return loginFragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_login_virgo, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		// The confirm item does the same thing as the login button.
		if (item.getItemId() == R.id.action_confirm) {
			super.closeKeyBoard();

			String account = etAccount.getText().toString().trim();
			String pass = etPassword.getText().toString().trim();
			httpLogin(account, pass);

			handled = true;
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void afterAccountTextChanged(Editable s) {
		// 去掉账号末尾的空格
		if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
			s.delete(s.length() - 1, s.length());
		}

		if (!TextUtils.isEmpty(s)) {
			isAccountRight = true;
		} else {
			isAccountRight = false;
			// Clearing the account also blanks the cached name, so viewCreated restores nothing
			// next time.
			if (s.length() == 0) {
				ACache.get(App.getInstance()).put("acache_user_name", "");
			}
		}
		if (hasOldPassword) {
			etPassword.setText("");
		}
	}

	@Override
	protected void afterPassTextChanged(Editable s) {
		if (!TextUtils.isEmpty(s)) {
			isPassRight = true;
		}
		else {
			isPassRight = false;
		}
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_virgo, null);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		super.viewCreated(view, savedInstanceState);
		etAccount.setSelected(false);
		etPassword.setSelected(false);
		// 恢复保存的用户名和密码
		ACache mACache = ACache.get(mContext);
		String userName = mACache.getAsString("acache_user_name");
		if (TextUtils.isEmpty(userName)) {
			etAccount.setText("");
			etAccount.clearFocus();
		} else {
			etAccount.setText(userName);
			etAccount.clearFocus();
		}
		String password = mACache.getAsString("acache_pass_word");
		// A cached password also ticks the remember box, so the next successful login saves the
		// credentials again instead of blanking them.
		if (!TextUtils.isEmpty(password)) {
			cbAgreement.setChecked(true);
			etPassword.setText(password);
			mACache.put("acache_pass_word", password);
		}
	}

	@Override
	protected void onActivityResult() {

	}

	@Override
	protected void onShowErrorPrompt() {

	}

	@Override
	protected void bindView() {
		// 设置最开始的界面状态
		if (!TextUtils.isEmpty(username)) {
			isAccountRight = true;
			etAccount.clearFocus();
			etAccount.setText(username);
		}

		etAccount.setOnEditorActionListener(this);
		// The watcher objects are not kept, so their constructors must attach themselves; 0 marks
		// the account field and 1 the password field.
		new CustomTextWatcher(etAccount, 0);
		etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The selected state follows focus; viewCreated starts both fields unselected.
				etAccount.setSelected(hasFocus);
			}
		});

		etPassword.setTransformationMethod(new PasswordTransformationMethod());
		etPassword.setOnEditorActionListener(this);
		new CustomTextWatcher(etPassword, 1);
		etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				etPassword.setSelected(hasFocus);
			}
		});
	}

	@Override
	@OnClickEvent(ids = {"btnLogin", "btnFeedback", "tvForgotPassword", "tvAgreement", "tvRegister"})
	public void onClick(View v) {
		// Taps that isFastClick reports as too quick are ignored.
		if (!ViewUtils.isFastClick()) {
			int id = v.getId();
			if (id == R.id.tvAgreement) {
				// Tapping the agreement text toggles the checkbox.
				if (cbAgreement.isChecked()) {
					cbAgreement.setChecked(false);
				} else {
					cbAgreement.setChecked(true);
				}
			} else if (id == R.id.btnLogin) {
				super.closeKeyBoard();

				String account = etAccount.getText().toString().trim();
				String pass = etPassword.getText().toString().trim();
				httpLogin(account, pass);
			} else if (id == R.id.btnFeedback) {
				// 反馈
				onFeedbackClick();
			} else if (id == R.id.tvForgotPassword) {
				// 忘记密码
				String username = etAccount.getText().toString();
				onForgotPasswordClick(username);
			} else if (id == R.id.tvRegister) {
				// 注册
				AnalyticsHelper.logEvent("Button_Sign Up_Launch");
				// 清除注册数据
				RegisterBean rb = RegisterBean.getInstance();
				if (rb != null) {
					rb.clear();
				}

				openPage("Register");
			}
		}
	}

	@Override
	protected void dealWithFacebookLoginError(BaseBean errorBean) {
		// The loading dialog is closed before branching. Code "109" opens Register on tab 0, and
		// "107" shows the restore dialog. Any other code shows the server message in a toast.
		// Every branch except "109" logs out of the Facebook session.
		dismissDialog(loadingDialog);
		if (errorBean.getErrcode().equals("109")) {
			Bundle bundle = new Bundle();
			bundle.putInt("target_tab", 0);
			openPage("Register", bundle);
		} else if ("107".equals(errorBean.getErrcode())) {
			showDialogRestoreAccount();
			LoginManager.getInstance().logOut();
		} else {
			ToastUtils.textToast(mContext, errorBean.getErrmsg());
			LoginManager.getInstance().logOut();
		}
	}

	protected void onAccountInvalid(String account) {
		etAccount.requestFocus();
		showErrorPrompt(R.string.tips_username_request);
	}

	protected void onPasswordError() {
		isPassRight = false;
		etPassword.requestFocus();
	}

	@Override
    protected void displayUIOnLoginSuccess(String pass) {
        btnFeedback.setVisibility(View.INVISIBLE);
        ACache mACache = ACache.get(App.getInstance());
        // Ticked saves both the name and the password; unticked blanks both, so the next
        // viewCreated fills nothing.
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name", etAccount.getText().toString());
            mACache.put("acache_pass_word", pass);
        } else {
            mACache.put("acache_user_name", "");
            mACache.put("acache_pass_word", "");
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

	protected void onUsernameChanged(String newUserName) {

		// The password is read before the account is replaced, because changing the account text
		// can clear it; it is written back, and performClick then runs the btnLogin branch to log
		// in with the new name.
		String pw = etPassword.getText().toString();
		// 用新的用户名赋值
		etAccount.setText(newUserName);
		etPassword.setText(pw);
		btnLogin.performClick();
	}

	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean handle = false;
		switch (actionId) {
			// NEXT moves focus to the password field, and GO logs in as the button does. Any other
			// action returns false and is left to the default handling.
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
			default:
				break;
		}

		return handle;
	}
}
