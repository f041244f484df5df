/*
 * Runs the account step of registration: email, username and password. onTextChanged is called
 * with a field type. It strips characters that are not allowed, writes the cleaned text back, sets
 * the inherited validity flags and removes the error colour. canContinue checks email, then
 * username, then password, and stops at the first error. That error is shown and its field is
 * highlighted through the matching error callback. doRegister runs only when all three checks pass
 * and the flags agree.
 */
package com.norrovel.dating.basic.sign.fragment.scorpio;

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

public class StepThreeFragmentScorpio extends AccountController {
    /**
     * Field types given to the watchers and used by onTextChanged. The values are not in field
     * order: email is 0, username 1, password 2.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_PASSWORD = 2;
    public static final int TYPE_USER_NAME = 1;
    @BindViewById
    private EditText etAccount;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etPassword;

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_continue, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.action_continue) {
            canContinue();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Writing filtered text back into a field fires another change, this time with clean text, so
     * the flags end up set from the cleaned value.
     */
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String input = s.toString();
        if (type == TYPE_EMAIL) {
            // Spaces are removed from the email as it is typed; "a b@x" becomes "ab@x" if the
            // filter drops spaces.
            String temp = StringUtils.StringFilterNameSpace(input);
            if (!input.equals(temp)) {
                this.etEmail.setText(temp);
            }
            // Only emptiness is checked here; the full email check waits until canContinue.
            this.isEmailRight = !TextUtils.isEmpty(s.toString()) ? true : false;
            if (this.isEmailRight) {
                this.etEmail.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                // While email and name are flagged as the same, every edit checks the pair again.
                if (this.isEmailAndNameSame) {
                    checkEmailAndNameIsSame(temp, this.etAccount.getText().toString());
                }
            }
            // An email edit also marks the username valid whenever that field has text, clearing a
            // flag set earlier by onUserNameError.
            if (!TextUtils.isEmpty(this.etAccount.getText().toString())) {
                this.isUserNameRight = true;
            }
        } else if (TYPE_USER_NAME == type) {
            String temp = StringUtils.StringFilterNumAndChar(input);
            if (!input.equals(temp)) {
                this.etAccount.setText(temp);
                // setText puts the caret back at the start, so it is moved to the end after the
                // filtered text is written.
                this.etAccount.setSelection(temp.length());
            }
            this.isUserNameRight = TextUtils.isEmpty(input) ? false : true;
            if (this.isUserNameRight) {
                this.etAccount.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
                if (this.isEmailAndNameSame) {
                    checkEmailAndNameIsSame(this.etEmail.getText().toString(), temp);
                }
            }
        } else if (TYPE_PASSWORD == type) {
            // The password keeps an "is empty" flag instead of an "is right" flag, so the meaning
            // is the reverse of the other two.
            this.isPasswordNone = TextUtils.isEmpty(input);
            if (!this.isPasswordNone) {
                this.etPassword.setTextColor(ViewUtils.getColorStateList(R.color.login_edit_text_color));
            }
        }
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_account_scorpio, container, false);
    }

    public void initUI() {
        // The watcher instances are not kept. The second argument is the TYPE_ constant
        // onTextChanged uses for that field.
        new CustomTextWatcher(this.etEmail, TYPE_EMAIL);
        new CustomTextWatcher(this.etAccount, TYPE_USER_NAME);
        new CustomTextWatcher(this.etPassword, TYPE_PASSWORD);
        // Usernames go through the inherited character filter and are limited to userNameMaxLen
        // characters.
        this.etAccount.setFilters(new InputFilter[]{this.userNameFilter, new InputFilter.LengthFilter(this.userNameMaxLen)});
        this.etPassword.setTransformationMethod(new PasswordTransformationMethod());
        // This screen always counts the agreement as accepted.
        this.isAgreedAgreement = true;
        this.etPassword.setOnEditorActionListener(this);
    }

    /**
     * The caret is moved to the end of whichever field had focus, and then focus is taken off the
     * email field.
     */
    public void onResume() {
        super.onResume();
        if (getActivity().getCurrentFocus() != null) {
            int focusedId = getActivity().getCurrentFocus().getId();
            if (focusedId == R.id.etEmail) {
                this.etEmail.setSelection(this.etEmail.getText().length());
            } else if (focusedId == R.id.etUsername) {
                this.etAccount.setSelection(this.etAccount.getText().length());
            }
        }
        this.etEmail.clearFocus();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Marks both fields in the highlight colour and sends focus to the email; the validity flags
     * are left alone.
     */
    public void onUserNameAndEmailError(String error) {
        this.etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        this.etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        this.etEmail.requestFocus();
    }

    public void onEmailError(String error) {
        this.etEmail.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        this.isEmailRight = false;
    }

    public void onUserNameError(String error) {
        this.etAccount.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        this.isUserNameRight = false;
    }

    /**
     * Setting isPasswordNone to true blocks doRegister until the password is edited again.
     */
    public void onPasswordError(String error) {
        this.etPassword.setTextColor(ViewUtils.getColor(R.color.color_register_highlight));
        this.isPasswordNone = true;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                // GO and DONE close the keyboard and run the full check, just like the continue
                // menu item.
                ScreenUtils.closeInputMethod(this.mActivity);
                canContinue();
                handle = true;
                break;
            // The tag holds the field to move to
            case EditorInfo.IME_ACTION_NEXT:
                // The caret goes to the end of the target field, then focus is asked of that
                // field's parent, which must be a TextInputLayout for the cast to work.
                EditText tv = (EditText) v.getTag();
                Editable text = tv.getText();
                if (!TextUtils.isEmpty(text)) {
                    tv.setSelection(text.length());
                }
                ((TextInputLayout) tv.getParent()).requestFocus();
                handle = true;
                break;
        }
        return handle;
    }

    @OnClickEvent(ids = {"etEmail", "etAccount", "etPassword"})
    public void onClick(View v) {
        int i = v.getId();
        // These clicks only log analytics; they are dropped when there is no activity or the tap
        // comes too fast.
        if (this.mActivity != null && !ViewUtils.isFastClick()) {
            if (i == R.id.etEmail) {
                AnalyticsHelper.logEvent("Input_Email_RS3");
            } else if (i == R.id.etAccount) {
                AnalyticsHelper.logEvent("Input_UserName_RS3");
            } else if (i == R.id.etPassword) {
                AnalyticsHelper.logEvent("Input_Password_RS3");
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each check returns an empty string when the value passes. For example, if the email passes
     * but the username check returns a message, that message is shown, the username is highlighted
     * and the password is never checked.
     */
    public boolean canContinue() {
        String email = this.etEmail.getText().toString();
        String emailCheckRes = checkEmail(email);
        if (TextUtils.isEmpty(emailCheckRes)) {
            String username = this.etAccount.getText().toString();
            String usernameCheckRes = checkUserName(username);
            if (TextUtils.isEmpty(usernameCheckRes)) {
                String pass = this.etPassword.getText().toString();
                String passCheckRes = checkPassword(pass);
                if (TextUtils.isEmpty(passCheckRes)) {
                    AnalyticsHelper.logEvent("Button_Done_RS3");
                    // Even after all checks pass, a flag still set by an error callback, such as
                    // isEmailRight after onEmailError, stops registration until that field is
                    // edited.
                    if (this.isEmailRight && this.isUserNameRight && !this.isPasswordNone) {
                        doRegister(email, username, pass, null);
                    }
                } else {
                    showErrorPrompt(passCheckRes);
                    onPasswordError("");
                }
            } else {
                showErrorPrompt(usernameCheckRes);
                onUserNameError("");
            }
        } else {
            showErrorPrompt(emailCheckRes);
            onEmailError("");
        }
        // It always returns false, whatever the outcome; the menu and editor callers ignore the
        // value.
        return false;
    }
}
