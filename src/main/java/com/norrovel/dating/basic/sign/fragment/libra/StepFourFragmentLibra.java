/*
 * Registration step that collects email, username and password on top of AccountController.
 * AccountController supplies the validators, validity flags, the username filter and doRegister.
 * onTextChanged cleans each field as it is typed and keeps the flags current. onResume rebuilds
 * the field values from several sources, and onPause saves the typed email. canContinue validates
 * email, then username, then password, and writes all three into the RegisterBean singleton.
 * doSignUp later submits whatever the singleton holds.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class StepFourFragmentLibra extends AccountController implements OnStepListener {
    /**
     * Type codes passed to onTextChanged to say which field changed; password changes fall through
     * both branches and do nothing here.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private Button btnContinue;

    private boolean isShowPassword;

    RegisterBean registerBean = RegisterBean.getInstance();
    private boolean keyBordShow = false;
    private String cachedEmail = "";

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String temp;
        String input = s.toString();

        if (type == TYPE_EMAIL) {
            // When filtering changes the email text, the field is rewritten with the filtered
            // value. Validity is still judged from the original s, not from temp.
            temp = StringUtils.StringFilterNameSpace(input);
            if (!input.equals(temp)) {
                etEmail.setText(temp);
            }

            isEmailRight = !TextUtils.isEmpty(s.toString()) ? true : false;
            // The same-value check is rerun only while isEmailAndNameSame is set, so the two
            // fields are compared again whenever either one is edited.
            if (isEmailRight && isEmailAndNameSame) {
                checkEmailAndNameIsSame(temp, etUsername.getText().toString());
            }
            // An email edit also marks the username valid whenever that field already has text.
            if (!TextUtils.isEmpty(etUsername.getText().toString())) {
                isUserNameRight = true;
            }

        } else if (TYPE_USER_NAME == type) {
            temp = StringUtils.StringFilterNumAndChar(input);
            if (!input.equals(temp)) {
                // setText puts the cursor at the start, so it is moved back to the end to keep
                // typing natural.
                etUsername.setText(temp);
                etUsername.setSelection(temp.length());
            }

            isUserNameRight = TextUtils.isEmpty(input) ? false : true;

            if (isUserNameRight && isEmailAndNameSame) {
                checkEmailAndNameIsSame(etEmail.getText().toString(), temp);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_libra_four,
                container, false);
        return view;
    }

    @Override
    public void initUI() {
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        initAgreement(tvAgreement, true);
        // The agreement starts accepted, matching initAgreement's second argument.
        isAgreedAgreement = true;
        etPassword.setOnEditorActionListener(this);
        // Same filter pair as the username step, so both registration paths limit usernames the
        // same way.
        etUsername.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
    }

    @Override
    public void onResume() {
        super.onResume();
        String emailFromFB = FacebookBean.getInstance().getEmail();
        String emailFromAcache = RegisterBean.getInstance().getEmail();
        // Email priority for this assignment: the value saved in onPause, then the Facebook email,
        // then the bean's email, else empty.
        etEmail.setText(!TextUtils.isEmpty(cachedEmail) ? cachedEmail : (TextUtils.isEmpty(emailFromFB) ? (TextUtils.isEmpty(emailFromAcache) ? "" : emailFromAcache) : emailFromFB));
        // Whichever field the activity reports as focused gets its cursor moved to the end of its
        // text.
        if (getActivity().getCurrentFocus() != null) {
            int focusedId = getActivity().getCurrentFocus().getId();
            if (focusedId == R.id.etEmail) {
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusedId == R.id.etUsername) {
                etUsername.setSelection(etUsername.getText().length());
            }
        }
        etEmail.clearFocus();
        // Non-empty bean values then overwrite the fields. Example: cachedEmail "a@x" with bean
        // email "b@y" leaves "b@y" showing.
        if (registerBean != null) {
            if (!TextUtils.isEmpty(registerBean.getEmail())) {
                etEmail.setText(registerBean.getEmail());
            }
            if (!TextUtils.isEmpty(registerBean.getPassword())) {
                etPassword.setText(registerBean.getPassword());
            }
            if (!TextUtils.isEmpty(registerBean.getUsername())) {
                etUsername.setText(registerBean.getUsername());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (etEmail != null) {
            // Saves the typed email so returning to this step restores it even if canContinue
            // never stored it.
            cachedEmail = etEmail.getText().toString();
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onUserNameAndEmailError(String msg) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(msg);
        etEmail.requestLayout();
        etEmail.requestFocus();
    }

    @Override
    @OnClickEvent(ids = {"fragmentWarn", "etEmail", "etUsername", "etPassword", "tvAgreement"})
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on fragmentWarn are ignored; each input field logs its own analytics event.
        if (mActivity != null && id != R.id.fragmentWarn) {
            if (id == R.id.etEmail) {
                AnalyticsHelper.logEvent("Input_Email_RS3");
            } else if (id == R.id.etUsername) {
                AnalyticsHelper.logEvent("Input_UserName_RS3");
            } else if (id == R.id.etPassword) {
                AnalyticsHelper.logEvent("Input_Password_RS3");
            }
        }
    }


    @Override
    public void onEmailError(String msg) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(msg);
        isEmailRight = false;
        etEmail.requestFocus();
    }

    @Override
    public void onUserNameError(String msg) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(msg);
        isUserNameRight = false;
        etUsername.requestFocus();
    }

    @Override
    public void onPasswordError(String msg) {
        ((RegisterActivityLibra) mActivity).showErrorPrompt(msg);
        isPasswordNone = true;
        etPassword.requestFocus();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                // Requires each field's tag to be the next EditText and that field's parent to be
                // a TextInputLayout; otherwise the casts fail. Focus goes to the layout that wraps
                // the tagged field.
                EditText tv = (EditText) v.getTag();
                Editable edt = tv.getText();
                if (!TextUtils.isEmpty(edt)) {
                    tv.setSelection(edt.length());
                }
                TextInputLayout textInputLayout = (TextInputLayout) tv.getParent();
                textInputLayout.requestFocus();

                handled = true;
                break;
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                handled = true;
                break;
        }

        return handled;
    }

    @Override
    public void openNextPage() {
        super.openNextPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canContinue() {
        String email = etEmail.getText().toString();
        {
            // Each check returns an empty string when the value passes. On failure its message is
            // shown, then the error hook is called with "" to clear the flag and move focus to the
            // field.
            String tips = checkEmail(email);
            if (!TextUtils.isEmpty(tips)) {
                ((RegisterActivityLibra) mActivity).showErrorPrompt(tips);

                onEmailError("");
                return false;
            }
        }
        String username = etUsername.getText().toString();
        {
            String tips = checkUserName(username);
            if (!TextUtils.isEmpty(tips)) {
                ((RegisterActivityLibra) mActivity).showErrorPrompt(tips);
                onUserNameError("");
                return false;
            }
        }

        String pass = etPassword.getText().toString();
        {
            String tips = checkPassword(pass);
            if (!TextUtils.isEmpty(tips)) {
                ((RegisterActivityLibra) mActivity).showErrorPrompt(tips);
                onPasswordError("");
                return false;
            }
        }

        if (!isAgreedAgreement) {
            ((RegisterActivityLibra) mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_agreement_is_requested));
        }

        // Reached only after all three checks pass; the bean is what doSignUp reads later.
        registerBean.setUsername(username);
        registerBean.setPassword(pass);
        registerBean.setEmail(email);

        return true;
    }

    @Override
    public void OnContinueClick(boolean isValidNumber) {

    }

    /**
     * Reads credentials from the singleton rather than the fields, so canContinue must have stored
     * them first.
     */
    public void doSignUp(NewWorkCallback newWorkCallback) {
        final RegisterBean registerBean = RegisterBean.getInstance();
        doRegister(registerBean.getEmail(), registerBean.getUsername(), registerBean.getPassword(), newWorkCallback);

    }
}
