/*
 * Runs the account step of registration: email, user name and password fields with an agreement
 * checkbox, built on AccountController. Three CustomTextWatcher instances send each edit to
 * onTextChanged, tagged with a TYPE_ constant. onTextChanged filters the text and updates the
 * controller's validity flags. The toolbar confirm action and the keyboard's go and done actions
 * both call canContinue, which validates the fields in order. Only when every check and flag
 * passes does it call doRegister.
 */
package com.norrovel.dating.basic.sign.fragment.virgo;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class StepTwoFragmentVirgo
        extends AccountController {
    /**
     * Tags passed to each CustomTextWatcher, so onTextChanged can tell which field changed.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_register_virgo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int itemId = item.getItemId();
        // The confirm action is always consumed. The real outcome is shown through prompts or by
        // the registration call.
        if (itemId == R.id.action_confirm) {
            canContinue();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        if (TYPE_EMAIL == type) {
            // Writing back the filtered text fires the watcher again, now with text that matches
            // the filter, so the loop ends after one extra call.
            String temp = StringUtils.StringFilterNameSpace(input);
            if (!input.equals(temp)) {
                etEmail.setText(temp);
            }
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight) {
                etEmail.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                // A same-value check is repeated on each edit only while the controller has
                // flagged email and name as identical.
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(temp, etAccount.getText().toString());
                }
            }

            // Any non-empty user name is marked valid again on every email edit, which clears a
            // flag that onUserNameError may have set.
            if (!TextUtils.isEmpty(etAccount.getText().toString())) {
                isUserNameRight = true;
            }

        } else if (TYPE_USER_NAME == type) {
            String temp = StringUtils.StringFilterNumAndChar(input);
            if (!input.equals(temp)) {
                etAccount.setText(temp);
                // Puts the cursor at the end after the rewrite, because setText otherwise resets
                // it to the start.
                etAccount.setSelection(temp.length());
            }
            isUserNameRight = !TextUtils.isEmpty(input);
            if (isUserNameRight) {
                etAccount.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                if (isEmailAndNameSame) {
                    // The first argument is the email field's text.
                    checkEmailAndNameIsSame(etEmail.getText().toString(), temp);
                }
            }
        } else if (TYPE_PASSWORD == type) {
            // The password is only checked for being empty here. Its content rules are applied by
            // checkPassword in canContinue.
            isPasswordNone = TextUtils.isEmpty(input);
            if (!isPasswordNone) {
                etPassword.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_account_virgo, container, false);
    }

    @Override
    public void initUI() {
        new CustomTextWatcher(etEmail, TYPE_EMAIL);
        new CustomTextWatcher(etAccount, TYPE_USER_NAME);
        new CustomTextWatcher(etPassword, TYPE_PASSWORD);
        // The user name field gets the controller's character filter plus a hard length cap of
        // userNameMaxLen.
        etAccount.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);

        initAgreement(tvAgreement, ViewUtils.getColor(R.color.color_register_highlight));
        // The agreement counts as accepted from the start, without the checkbox being read here.
        isAgreedAgreement = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the email or user name field holds focus, the cursor is moved to the end of its
        // text. Email focus is then always cleared.
        if (getActivity().getCurrentFocus() != null) {
            int focusId = getActivity().getCurrentFocus().getId();
            if (focusId == R.id.etEmail) {
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusId == R.id.etUsername) {
                etAccount.setSelection(etAccount.getText().length());
            }
        }
        etEmail.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Highlights both fields for a combined conflict without touching either validity flag.
     */
    @Override
    public void onUserNameAndEmailError(String result) {
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        etEmail.requestFocus();
    }

    @Override
    public void onEmailError(String result) {
        etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        // Each single-field error paints its field and clears its flag, so the final guard in
        // canContinue blocks doRegister until the field is edited again.
        isEmailRight = false;
    }

    @Override
    public void onUserNameError(String result) {
        etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isUserNameRight = false;
    }

    @Override
    public void onPasswordError(String result) {
        etPassword.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        isPasswordNone = true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                canContinue();
                handle = true;
                break;
            case EditorInfo.IME_ACTION_NEXT:
                // Assumes the field's tag holds an EditText whose parent is a TextInputLayout.
                // Focus is requested on that layout after the cursor is moved to the end.
                EditText tv = (EditText) v.getTag();
                Editable text = tv.getText();
                if (!TextUtils.isEmpty(text)) {
                    tv.setSelection(text.length());
                }
                TextInputLayout textInputLayout = (TextInputLayout) tv.getParent();
                textInputLayout.requestFocus();
                handle = true;
                break;
            default:
                break;
        }
        return handle;
    }

    @Override
    @OnClickEvent(ids = {"etEmail", "etAccount", "etPassword"})
    public void onClick(View v) {
        // Field clicks only log analytics events, which the fast-click guard throttles.
        int id = v.getId();
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        if (id == R.id.etEmail) {
            AnalyticsHelper.logEvent("Input_Email_RS3");
        } else if (id == R.id.etAccount) {
            AnalyticsHelper.logEvent("Input_UserName_RS3");
        } else if (id == R.id.etPassword) {
            AnalyticsHelper.logEvent("Input_Password_RS3");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Validates email, then user name, then password, and stops at the first check that returns a
     * non-empty message: it prompts with it and marks that field. Registration starts only when
     * all three checks pass and the flags agree, and the method returns false on every path.
     */
    public boolean canContinue() {
        String email = etEmail.getText().toString();
        String emailCheckRes = checkEmail(email);
        if (!TextUtils.isEmpty(emailCheckRes)) {
            showErrorPrompt(emailCheckRes);
            onEmailError("");
        } else {
            String username = etAccount.getText().toString();
            String usernameCheckRes = checkUserName(username);
            if (!TextUtils.isEmpty(usernameCheckRes)) {
                showErrorPrompt(usernameCheckRes);
                onUserNameError("");
            } else {
                String pass = etPassword.getText().toString();
                String passCheckRes = checkPassword(pass);
                if (!TextUtils.isEmpty(passCheckRes)) {
                    showErrorPrompt(passCheckRes);
                    onPasswordError("");
                } else {
                    AnalyticsHelper.logEvent("Button_Done_RS3");
                    if (isEmailRight && isUserNameRight && !isPasswordNone)
                        doRegister(email, username, pass, null);
                }

            }
        }
        return false;
    }
}
