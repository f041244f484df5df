/*
 * Runs the third sign-up step, where the user enters an email, a user name and a password, each in
 * a TextInputLayout. Every edit reaches onTextChanged, tagged with one of the TYPE_ constants. It
 * filters the text, sets the inherited flags isEmailRight, isUserNameRight and isPasswordNone, and
 * restyles the field. onContinueClick checks email, then user name, then password with the
 * inherited check methods, and calls doRegister only when all pass and those flags agree. The
 * error callbacks clear the flags and paint fields in the error style. onPause saves the email in
 * cachedEmail so onResume can put it back.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Extends AccountController, which supplies the validity flags, the check and register methods,
 * and the error callbacks overridden here.
 */
public class StepThreeFragment extends AccountController {

    /**
     * Field identifiers handed to each CustomTextWatcher; onTextChanged branches on the same
     * values through its type argument.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    @BindViewById
    private Button btnContinue;
    @BindViewById
    private TextInputLayout tilUserName;
    @BindViewById
    private TextInputLayout tilEmail;
    @BindViewById
    private TextInputLayout tilPassword;

    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private EditText etEmail;

    @BindViewById
    private ImageView ivClearEmail;
    @BindViewById
    private ImageView ivClearAccount;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;
    @BindViewById
    private LinearLayout llPhoneNumberInput;

    @BindViewById
    private RelativeLayout fragmentWarn;
    @BindViewById
    protected TextView tvAgreement;
    @BindViewById
    private CheckBox cbAgreement;

    /**
     * True while the password shows as plain text; flipped only by the ivSeeLoginPd branch of
     * onClick, and false at start to match the masking set in initUI.
     */
    private boolean isShowPassword;
    /**
     * Email text saved in onPause; any non-empty value here beats the Facebook and RegisterBean
     * emails in onResume. A field emptied before pause saves "", so on return the other sources
     * fill it again.
     */
    private String cachedEmail = "";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_step_three, container, false);
    }

    @Override
    public void initUI() {

        // The password starts masked, which matches the initial false value of isShowPassword.
        tilPassword.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        initAgreement(tvAgreement, true);
        // When the app_is_bc boolean resource is true, the email and user name fields show their
        // text in capitals; this changes only the display, so the text read later keeps its typed
        // case.
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilEmail.getEditText().setAllCaps(true);
            tilUserName.getEditText().setAllCaps(true);
        }

        // Keeps the inherited isAgreedAgreement equal to the checkbox state and logs an event on
        // each change, whether it comes from a tap, performClick or setChecked.
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                isAgreedAgreement = isChecked;
            }
        });

        // The built-in error line stays off; errors are shown instead through hint style, label
        // colour and background, both in onTextChanged and in the error callbacks.
        tilEmail.setErrorEnabled(false);
        new CustomTextWatcher(tilEmail.getEditText(), StepThreeFragment.TYPE_EMAIL);

        // On touch down, this field's clear icon is shown only if the field has text, and the
        // other two icons are hidden. Returning false lets the EditText still handle the touch for
        // focus and cursor placement.
        tilEmail.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearAccount.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearEmail
                            .setVisibility(TextUtils.isEmpty(tilEmail.getEditText().getText().toString()) ? View.GONE : View.VISIBLE);
                }

                return false;
            }
        });

        tilUserName.setErrorEnabled(false);
        new CustomTextWatcher(tilUserName.getEditText(), StepThreeFragment.TYPE_USER_NAME);

        tilUserName.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearEmail.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearAccount
                            .setVisibility(TextUtils.isEmpty(tilUserName.getEditText().getText().toString()) ? View.GONE : View.VISIBLE);
                }

                return false;
            }
        });

        tilPassword.setErrorEnabled(false);
        new CustomTextWatcher(tilPassword.getEditText(), StepThreeFragment.TYPE_PASSWORD);

        tilPassword.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearEmail.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(View.GONE);
                    ivClearPassword
                            .setVisibility(TextUtils.isEmpty(tilPassword.getEditText().getText().toString()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        // Editor actions from the password keyboard go to onEditorAction, so Done there acts like
        // the Continue button.
        tilPassword.getEditText().setOnEditorActionListener(this);
        // Replaces any existing filters on the user name with the inherited userNameFilter plus a
        // cap of userNameMaxLen characters.
        tilUserName.getEditText().setFilters(new InputFilter[] {userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});

        ViewTreeObserver vto = etEmail.getViewTreeObserver();
        // Runs once, after the first layout, when the email field has a real height. The listener
        // removes itself first so later layout passes don't run it again. It then sizes the three
        // clear icons and the show-password icon to that height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                etEmail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ivClearEmail.getLayoutParams().height = etEmail.getHeight();
                ivClearPassword.getLayoutParams().height = etEmail.getHeight();
                ivClearAccount.getLayoutParams().height = etEmail.getHeight();
                ivSeeLoginPd.getLayoutParams().height = etEmail.getHeight();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Email precedence on every resume: whatever the field held at the last pause first, then
        // the Facebook email, then the email held in RegisterBean, otherwise empty.
        String emailFromFB = FacebookBean.getInstance().getEmail();
        String email = RegisterBean.getInstance().getEmail();

        EditText editText = tilEmail.getEditText();
        if (TextUtils.isEmpty(emailFromFB)) {
            if (TextUtils.isEmpty(email)) {
                email = "";
            }
        } else {
            email = emailFromFB;
        }
        if (!TextUtils.isEmpty(cachedEmail)) {
            email = cachedEmail;
        }

        // Setting the text also runs any watcher on the field, so the email flags and icon follow
        // the restored value.
        editText.setText(email);

        // Restores the clear-icon state for whichever field kept focus and, for email and user
        // name, moves the cursor to the end; an etPhone focus hides all three icons.
        if (getActivity().getCurrentFocus() != null) {
            int focusId = getActivity().getCurrentFocus().getId();
            if (focusId == R.id.etEmail) {
                ivClearAccount.setVisibility(View.GONE);
                ivClearPassword.setVisibility(View.GONE);
                etEmail.setSelection(etEmail.getText().length());
            } else if (focusId == R.id.etUsername) {
                ivClearPassword.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
                etUsername.setSelection(etUsername.getText().length());
            } else if (focusId == R.id.etPassword) {
                ivClearAccount.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            } else if (focusId == R.id.etPhone) {
                ivClearPassword.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
                ivClearAccount.setVisibility(View.GONE);
            }
        }
        // Runs after the focus-based restore above, so that step still saw the previous focus.
        tilEmail.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        EditText tilEmailEditText = tilEmail.getEditText();
        // The text is cached here so that onResume can restore the typed email.
        if (tilEmailEditText != null) {
            cachedEmail = tilEmailEditText.getText().toString();
        }
    }

    /**
     * The type argument is one of the TYPE_ constants. For email and user name, "right" only means
     * non-empty here; format rules are checked later by the check methods in onContinueClick.
     */
    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String inputText = s.toString();
        if (type == StepThreeFragment.TYPE_EMAIL) {
            // If the filter changes the text, the filtered text is written back. That write
            // triggers this method again with text the filter leaves alone, so the loop stops
            // after one round.
            String emailAferFilter = StringUtils.StringFilterNameSpace(inputText);
            if (!inputText.equals(emailAferFilter)) {
                tilEmail.getEditText().setText(emailAferFilter);
            }
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight) {
                tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
                    Utils.changeTextInputLayoutLabelColor(tilEmail, ViewUtils.getColor(R.color.line));
                    tilEmail.setBackgroundResource(R.drawable.btn_theme_gradient);
                } else {
                    Utils.changeTextInputLayoutLabelColor(tilEmail, ViewUtils.getColor(R.color.theme_secondary_text_color));
                    tilEmail.setBackgroundResource(R.drawable.shape_user_center_edit_normal);
                }
                // While the inherited isEmailAndNameSame flag is set, each email edit re-checks
                // the pair against the current user name.
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(emailAferFilter, tilUserName.getEditText().getText().toString());
                }
            }
            if (!TextUtils.isEmpty(tilUserName.getEditText().getText().toString())) {
                isUserNameRight = true;
            }
            ivClearEmail.setVisibility(isEmailRight ? View.VISIBLE : View.GONE);
        } else if (StepThreeFragment.TYPE_USER_NAME == type) {
            // Same write-back as for email, but the cursor is moved to the end, because setText
            // would otherwise leave it at the start.
            String nameAfterFilter = StringUtils.StringFilterNumAndChar(inputText);
            if (!inputText.equals(nameAfterFilter)) {
                tilUserName.getEditText().setText(nameAfterFilter);
                tilUserName.getEditText().setSelection(nameAfterFilter.length());
            }
            // For example, deleting the last character gives inputText "", which sets the flag to
            // false and hides the clear icon below.
            isUserNameRight = TextUtils.isEmpty(inputText) ? false : true;
            if (isUserNameRight) {
                tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                tilUserName.setBackgroundResource(R.drawable.btn_theme_gradient);
                if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
                    Utils.changeTextInputLayoutLabelColor(tilUserName, ViewUtils.getColor(R.color.line));
                    tilUserName.setBackgroundResource(R.drawable.btn_theme_gradient);
                } else {
                    Utils.changeTextInputLayoutLabelColor(tilUserName, ViewUtils.getColor(R.color.theme_secondary_text_color));
                    tilUserName.setBackgroundResource(R.drawable.shape_user_center_edit_normal);
                }
                // Re-checks the pair with the filtered name whenever the sameness flag is set, as
                // the email branch does.
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(tilEmail.getEditText().getText().toString(), nameAfterFilter);
                }
            }
            ivClearAccount.setVisibility(isUserNameRight ? View.VISIBLE : View.GONE);

        } else if (StepThreeFragment.TYPE_PASSWORD == type) {
            // For the password only emptiness is tracked. The background is restyled only when
            // text is present, while the label colour below is reset on every edit.
            isPasswordNone = TextUtils.isEmpty(inputText);
            if (!isPasswordNone) {
                tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
                    tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
                } else {
                    tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_normal);
                }
            }
            if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
                Utils.changeTextInputLayoutLabelColor(tilPassword, ViewUtils.getColor(R.color.line));
            } else {
                Utils.changeTextInputLayoutLabelColor(tilPassword, ViewUtils.getColor(R.color.theme_secondary_text_color));
            }
            ivClearPassword.setVisibility(isPasswordNone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Only passes the call to the superclass.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Marks both email and user name in the error style together and moves focus to the email
     * field; requestLayout makes the layout redraw with the new hint style.
     */
    @Override
    public void onUserNameAndEmailError(String errorCode) {
        tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilEmail.setBackgroundResource(R.drawable.btn_theme_gradient);
            tilUserName.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilEmail.setBackgroundResource(R.drawable.shape_user_center_edit_error);
            tilUserName.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        Utils.changeTextInputLayoutLabelColor(tilUserName, ViewUtils.getColor(R.color.color_prompt));
        Utils.changeTextInputLayoutLabelColor(tilEmail, ViewUtils.getColor(R.color.color_prompt));
        tilEmail.requestLayout();
        tilEmail.requestFocus();
    }

    @Override
    @OnClickEvent(ids = {"ivClearEmail", "ivClearAccount", "ivClearPassword", "btnContinue", "fragmentWarn", "etEmail", "etUsername",
            "etPassword", "ivSeeLoginPd", "tvAgreement"})
    public void onClick(View v) {
        int id = v.getId();
        // Every click is ignored while the inherited mActivity is null.
        if (mActivity != null) {
            if (id == R.id.ivClearEmail) {
                // Clearing the text runs the watcher, which sets the matching flag false and hides
                // this icon.
                tilEmail.getEditText().setText("");
            } else if (id == R.id.ivClearAccount) {
                tilUserName.getEditText().setText("");
            } else if (id == R.id.ivClearPassword) {
                tilPassword.getEditText().setText("");
            } else if (id == R.id.btnContinue) {
                onContinueClick();
            } else if (id == R.id.fragmentWarn) {
                // Tapping the warning area behaves like tapping the checkbox, so the listener
                // updates isAgreedAgreement and logs the event.
                cbAgreement.performClick();
            } else if (id == R.id.etEmail) {
                AnalyticsHelper.logEvent("Input_Email_RS3");
            } else if (id == R.id.etUsername) {
                AnalyticsHelper.logEvent("Input_UserName_RS3");
            } else if (id == R.id.etPassword) {
                AnalyticsHelper.logEvent("Input_Password_RS3");
            } else if (id == R.id.ivSeeLoginPd) {
                // Swaps the masking method and the icon's selected state. The cursor is then put
                // back at the end, since changing the transformation method moves it.
                if (isShowPassword) {
                    ivSeeLoginPd.setSelected(false);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPassword = false;
                } else {
                    ivSeeLoginPd.setSelected(true);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPassword = true;
                }
                etPassword.setSelection(etPassword.getText().length());
            } else if (id == R.id.tvAgreement) {
                // Toggles the checkbox through setChecked, which also fires the checked-change
                // listener set in initUI.
                if (cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);
                } else {
                    cbAgreement.setChecked(true);
                }
            }
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure. Each check method returns an
     * empty result when the value is acceptable; otherwise the result goes to showErrorPrompt and
     * the field is flagged. For example, a bad email shows only the email prompt, and the user
     * name and password are not checked. After all three pass, the flags must also agree before
     * doRegister runs, with null as its fourth argument.
     */
    protected void onContinueClick() {
        String email = tilEmail.getEditText().getText().toString();
        String emailCheckRes = checkEmail(email);
        if (!TextUtils.isEmpty(emailCheckRes)) {
            showErrorPrompt(emailCheckRes);
            onEmailError("");
        } else {
            String username = tilUserName.getEditText().getText().toString();
            String usernameCheckRes = checkUserName(username);
            if (!TextUtils.isEmpty(usernameCheckRes)) {
                showErrorPrompt(usernameCheckRes);
                onUserNameError("");
            } else {
                String pass = tilPassword.getEditText().getText().toString();
                String passCheckRes = checkPassword(pass);
                if (!TextUtils.isEmpty(passCheckRes)) {
                    showErrorPrompt(passCheckRes);
                    onPasswordError("");
                } else {
                    AnalyticsHelper.logEvent("Button_Done_RS3");
                    if (isEmailRight && isUserNameRight && !isPasswordNone) {
                        doRegister(email, username, pass, null);
                    }
                }
            }
        }
    }

    @Override
    public void onEmailError(String errorCode) {
        super.onEmailError(errorCode);
        // Clearing the flag makes the final guard in onContinueClick fail until the next email
        // edit sets it true again.
        isEmailRight = false;
        tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilEmail.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilEmail.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        tilEmail.requestFocus();
    }

    @Override
    public void onUserNameError(String errorCode) {
        super.onUserNameError(errorCode);
        // isUserNameRight stays false until onTextChanged sees non-empty user name text again.
        isUserNameRight = false;
        tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilUserName.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilUserName.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        tilUserName.requestFocus();
    }

    @Override
    public void onPasswordError(String errorCode) {
        super.onPasswordError(errorCode);
        // The password is treated as empty even if text remains, until the next password edit sets
        // the flag again.
        isPasswordNone = true;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        if (ViewUtils.getBoolean(R.bool.app_is_bc)) {
            tilPassword.setBackgroundResource(R.drawable.btn_theme_gradient);
        } else {
            tilPassword.setBackgroundResource(R.drawable.shape_user_center_edit_error);
        }
        tilPassword.requestFocus();
    }

    /**
     * Returns true only for Next and Done, so other actions get the default keyboard handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                // Assumes the source view's tag holds the next EditText and that its parent is a
                // TextInputLayout. Focus goes to that layout after the cursor is placed at the end
                // of the text.
                EditText tv = (EditText) v.getTag();
                Editable text = tv.getText();
                if (!TextUtils.isEmpty(text)) {
                    tv.setSelection(text.length());
                }
                TextInputLayout textInputLayout = (TextInputLayout) tv.getParent();
                textInputLayout.requestFocus();
                handle = true;
                break;

            case EditorInfo.IME_ACTION_DONE:
                // Hides the keyboard before running the same checks as the Continue button.
                ScreenUtils.closeInputMethod(mActivity);
                onContinueClick();
                handle = true;
                break;
            default:
                break;
        }
        return handle;
    }

    /**
     * Adds nothing beyond the inherited teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
