/*
 * Final password step of a registration flow: it validates the password field, the agreement
 * checkbox and a VPN rule, stores an accepted password in the RegisterBean singleton, and submits
 * the stored email, username and password through doSignUp. In onAttach the host activity is cast
 * to OnStepListener, which hears keyboard Done presses. It is also cast to OnSubmitErrorListener,
 * which receives each submit error forwarded here. canContinue is the only place in this class
 * that writes the password into RegisterBean, so it needs to succeed before doSignUp sends it.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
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
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepPasswordFragment extends AccountController implements OnStepListener, TextView.OnEditorActionListener,
        ActivityIntentConfig, IntentExtraDataKeyConfig, PageConfig, ACacheKeyConfig {

    @BindViewById
    public EditText etPassword;
    @BindViewById
    public TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;
    /**
     * Host activity as a step listener; null if the cast in onAttach failed, and cleared again in
     * onDetach and onDestroy.
     */
    private OnStepListener mListener;
    private OnSubmitErrorListener onSubmitErrorListener;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Both casts share one try block, so if the activity is not an OnStepListener the second
        // cast never runs and both fields stay null; the exception is only printed and the
        // fragment keeps running.
        try {
            mListener = (OnStepListener) activity;
            onSubmitErrorListener = (OnSubmitErrorListener)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        // type 2 is the password field watcher
        if (2 == type) {
            // Tracks emptiness as the user types, so isPasswordNone reflects the field even before
            // checkPassword runs.
            isPasswordNone = TextUtils.isEmpty(input);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_password, container, false);
    }

    @Override
    protected void initUI() {
        new CustomTextWatcher(etPassword, 2);
        etPassword.setOnEditorActionListener(this);
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                // canContinue reads this flag; this listener is the only place in the class that
                // sets it.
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

    @Override
    public void onDetach() {
        // After detaching, the null check in onEditorAction skips the callback instead of calling
        // into the departed activity.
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
        switch (actionId) {
            // Only Done is consumed; any other action returns false and is left to the framework.
            // The listener is told whether the field has text, not whether the password is valid.
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                if (null != mListener) {
                    mListener.OnContinueClick(!TextUtils.isEmpty(etPassword.getText()));
                }
                flag = true;
                break;
        }
        return flag;
    }

    @Override
    public boolean canContinue() {
        boolean result = false;
        String pass = etPassword.getText().toString();
        String passCheckRes = checkPassword(pass);
        if (!TextUtils.isEmpty(passCheckRes)) {
            showErrorPrompt(passCheckRes);
        } else {
            String checkRes = "";
            if (!isAgreedAgreement) {
                checkRes = ViewUtils.getString(R.string.tips_agreement_is_requested);
            }

            // Checked after the agreement, so its message replaces the agreement one when both
            // apply; registering over a VPN is refused unless the app_support_vpn_register
            // resource is true.
            if (HttpUtils.isVpnConnected() && !ViewUtils.getBoolean(R.bool.app_support_vpn_register)) {
                checkRes = ViewUtils.getString(R.string.tips_vpn_register);
            }

            if (!TextUtils.isEmpty(checkRes)) {
                showErrorPrompt(checkRes);
            } else {
                // Reached only when checkPassword returned no error, which also set isPasswordNone
                // to false.
                if (!isPasswordNone) {
                    RegisterBean.getInstance().setPassword(pass);
                }
                if (!isPasswordNone) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected String checkPassword(String pass) {
        String errorString = "";

        // Anything passwordFormat accepts has no error; otherwise the message is picked by length.
        // Empty gives the required-item text, 1 to 5 characters give tips_password_less, over 30
        // give tips_password_too_long, and 6 to 30 characters that still fail the format give
        // tips_password_blank. For example, a 31-character string rejected by the format check
        // yields the too-long message.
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

    @Override
    public void OnContinueClick(boolean canContinue) {
    }

    @Override
    protected void openNextPage() {
    }

    /**
     * Email and username come from whatever was stored in RegisterBean before; this fragment
     * stores only the password. The callback is handed to doRegister unchanged.
     */
    public void doSignUp(final NewWorkCallback newWorkCallback) {
        RegisterBean registerBean = RegisterBean.getInstance();
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), newWorkCallback);
    }

    /**
     * Each of these error handlers forwards to the host activity, so they need it to implement
     * OnSubmitErrorListener; otherwise onSubmitErrorListener is still null from onAttach.
     */
    @Override
    public void onUserNameAndEmailError(String error) {
        onSubmitErrorListener.onUserNameAndEmailError(error);
    }

    @Override
    public void onUserNameError(String error) {
        onSubmitErrorListener.onUserNameError(error);
    }

    @Override
    public void onEmailError(String error) {
        onSubmitErrorListener.onEmailError(error);
    }

    @Override
    public void onPasswordError(String error) {
        onSubmitErrorListener.onPasswordError(error);
    }
}
