/*
 * Runs a second login screen that keeps the same ACache remember-me scheme as the other login
 * fragment, under different view ids and with a back button. viewCreated restores the cached
 * account and password and sets hasOldPassword. The text-change hooks clear the restored password
 * once the account is edited or the password is emptied. Keyboard GO or DONE goes through
 * btnLogin's click path, so typed and tapped logins share one route. displayUIOnLoginSuccess
 * stores or blanks both cache keys according to the agreement checkbox.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentLeo extends LoginController {
    // True while the password field holds a password restored from the cache
    private boolean hasOldPassword;
    private boolean keyBordShow = false;

    /**
     * Puts login_type, extra_open_from and loginUsername into the arguments bundle so they are
     * kept if the platform recreates the fragment.
     */
    public static LoginFragmentLeo newInstance(String loginType, String username, String openFrom){
        LoginFragmentLeo loginFragment = new LoginFragmentLeo();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_leo, null);
    }

    /**
     * These two fields bind to views with the given ids instead of ids matching the field names.
     */
    @BindViewById(id = "et_username")
    private EditText etAccount;
    @BindViewById(id = "et_password")
    private EditText etPassword;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private Button btnLogin;

    @Override
    @OnClickEvent(ids = {
            "iv_back",
            "btnLogin",
            "tvForgotPassword",
            "tvAgreement",
    })
    public void onClick(View v) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int viewId = v.getId();
        // iv_back leaves the screen; the other ids match the click set declared in OnClickEvent.
        if (viewId == R.id.iv_back) {
            back();
        }else if(viewId == R.id.btnLogin) {
            closeKeyBoard();
            // Account and password are trimmed before login; the forgot-password branch passes the
            // account as typed.
            String account = etAccount.getText().toString().trim();
            String pass = etPassword.getText().toString().trim();
            httpLogin(account,pass);
        }else if(viewId == R.id.tvForgotPassword){
            String username = etAccount.getText().toString();
            onForgotPasswordClick(username);
        }else if (viewId == R.id.tvAgreement) {
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            }else{
                cbAgreement.setChecked(true);
            }
        }
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Strips one trailing space, so "abc " becomes "abc" before validity is decided.
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;
            // An emptied account field also blanks the cached user name.
            if (s.length() == 0) {
                ACache.get(App.getInstance()).put("acache_user_name","");
            }
        }
        // Any account edit while a restored password is shown empties the password, so it is not
        // sent with a different account.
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
        // The cache is wiped only for a restored password, and only once, since hasOldPassword is
        // then reset.
        if (hasOldPassword && s.length() == 0) {
            ACache.get(App.getInstance()).put("acache_pass_word","");
            hasOldPassword = false;
        }
    }

    @Override
    protected void onPasswordError() {
        isPassRight = false;
        // Marks the password as not valid and shows the password prompt.
        showErrorPrompt(R.string.tips_password_request);
    }

    @Override
    protected void bindView() {
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            // Clears the field and appends the name instead of setting it directly; the text goes
            // in before the watchers are created, hence isAccountRight is set by hand.
            etAccount.setText("");
            etAccount.append(username);
        }

        etAccount.setOnEditorActionListener(this);
        new CustomTextWatcher(etAccount, 0);
        etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 1);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        ACache mACache = ACache.get(mContext);
        String userName=mACache.getAsString("acache_user_name");

        if(TextUtils.isEmpty(userName)){
            etAccount.setText("");
            etAccount.clearFocus();

        }else{
            etAccount.setText(userName);
            etAccount.clearFocus();
        }
        String  password=mACache.getAsString("acache_pass_word");
        if(!TextUtils.isEmpty(password)){
            // A cached password ticks the checkbox, so logging in again keeps the remembered
            // values.
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            etPassword.setText(password);
            mACache.put("acache_pass_word",password);
        }

        // The login button is enabled after restoring, whether or not either cached field was
        // empty.
        btnLogin.setEnabled(true);
    }

    @Override
    protected void onAccountInvalid(String account) {
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        ACache mACache = ACache.get(App.getInstance());
        // Checked stores the account text and the given password; unchecked blanks both keys so
        // nothing is prefilled next time.
        if (cbAgreement.isChecked()) {
            mACache.put("acache_user_name",etAccount.getText().toString());
            mACache.put("acache_pass_word",pass);
        } else {
            mACache.put("acache_user_name","");
            mACache.put("acache_pass_word","");
        }
    }

    @Override
    protected void displayUIOnLoginError() {

    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
    }

    @Override
    protected void onUsernameChanged(String newUserName) {
        // Keeps the password across the account change, because editing the account empties a
        // restored password, then retries the login.
        String pw = etPassword.getText().toString();
        etAccount.setText("");
        etAccount.append(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            // GO and DONE both click btnLogin, so the keyboard submit also closes the keyboard and
            // goes through the fast-click check; NEXT moves focus to the password field.
            case EditorInfo.IME_ACTION_DONE:
                btnLogin.callOnClick();
                return true;
            case EditorInfo.IME_ACTION_NEXT:
                etPassword.requestFocus();
                return true;
        }
        return false;
    }
}
