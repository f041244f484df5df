/*
 * Drives the login screen. It reads account, password and, once shown, a captcha code, then passes
 * them to httpLogin and getCaptcha inherited from LoginController, whose results come back through
 * the hook methods overridden here. Tapping the captcha image validates the inputs and requests a
 * captcha. onShowVerifyCode then reveals the captcha row and sets isShowVerify, and from then on
 * doLogin sends the code together with the GDSI key and time captured in onResponseHeadGot.
 * Remembered credentials live in ACache under acache_user_name and acache_pass_word. A successful
 * login writes or blanks them according to the checkbox, and emptying a field blanks its entry.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.facebook.drawee.view.SimpleDraweeView;

import okhttp3.Headers;

public class LoginFragmentTaurus extends LoginController {
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private LinearLayout lnlVerify;
    @BindViewById
    private SimpleDraweeView sdvVerify;
    @BindViewById
    private EditText etVerifyCode;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private Button btnLogin;
    @BindViewById
    private Button btnFeedback;
    @BindViewById
    private TextView tvAgreement;

    @BindViewById
    private ImageView ivClearAccount;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private ImageView ivProgress;
    @BindViewById
    private TextView tvVerifyLabel;
    @BindViewById
    private TextView tvLoginTips;

    /**
     * Set in viewCreated when a remembered password exists. While it is set, any account edit
     * empties the password field. Emptying the password then blanks the cached password and clears
     * this flag.
     */
    private boolean hasOldPassword;
    private Animation progressRoateAnimation;

    /**
     * Values from the most recent onResponseHeadGot call that supplied headers. They stay null
     * until then, and they are sent only with a captcha login.
     */
    private String GDSIKey,GDSITime;
    private boolean isShowVerify  = false; // 验证码是否显示
    // 获得焦点时记录的值
    private String accountStr;
    /**
     * Compared with the field text when focus leaves. If the captcha is visible and this non-empty
     * saved value differs from the current text, a new captcha is requested.
     */
    private String passStr;

    /**
     * The three values are packed into the fragment arguments, which Android restores when it
     * recreates the fragment.
     */
    public static LoginFragmentTaurus newInstance(String loginType, String username, String openFrom) {
        LoginFragmentTaurus loginFragment = new LoginFragmentTaurus();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", username);
        loginFragment.setArguments(bundle);

        return loginFragment;
    }

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        // Any edit in a watched field hides the inline error tip that showErrorPrompt shows.
        tvLoginTips.setVisibility(View.GONE);
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        // Only one trailing space is removed as it is typed, so "name " becomes "name". Leading or
        // inner spaces stay.
        if (s != null && s.length() > 0 && ' ' == s.charAt(s.length() - 1)) {
            s.delete(s.length() - 1, s.length());
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
        } else {
            isAccountRight = false;

            if (s.length() == 0) {
                // An emptied account field also blanks the cached username.
                ACache.get(App.getInstance()).put("acache_user_name", "");
            }
        }

        // With a remembered password in play, changing the account wipes the password field. A
        // remembered password is therefore never sent with a different account.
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

        // The cached password is blanked only the first time the field empties. The flag is
        // dropped right after, so later empties leave the cache alone.
        if (hasOldPassword && s.length() == 0) {
            ACache.get(App.getInstance()).put("acache_pass_word", "");
            hasOldPassword = false;
        }
    }

    @Override
    @OnClickEvent(ids = {"btnLogin",
            "tvForgotPassword",
            "btnFeedback",
            "tvAgreement",
            "tvSignUp",
            "ivClearPassword",
            "ivClearAccount"})
    public void onClick(View v) {
        // Repeated fast taps are ignored for every button handled here.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvAgreement) {
            // Tapping the agreement text toggles the checkbox. The checkbox also decides in
            // displayUIOnLoginSuccess whether credentials are remembered.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        } else if (id == R.id.btnLogin) {
            // 关闭软键盘
            super.closeKeyBoard();
            doLogin();
        } else if (id == R.id.btnFeedback) {
            onFeedbackClick();
        } else if (id == R.id.tvForgotPassword) {
            String username = etAccount.getText().toString();
            onForgotPasswordClick(username);
        } else if (id == R.id.tvSignUp) {
            AnalyticsHelper.logEvent("Button_Sign Up_Launch");
            // Leftover data in the shared RegisterBean is cleared before the register page opens,
            // so a new sign-up starts empty.
            RegisterBean rb = RegisterBean.getInstance();
            if (rb != null) {
                rb.clear();
            }
            openPage("Register");
        } else if (id == R.id.ivClearAccount) {
            etAccount.setText("");
            ivClearAccount.setVisibility(View.GONE);
        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");
            ivClearPassword.setVisibility(View.GONE);
        }
    }

    private void doLogin() {
        String account = etAccount.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        String confirmNumber = etVerifyCode.getText().toString().trim();

        // Without a visible captcha, the plain httpLogin overload is used. With one, an empty code
        // stops with a prompt; otherwise the code is sent along with the GDSI key and time. All
        // three values are trimmed first.
        if (!isShowVerify) {
            httpLogin(account, pass);
        } else {
            if (TextUtils.isEmpty(confirmNumber)) {
                showErrorPrompt(R.string.tips_verify_code_request);
            } else {
                httpLogin(account, pass, confirmNumber, GDSIKey, GDSITime);
            }
        }
    }

    @OnClickEvent(ids ={"sdvVerify"})
    public void getVerifyCode(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        String account = etAccount.getText().toString().trim();
        String pass = etPassword.getText().toString().trim();
        // Validation runs before any captcha request, and each failure shows a prompt and
        // refocuses the field. The failures are an empty account, an empty password, or a trimmed
        // password shorter than 6 or longer than 30 characters. For example, "abc12" (5
        // characters) is rejected and "abc123" passes. The focus listeners call this method with a
        // null view.
        if (TextUtils.isEmpty(account)) {
            onAccountInvalid(account);
            return;
        }
        if (TextUtils.isEmpty(pass)) {
            showErrorPrompt(R.string.tips_password_request);

            onPasswordError();
            return;
        }
        if (pass.length() < 6) {
            showErrorPrompt(R.string.tips_password_less);
            onPasswordError();
            return;
        }
        if (pass.length() > 30) {
            showErrorPrompt(R.string.tips_password_too_long);
            onPasswordError();
            return;
        }
        // The spinner started here is stopped and hidden in onShowVerifyCode.
        ivProgress.setVisibility(View.VISIBLE);
        ivProgress.startAnimation(progressRoateAnimation);
        getCaptcha(account, pass);
    }

    @Override
    protected void onAccountInvalid(String account) {
        etAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
    }

    @Override
    protected void onPasswordError() {
        // Marks the password invalid and moves focus there so the user can retype it directly.
        isPassRight = false;
        etPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String pass) {
        // 登录成功的时候，隐藏意见反馈按钮。
        btnFeedback.setVisibility(View.INVISIBLE);

        ACache mACache = ACache.get(App.getInstance());
        // When the box is checked, the raw account text and the password passed in are stored.
        // When it is unchecked, both entries are blanked so nothing is remembered.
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

    @Override
    protected void onUsernameChanged(String newUserName) {
        // The typed password is saved before setting the account, in case that edit clears it, and
        // is then restored. The login is resubmitted through the login button so the same click
        // path (keyboard close, doLogin) runs.
        String pw = etPassword.getText().toString();
        etAccount.setText(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    protected void showErrorPrompt(String content) {
        // The hook runs first, then the message goes into the inline tip. The tip stays visible
        // until the next text change hides it.
        onShowErrorPrompt();
        tvLoginTips.setVisibility(View.VISIBLE);
        tvLoginTips.setText(content);
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handle = false;
        // Only the Go keyboard action submits. Any other action returns false and is left to the
        // system's default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                doLogin();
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
        // A non-empty username prefills the account and marks it valid without waiting for a text
        // change.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            etAccount.setText(username);
        }
        etAccount.setOnEditorActionListener(this);
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the field has text.
                if (s.length() > 0) {
                    ivClearAccount.setVisibility(View.VISIBLE);
                } else {
                    ivClearAccount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        new CustomTextWatcher(etAccount, 0);
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                etAccount.setSelected(b);
            }
        });

        // Masks the typed password characters.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        new CustomTextWatcher(etPassword, 1);
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                etPassword.setSelected(b);
            }
        });

        etVerifyCode.setOnEditorActionListener(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_taurus, null);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        etAccount.setSelected(false);
        etPassword.setSelected(false);

        ACache mACache = ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        if (TextUtils.isEmpty(userName)) {
            etAccount.setText("");
            etAccount.clearFocus();
        } else {
            etAccount.setText("");
            etAccount.clearFocus();
        }

        String password = mACache.getAsString("acache_pass_word");
        // A remembered password checks the agreement box and sets hasOldPassword, but the field
        // itself is left empty. The cached value is written back unchanged.
        if (!TextUtils.isEmpty(password)) {
            hasOldPassword = true;
            cbAgreement.setChecked(true);
            etPassword.setText("");
            mACache.put("acache_pass_word", password);
        }

        // 监听焦点
        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountStr = etAccount.getText().toString();
                } else {
                    // A new captcha is requested only when a captcha is showing and the value
                    // captured at focus gain was non-empty and differs from the current text. For
                    // example, "anna" edited to "anne" triggers a refetch. An account that was
                    // empty when it gained focus never triggers one.
                    if (isShowVerify &&
                            !TextUtils.isEmpty(accountStr) &&
                            !accountStr.equals(etAccount.getText().toString())) { // 账号发生改变 则重新获取验证码
                        getVerifyCode(null);
                    }
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passStr = etPassword.getText().toString();
                } else {
                    if (isShowVerify &&
                            !TextUtils.isEmpty(passStr) &&
                            !passStr.equals(etPassword.getText().toString())) { //密码发生改变 则重新获取验证码
                        getVerifyCode(null);
                    }
                }
            }
        });

        // getVerifyCode starts this animation on the progress icon, and onShowVerifyCode stops it.
        progressRoateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_forever);
    }

    @Override
    protected void onShowVerifyCode(String data) {
        // Each new captcha empties the code field and switches the password keyboard to Next, so
        // Go no longer submits from there. It also stops the spinner, reveals the captcha row and
        // loads the image from data as a URI.
        etVerifyCode.setText("");
        etPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        ivProgress.clearAnimation();
        ivProgress.setVisibility(View.GONE);
        tvVerifyLabel.setVisibility(View.VISIBLE);
        lnlVerify.setVisibility(View.VISIBLE);
        isShowVerify = true;
        sdvVerify.setImageURI(data);
    }

    @Override
    protected void onResponseHeadGot(Headers head) {
        // Values are read only when headers are present. A header that is missing sets its field
        // to null, because okhttp's Headers.get returns null, and this replaces any earlier value.
        if (head != null) {
            GDSIKey = head.get("GDSI-Key");
            GDSITime = head.get("GDSI-Time");
        }
    }
}
