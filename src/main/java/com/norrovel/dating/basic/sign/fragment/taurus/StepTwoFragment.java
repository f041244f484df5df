/*
 * Single-screen registration form collecting email, username and password, plus an agreement
 * checkbox and a button that toggles password visibility. Text watchers strip disallowed
 * characters as the user types and clear a stale error once the input changes; focus listeners
 * show status icons when a field is left. canContinue validates in the order email, username,
 * password, then agreement and VPN. It writes each accepted value into the RegisterBean singleton
 * and, on the first error, tints that field's divider and shows the shared tvPrompt. doSignUp
 * submits what canContinue stored, and the error overrides re-tint the dividers for errors
 * reported after submitting.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EmailAutoCompleteTextView;

public class StepTwoFragment extends AccountController implements OnStepListener, TextView.OnEditorActionListener,
        ActivityIntentConfig, IntentExtraDataKeyConfig, PageConfig, ACacheKeyConfig {

    @BindViewById
    public EditText etPassword;
    @BindViewById
    public TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;
    /**
     * Host activity as a step listener; left null if it does not implement OnStepListener, and
     * cleared in onDetach and onDestroy.
     */
    private OnStepListener mListener;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EmailAutoCompleteTextView etEmail;
    /**
     * The three dividers are tinted with color_register_prompt to flag a failing field: vDivide
     * for the username, vDivideEmail for the email, vPassWordDivide for the password.
     */
    @BindViewById
    private View vDivide;
    @BindViewById
    private View vDivideEmail;
    @BindViewById
    private View vPassWordDivide;
    /**
     * One shared message line for every validation and submit error; it is hidden with INVISIBLE,
     * which keeps its space in the layout.
     */
    @BindViewById
    private TextView tvPrompt;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;
    /**
     * Mirrors the selected state of ivSeeLoginPd; false means the password is masked.
     */
    private boolean isShowPassword;
    @BindViewById
    private ImageView iv_email;
    @BindViewById
    private ImageView iv_username;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Only OnStepListener is taken from the activity; a failed cast is printed and leaves
        // mListener null.
        try {
            mListener = (OnStepListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_two_taurus, container, false);
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // type 2 is the password field watcher
        if (2 == type) {
            isPasswordNone = TextUtils.isEmpty(input);
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        etUsername.setOnEditorActionListener(this);
        etUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                String temp = StringUtils.StringFilterNumAndChar(input);
                // When filtering changed the text, the field is rewritten. setText fires this
                // watcher again with the filtered string, which then compares equal and stops the
                // repeat. setSelection keeps the cursor at the end after the replacement.
                if (!input.equals(temp)) {
                    etUsername.setText(temp);
                    etUsername.setSelection(temp.length());
                }
                // Once the typed name differs from the one last stored by canContinue, the vDivide
                // tint and the prompt are cleared. This check uses the input as received, before
                // filtering.
                if (!TextUtils.isEmpty(input) && !input.equals(RegisterBean.getInstance().getUsername())) {
                    vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
                    tvPrompt.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the field. iv_username appears just for a name that
                // passes usernameFormat but is shorter than six characters, the same case
                // checkUserName reports as too short.
                if (!hasFocus) {
                    String userName = etUsername.getText().toString();
                    if (!TextUtils.isEmpty(userName) && StringUtils.usernameFormat(userName) && userName.length() < 6) {
                        iv_username.setVisibility(View.VISIBLE);
                    } else {
                        iv_username.setVisibility(View.GONE);
                    }
                }
            }
        });
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, iv_email appears if it holds text that passes
                // emailFormat; otherwise it is removed with GONE.
                if (!hasFocus) {
                    String email = etEmail.getText().toString();
                    if (!TextUtils.isEmpty(email) && StringUtils.emailFormat(email)) {
                        iv_email.setVisibility(View.VISIBLE);
                    } else {
                        iv_email.setVisibility(View.GONE);
                    }

                }
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                String temp = StringUtils.StringFilterNameSpace(input);
                // Rewrites the field with the result of StringFilterNameSpace when that differs;
                // the repeat call from setText then sees equal strings.
                if (!input.equals(temp)) {
                    etEmail.setText(temp);
                }
                // Once the email differs from the stored one, this also clears the vDivide tint
                // and the prompt.
                if (!TextUtils.isEmpty(input) && !input.equals(RegisterBean.getInstance().getEmail())) {
                    vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
                    tvPrompt.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etEmail.setOnEditorActionListener(this);
        new CustomTextWatcher(etPassword, 2);
        etPassword.setOnEditorActionListener(this);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                isAgreedAgreement = isChecked;
            }
        });
        initAgreement(tvAgreement);
        tvAgreement.setHighlightColor(ViewUtils.getColor(android.R.color.transparent));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All listener setup happens in viewCreated; this override does nothing.
     */
    @Override
    protected void initUI() {

    }

    @Override
    @OnClickEvent(ids = "ivSeeLoginPd")
    public void onClick(View v) {
        // Taps that isFastClick flags are ignored. Each accepted tap flips between masked and
        // plain text and sets the icon's selected state to match.
        if (!ViewUtils.isFastClick()) {
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean flag = false;
        // Dispatches on the view id. For each field, Done closes the keyboard and tells the
        // listener whether that particular field has text. Only Done from these three fields is
        // consumed.
        if (textView.getId() == R.id.etUsername) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    ScreenUtils.closeInputMethod(mActivity);
                    if (null != mListener) {
                        mListener.OnContinueClick(!TextUtils.isEmpty(etUsername.getText()));
                    }

                    flag = true;
                    break;
            }
        } else if (textView.getId() == R.id.etEmail) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:

                    ScreenUtils.closeInputMethod(mActivity);
                    if (null != mListener) {
                        mListener.OnContinueClick(!TextUtils.isEmpty(etEmail.getText()));
                    }
                    flag = true;
                    break;
            }
        } else if (textView.getId() == R.id.etPassword) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    ScreenUtils.closeInputMethod(mActivity);
                    if (null != mListener) {
                        mListener.OnContinueClick(!TextUtils.isEmpty(etPassword.getText()));
                    }
                    flag = true;
                    break;
            }
        }
        return flag;
    }

    @Override
    public boolean canContinue() {
        boolean result = false;
        String errorString = "";
        // Resets all three tints first, so only the field that fails this time is marked.
        vDivideEmail.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vPassWordDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        String email = etEmail.getText().toString();
        errorString = checkEmail(email);
        if (!TextUtils.isEmpty(errorString)) {
            vDivideEmail.setBackgroundResource(R.color.color_register_prompt);
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(errorString);
        } else {
            // Stored as soon as it passes, so RegisterBean can hold a new email even when a later
            // check fails.
            RegisterBean.getInstance().setEmail(email);
            String username = etUsername.getText().toString();
            String errorStr = checkUserName(username);
            if (!TextUtils.isEmpty(errorStr)) {
                vDivide.setBackgroundResource(R.color.color_register_prompt);
                tvPrompt.setVisibility(View.VISIBLE);
                tvPrompt.setText(errorStr);
            } else {
                RegisterBean.getInstance().setUsername(username);
                String pass = etPassword.getText().toString();
                String passCheckRes = checkPassword(pass);
                if (!TextUtils.isEmpty(passCheckRes)) {
                    vPassWordDivide.setBackgroundResource(R.color.color_register_prompt);
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvPrompt.setText(passCheckRes);
                } else {
                    String checkRes = "";
                    if (!isAgreedAgreement) {
                        checkRes = ViewUtils.getString(R.string.tips_agreement_is_requested);
                    }

                    // Assigned after the agreement message, so with both problems the VPN message
                    // is shown; no divider is tinted for either.
                    if (HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
                        checkRes = ViewUtils.getString(R.string.tips_vpn_register);
                    }

                    if (!TextUtils.isEmpty(checkRes)) {
                        tvPrompt.setVisibility(View.VISIBLE);
                        tvPrompt.setText(checkRes);
                    } else if (!isPasswordNone) {
                        RegisterBean.getInstance().setPassword(pass);
                        tvPrompt.setVisibility(View.INVISIBLE);
                        tvPrompt.setText("");
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected String checkEmail(String email) {
        // Empty input gets the required-item message naming the email label, and non-empty input
        // that emailFormat rejects gets the invalid-format message. Otherwise the result is empty,
        // which canContinue treats as valid.
        String errorString = "";
        if (TextUtils.isEmpty(email)) {
            errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_email_address));
        } else {
            if (!StringUtils.emailFormat(email)) {
                errorString = ViewUtils.getString(R.string.tips_email_format_invalid);
            }
        }
        return errorString;
    }

    @Override
    protected String checkUserName(String userName) {
        // Checks run in this order, so an empty name reports missing before any format check. A
        // five-character name that passes usernameFormat yields tips_username_Less, while a
        // twenty-character one that passes returns an empty string.
        if (TextUtils.isEmpty(userName)) {
            return ViewUtils.getString(R.string.tips_item_is_requested,
                    ViewUtils.getString(R.string.label_username));
        } else if (!StringUtils.usernameFormat(userName)) {
            return ViewUtils.getString(R.string.tips_username_format_invalid);
        } else if (userName.length() < 6) {
            return ViewUtils.getString(R.string.tips_username_Less);
        }
        return "";
    }

    @Override
    public void OnContinueClick(boolean canContinue) {

    }

    @Override
    protected String checkPassword(String pass) {
        // Same rules as the password step: passwordFormat success means no error. Otherwise an
        // empty string, under 6 characters, over 30 characters and any other rejected length map
        // to the required, too-short, too-long and blank messages. Every failure sets
        // isPasswordNone to true, even for non-empty text.
        String errorString = "";

        if (StringUtils.passwordFormat(pass)) {
            isPasswordNone = false;
        } else {
            if (pass.length() == 0) {
                isPasswordNone = true;
                errorString = ViewUtils.getString(R.string.tips_item_is_requested,
                        ViewUtils.getString(R.string.Password));
            } else {
                isPasswordNone = true;
                if (pass.length() < 6) {
                    errorString = ViewUtils.getString(R.string.tips_password_less);
                } else if (pass.length() > 30) {
                    errorString = ViewUtils.getString(R.string.tips_password_too_long);
                } else {
                    errorString = ViewUtils.getString(R.string.tips_password_blank);
                }
            }
        }
        return errorString;
    }

    public void doSignUp() {
        RegisterBean registerBean = RegisterBean.getInstance();
        // Sends the values canContinue stored in RegisterBean and passes null as the callback.
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), null);
    }

    @Override
    protected void onUserNameAndEmailError(String error) {
        // Calls the base handler first, then resets all three tints before marking. Both the email
        // and username dividers are tinted because this error concerns both fields.
        super.onUserNameAndEmailError(error);
        vDivideEmail.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vPassWordDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivideEmail.setBackgroundResource(R.color.color_register_prompt);
        vDivide.setBackgroundResource(R.color.color_register_prompt);
        tvPrompt.setVisibility(View.VISIBLE);
        tvPrompt.setText(error);
    }

    @Override
    protected void onEmailError(String error) {
        // After the base call and the reset, only the email divider is tinted.
        super.onEmailError(error);
        vDivideEmail.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vPassWordDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivideEmail.setBackgroundResource(R.color.color_register_prompt);
        tvPrompt.setVisibility(View.VISIBLE);
        tvPrompt.setText(error);
    }

    @Override
    protected void onUserNameError(String error) {
        // After the reset, only vDivide is tinted, the same divider canContinue uses for username
        // errors.
        super.onUserNameError(error);
        vDivideEmail.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vPassWordDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivide.setBackgroundResource(R.color.color_register_prompt);
        tvPrompt.setVisibility(View.VISIBLE);
        tvPrompt.setText(error);
    }

    @Override
    protected void onPasswordError(String error) {
        // After the reset, only the password divider is tinted; as in the other handlers, tvPrompt
        // is made visible with the error text.
        super.onPasswordError(error);
        vDivideEmail.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vPassWordDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
        vPassWordDivide.setBackgroundResource(R.color.color_register_prompt);
        tvPrompt.setVisibility(View.VISIBLE);
        tvPrompt.setText(error);
    }
}
