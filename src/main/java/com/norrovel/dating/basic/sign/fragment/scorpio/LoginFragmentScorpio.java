/*
 * Runs the login screen: it takes an account and password, fills them in from the ACache store,
 * and submits them through the inherited httpLogin. Three paths submit: the confirm menu item, the
 * login button and the keyboard GO action. The text hooks keep the inherited isAccountRight and
 * isPassRight flags in step with the fields. After a successful login, the cbAgreement checkbox
 * decides whether the typed name and password are saved under acache_user_name and
 * acache_pass_word or blanked out. A failed login shows the feedback button.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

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
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentScorpio extends LoginController {
    /**
     * When true, every edit to the account field also empties the password field, so a stored
     * password cannot be sent with a different name.
     */
    private boolean hasOldPassword;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private TextView tvAgreement;

    /**
     * Packs the login type, the username and the opening source into the fragment arguments under
     * fixed string keys, so they survive the fragment being re-created.
     */
    public static LoginFragmentScorpio newInstance(String login_type, String loginUsername, String openFrom) {
        LoginFragmentScorpio loginFragment = new LoginFragmentScorpio();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", login_type);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", loginUsername);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_login_scorpio, menu);
    }
    /**
     * The confirm item logs in the same way as the login button and the GO key: it closes the
     * keyboard, trims both fields and calls httpLogin. Any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_confirm) {
            closeKeyBoard();
            String userName = this.etAccount.getText().toString().trim();
            String pass = this.etPassword.getText().toString().trim();
            httpLogin(userName, pass);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    protected void onTextChanged(int viewId, CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps the account flag and the cached name in line with what is typed.
     */
    protected void afterAccountTextChanged(Editable s) {
        // Removes one trailing space per call, so "ann " becomes "ann". Deleting inside the
        // Editable changes the text again.
        if (!(s == null || s.length() <= 0 || ' ' != s.charAt(s.length() - 1))) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            this.isAccountRight = true;
        } else {
            this.isAccountRight = false;
            // An emptied field also blanks the cached user name, so the next viewCreated starts
            // with an empty account.
            if (s.length() == 0) {
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }
        if (this.hasOldPassword) {
            this.etPassword.setText("");
        }
    }

    protected void afterPassTextChanged(Editable s) {
        // Only emptiness is checked here; any non-empty password counts as valid until
        // onPasswordError clears the flag.
        if (TextUtils.isEmpty(s)) {
            this.isPassRight = false;
        } else {
            this.isPassRight = true;
        }
    }
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_scorpio, null);
    }
    /**
     * Restores the last saved credentials. Clearing focus keeps the account field from opening the
     * keyboard on entry.
     */
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        this.etAccount.setSelected(false);
        this.etPassword.setSelected(false);
        ACache mACache = ACache.get(this.mContext);
        String userName = mACache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            this.etAccount.setText("");
            this.etAccount.clearFocus();
        } else {
            this.etAccount.setText(userName);
            this.etAccount.clearFocus();
        }
        String passWord = mACache.getAsString("acache_pass_word");
        // A saved password exists only when the checkbox was ticked at the last successful login,
        // so the tick is restored with it.
        if (!TextUtils.isEmpty(passWord)) {
            this.cbAgreement.setChecked(true);
            this.etPassword.setText(passWord);
            mACache.put("acache_pass_word", passWord);
        }
    }
    @OnClickEvent(ids = {"btnLogin", "tvForgotPassword", "btnFeedback", "tvAgreement"})
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are dropped, which keeps a double tap
        // from sending two logins.
        if (!ViewUtils.isFastClick()) {
            int i = v.getId();
            // Tapping the agreement text toggles the checkbox, giving the label the same effect as
            // the box.
            if (i == R.id.tvAgreement) {
                if (cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);
                } else {
                    cbAgreement.setChecked(true);
                }
            } else if (i == R.id.btnLogin) {
                closeKeyBoard();
                String userName = this.etAccount.getText().toString().trim();
                String pass = this.etPassword.getText().toString().trim();
                httpLogin(userName, pass);
            } else if (i == R.id.btnFeedback) {
                onFeedbackClick();
            } else if (i == R.id.tvForgotPassword) {
                // Unlike the login paths, the untrimmed account text is passed on here.
                String userName = this.etAccount.getText().toString();
                onForgotPasswordClick(userName);
            }
        }
    }
    protected void onAccountInvalid(String errorResult) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }
    protected void onPasswordError() {
        // Clears the password flag and moves focus so the user can retype at once.
        this.isPassRight = false;
        etPassword.requestFocus();
    }
    protected void onShowErrorPrompt() {
    }
    /**
     * With the box ticked, the current account text and the password that was sent are cached.
     * Otherwise both keys are overwritten with empty strings, so nothing is restored next time.
     */
    protected void displayUIOnLoginSuccess(String password) {
        btnFeedback.setVisibility(View.INVISIBLE);
        ACache mACache = ACache.get(App.getInstance());
        if (this.cbAgreement.isChecked()) {
            mACache.put("acache_user_name", etAccount.getText().toString());
            mACache.put("acache_pass_word", password);
            return;
        }
        mACache.put("acache_user_name", "");
        mACache.put("acache_pass_word", "");
    }

    protected void displayUIOnLoginError() {
        this.btnFeedback.setVisibility(View.VISIBLE);
    }

    protected void onLoginError() {
        this.isLoginError = true;
    }

    /**
     * The password is read before the account is replaced, because setting the account fires the
     * watcher, which can empty the password when hasOldPassword is set. performClick then goes
     * through onClick, so the fast-click guard still applies.
     */
    protected void onUsernameChanged(String username) {
        String password = etPassword.getText().toString();
        etAccount.setText(username);
        etPassword.setText(password);
        btnLogin.performClick();
    }
    /**
     * GO submits the trimmed fields. NEXT moves from the account to the password. Other actions
     * return false and keep the default behaviour.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                String userName = this.etAccount.getText().toString().trim();
                String pass = this.etPassword.getText().toString().trim();
                httpLogin(userName, pass);
                handle = true;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                this.etPassword.requestFocus();
                handle = true;
                break;
        }
        return handle;
    }
    protected void onActivityResult() {
    }
    protected void bindView() {
        // A username passed in beforehand is treated as valid right away, without waiting for a
        // text event.
        if (!TextUtils.isEmpty(this.username)) {
            this.isAccountRight = true;
            this.etAccount.clearFocus();
            this.etAccount.setText(this.username);
        }
        this.etAccount.setOnEditorActionListener(this);
        // The watcher instance is not kept. Index 0 stands for the account field and 1 for the
        // password field.
        new CustomTextWatcher(this.etAccount, 0);
        this.etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors focus into the selected state, so the field can be styled as active.
                LoginFragmentScorpio.this.etAccount.setSelected(hasFocus);
            }
        });
        this.etPassword.setTransformationMethod(new PasswordTransformationMethod());
        this.etPassword.setOnEditorActionListener(this);
        new CustomTextWatcher(this.etPassword, 1);
        this.etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                LoginFragmentScorpio.this.etPassword.setSelected(hasFocus);
            }
        });
    }
}
