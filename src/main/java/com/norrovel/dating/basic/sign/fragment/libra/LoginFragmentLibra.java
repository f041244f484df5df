/*
 * Login screen offering account/password sign-in and Facebook sign-in, built on LoginController by
 * overriding its hook methods. Typing keeps isAccountRight and isPassRight in step with whether
 * each field is empty. A "remember" checkbox decides on login success whether both values go into
 * ACache under acache_user_name and acache_pass_word. viewCreated refills the fields from those
 * keys on the next visit. Every click first passes ViewUtils.isFastClick, so rapid repeat taps are
 * dropped.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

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
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class LoginFragmentLibra extends LoginController {
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private Button btnFacebook;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private Button btnFeedback;

    private boolean hasOldPassword;

    /**
     * Factory that packs login type, open source and prefilled username into the fragment
     * arguments; the key strings must match what the reading side looks up.
     */
    public static LoginFragmentLibra newInstance(String loginType, String username, String openFrom) {
        LoginFragmentLibra loginFragment = new LoginFragmentLibra();

        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragment.setArguments(bundle);

        return loginFragment;
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void afterAccountTextChanged(Editable edt) {
        // Trims one trailing space per change. Deleting edits the Editable again, which fires the
        // watcher again, so "bob  " ends up as "bob".
        if (edt != null && edt.length() > 0 && ' ' == edt.charAt(edt.length() - 1)) {
            edt.delete(edt.length() - 1, edt.length());
        }
        if (!TextUtils.isEmpty(edt)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // Emptying the account field also forgets the cached username, so the next visit
            // starts blank.
            if (edt.length() == 0) {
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
        } else {
            isPassRight = false;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_libra, null);
        return view;
    }

    @Override
    protected void viewCreated(final View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        // Selected state is driven by the focus listeners set in bindView; clearing it here starts
        // both fields unhighlighted.
        etAccount.setSelected(false);
        etPassword.setSelected(false);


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

        // A cached password only exists if the remember box was checked at the last successful
        // login, so restoring it also re-checks the box.
        if (!TextUtils.isEmpty(password)) {
            cbAgreement.setChecked(true);
            etPassword.setText(password);
            mACache.put("acache_pass_word", password);
        }


    }

    @Override
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFacebook", "tvAgreement", "tvRegister"})
    public void onClick(View v) {
        if (!ViewUtils.isFastClick()) {
            int id = v.getId();
            // Tapping the agreement text toggles the checkbox, giving the label the same effect as
            // tapping the box.
            if (id == R.id.tvAgreement) {
                if (cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);
                } else {
                    cbAgreement.setChecked(true);
                }
            } else if (id == R.id.btnLogin) {
                super.closeKeyBoard();
                // Login trims both values, while the forgot-password path passes the account text
                // untrimmed.
                String account = etAccount.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();

                httpLogin(account, pass);
            } else if (id == R.id.btnFacebook) {
                loginWithFacebook();
            } else if (id == R.id.tvForgotPassword) {
                String username = etAccount.getText().toString();
                onForgotPasswordClick(username);
            } else if (id == R.id.tvRegister) {
                AnalyticsHelper.logEvent("Button_Sign Up_Launch");
                // The registration singleton is cleared so a new sign-up does not inherit values
                // from an earlier attempt.
                RegisterBean rb = RegisterBean.getInstance();
                if (rb != null) {
                    rb.clear();
                }
                openPage("Register");
            }

        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handle = false;
        // Both fields use this listener: Go submits the trimmed credentials and Next moves focus
        // from account to password.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                String account = etAccount.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();

                httpLogin(account, pass);
                handle = true;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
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
        // A username handed in through the base class marks the account as valid before the
        // watcher ever sees a change.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        // The second argument tells the shared watcher which field it serves: 0 for the account, 1
        // for the password.
        new LoginController.CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                etAccount.setSelected(b);
            }
        });

        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new LoginController.CustomTextWatcher(etPassword, 1);

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                etPassword.setSelected(b);
            }
        });

    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onShowErrorPrompt() {
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void onAccountInvalid(String s) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onUsernameChanged(String username) {
        // The password is read first and written back after the account changes, because account
        // edits can clear it. btnLogin.performClick then resubmits through the normal click path,
        // including the fast-click check.
        String pw = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    protected void displayUIOnLoginError() {

    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        ACache mACache = ACache.get(App.getInstance());
        // Stores the pass argument given by the login flow, not the current field text. An
        // unchecked box overwrites both keys with empty values rather than leaving old
        // credentials.
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name", etAccount.getText().toString());//缓存用户名
            mACache.put("acache_pass_word", pass);

        } else {
            mACache.put("acache_user_name", "");
            mACache.put("acache_pass_word", "");
        }
    }

    @Override
    protected void dealWithFacebookLoginError(BaseBean loginBean) {
        dismissDialog(loadingDialog);
        // Error code 109 sends the user to registration with target_tab 0. Code 107 offers account
        // restore. Any other code shows the server message. Both non-109 branches log out of the
        // Facebook SDK so the next attempt starts a new Facebook session.
        if (loginBean.getErrcode().equals("109")) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
        } else if ("107".equals(loginBean.getErrcode())) {
            showDialogRestoreAccount();
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, loginBean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }
}
