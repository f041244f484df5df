/*
 * Runs the sign-up step where the user enters an email, a username and a password and accepts an
 * agreement. initUI wires each field to a CustomTextWatcher, a touch listener and the shared clear
 * and show-password icons. Text changes flow into onTextChanged, which updates validity flags
 * inherited from AccountController and shows the clear icon only for the field being edited.
 * canContinue, reached from the keyboard's done action, validates the three fields in order and
 * calls doRegister. onPause stores the typed email so that onResume can put it back ahead of the
 * Facebook or RegisterBean address.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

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
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class StepThreeFragmentSagittarius extends AccountController {
    /**
     * Field keys for onTextChanged; initUI passes the same values to each CustomTextWatcher, so
     * each key stands for exactly one input.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;

    /**
     * Whether the password is shown as plain text. It starts false to match the
     * PasswordTransformationMethod set in initUI, and the ivSeeLoginPd click handler keeps it, the
     * icon's selected state and the transformation in step.
     */
    private boolean isShowPassword;

    /**
     * Empty until the first onPause. A non-empty value beats every other source in onResume. If
     * the user clears the field before leaving, this becomes empty again, and onResume falls back
     * to the Facebook or RegisterBean email.
     */
    private String cachedEmail = "";

    @BindViewById
    private Button btnContinue;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private RelativeLayout fragmentWarn;
    @BindViewById
    protected TextView tvAgreement;
    @BindViewById
    private EditText etEmail;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etPassword;
    @BindViewById
    private ImageView ivClearEmail;
    @BindViewById
    private ImageView ivClearPassword;
    @BindViewById
    private ImageView ivClearAccount;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;
    @BindViewById
    private TextInputLayout tilEmail;
    @BindViewById
    private TextInputLayout tilUserName;
    @BindViewById
    private TextInputLayout tilPassword;

    @BindViewById
    private LinearLayout llPhoneNumberInput;
    @BindViewById
    private TextView tvLogo;

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        String stringValue = s.toString();

        if (TYPE_EMAIL == type) {
            String newText = StringUtils.StringFilterNameSpace(stringValue);
            // The filtered text is written back only when the filter changed something, so
            // unchanged input is not set again.
            if (!stringValue.equals(newText)) {
                tilEmail.getEditText().setText(newText);
            }
            // Any non-empty email counts as right here, even one without a valid format. For
            // example, "ab" sets the flag and shows the clear icon, and checkEmail in canContinue
            // decides whether it is accepted.
            isEmailRight = !TextUtils.isEmpty(s.toString());
            if (isEmailRight) {
                tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                Utils.changeTextInputLayoutLabelColor(tilEmail, ViewUtils.getColor(R.color.theme_secondary_text_color));
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(newText,
                            tilUserName.getEditText().getText().toString());
                }
            }
            // Restores the username flag from the username field's current content, so the flag
            // reads true again while a username is present even though the email is the field
            // being edited.
            if (!TextUtils.isEmpty(tilUserName.getEditText().getText().toString())) {
                isUserNameRight = true;
            }
            ivClearEmail.setVisibility(isEmailRight ? View.VISIBLE : View.GONE);
        } else if (TYPE_USER_NAME == type) {
            String newText = StringUtils.StringFilterNumAndChar(stringValue);
            if (!stringValue.equals(newText)) {
                tilUserName.getEditText().setText(newText);
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start after characters are stripped.
                tilUserName.getEditText().setSelection(newText.length());
            }

            isUserNameRight = !TextUtils.isEmpty(stringValue);
            if (isUserNameRight) {
                tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                Utils.changeTextInputLayoutLabelColor(tilUserName, ViewUtils.getColor(R.color.theme_secondary_text_color));
                if (isEmailAndNameSame) {
                    checkEmailAndNameIsSame(tilEmail.getEditText().getText().toString(),
                            newText);
                }
            }
            ivClearAccount.setVisibility(isUserNameRight ? View.VISIBLE : View.GONE);
        } else if (TYPE_PASSWORD == type) {
            // The label colour is reset whether or not the field is empty, but the hint style
            // changes back only once some text is present.
            isPasswordNone = TextUtils.isEmpty(stringValue);
            if (!isPasswordNone) {
                tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
            }
            Utils.changeTextInputLayoutLabelColor(tilPassword, ViewUtils.getColor(R.color.theme_secondary_text_color));
            ivClearPassword.setVisibility(isPasswordNone ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_three_sagittarius,
                container, false);
    }

    @Override
    public void initUI() {
        SignUtils.makeTextLogo(tvLogo);

        tilPassword.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        // initAgreement comes from AccountController. The highlight colour set below removes the
        // tint that appears when a link in the agreement text is pressed.
        initAgreement(tvAgreement, true);

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                // The agreement checkbox is the only place that sets isAgreedAgreement, so the
                // fragmentWarn and tvAgreement clicks, which toggle the checkbox, reach it through
                // this listener as well.
                isAgreedAgreement = isChecked;
            }
        });

        tvAgreement.setHighlightColor(ViewUtils.getColor(android.R.color.transparent));

        tilEmail.setErrorEnabled(false);
        new CustomTextWatcher(tilEmail.getEditText(), TYPE_EMAIL);
        tilEmail.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, the clear icons of the other two fields are hidden and this
                // field's icon shows only if it has text, so at most one clear icon is visible.
                // Returning false lets the EditText still take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearAccount.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearEmail.setVisibility(TextUtils.isEmpty(tilEmail.getEditText().getText().toString())
                            ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        tilUserName.setErrorEnabled(false);
        new CustomTextWatcher(tilUserName.getEditText(), TYPE_USER_NAME);
        tilUserName.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearEmail.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(TextUtils.isEmpty(tilUserName.getEditText().getText().toString())
                            ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        tilPassword.setErrorEnabled(false);
        new CustomTextWatcher(tilPassword.getEditText(), TYPE_PASSWORD);
        tilPassword.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearEmail.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(View.GONE);
                    ivClearPassword.setVisibility(TextUtils.isEmpty(tilPassword.getEditText().getText().toString())
                            ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });

        // Only the password field registers this fragment for keyboard actions, so a done action
        // on the last field runs canContinue.
        tilPassword.getEditText().setOnEditorActionListener(this);
        // setFilters replaces the EditText's whole filter array, so any length limit set in the
        // layout is replaced by userNameMaxLen.
        tilUserName.getEditText().setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
        ViewTreeObserver vto = etEmail.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing below runs once, after the
                // first layout, when etEmail's height is known. All four icons take etEmail's
                // height.
                etEmail.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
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
        // Priority for the email shown: what onPause cached, then the address from the Facebook
        // login, then the one in RegisterBean. With none of them the field is cleared.
        String emailFromFB = FacebookBean.getInstance().getEmail();
        String email = RegisterBean.getInstance().getEmail();

        EditText editText = tilEmail.getEditText();
        if (!TextUtils.isEmpty(cachedEmail)) {
            editText.setText(cachedEmail);
        } else if (TextUtils.isEmpty(emailFromFB)) {
            if (TextUtils.isEmpty(email)) {
                editText.setText("");
            } else {
                editText.setText(email);
            }
        } else {
            editText.setText(emailFromFB);
        }

        // Hides the clear icons of the fields that lack focus and moves the cursor to the end of a
        // refilled field. Focus on etPhone hides all three icons.
        if (getActivity().getCurrentFocus() != null) {
            int id = (getActivity().getCurrentFocus().getId());
            if (id == R.id.etEmail) {
                ivClearAccount.setVisibility(View.GONE);
                ivClearPassword.setVisibility(View.GONE);
                etEmail.setSelection(etEmail.getText().length());
            } else if (id == R.id.etUsername) {
                ivClearPassword.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
                etUsername.setSelection(etUsername.getText().length());
            } else if (id == R.id.etPassword) {
                ivClearAccount.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            } else if (id == R.id.etPhone) {
                ivClearPassword.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
                ivClearAccount.setVisibility(View.GONE);
            }
        }

        // Clearing focus here runs after the checks above, which read getCurrentFocus and so see
        // focus as it was before this call.
        tilEmail.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        EditText tilEmailEditText = tilEmail.getEditText();
        // Keeps whatever was typed so onResume can restore it.
        if (tilEmailEditText != null) {
            cachedEmail = tilEmailEditText.getText().toString();
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onUserNameAndEmailError(String email) {
        // Marks both the email and the username label with the error style and the prompt colour,
        // then moves focus to the email field. The base class is called first, so its handling
        // runs before these view changes.
        super.onUserNameAndEmailError(email);
        tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        Utils.changeTextInputLayoutLabelColor(tilUserName, ViewUtils.getColor(R.color.color_prompt));
        Utils.changeTextInputLayoutLabelColor(tilEmail, ViewUtils.getColor(R.color.color_prompt));
        tilEmail.requestLayout();
        tilEmail.requestFocus();
    }

    @OnClickEvent(ids = {"ivClearEmail", "ivClearAccount", "ivClearPassword", "fragmentWarn",
            "etEmail", "etUsername", "etPassword", "ivSeeLoginPd", "tvAgreement"})
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Clicks are ignored while mActivity is null, which guards every branch below.
        if (mActivity != null) {
            if (i == R.id.ivClearEmail) {
                tilEmail.getEditText().setText("");

            } else if (i == R.id.ivClearAccount) {
                tilUserName.getEditText().setText("");

            } else if (i == R.id.ivClearPassword) {
                tilPassword.getEditText().setText("");

            } else if (i == R.id.fragmentWarn) {
                // performClick goes through the checkbox's own click handling, so it toggles the
                // box and fires the listener set in initUI, logging the event and updating
                // isAgreedAgreement.
                cbAgreement.performClick();

            } else if (i == R.id.etEmail) {
                AnalyticsHelper.logEvent("Input_Email_RS3");

            } else if (i == R.id.etUsername) {
                AnalyticsHelper.logEvent("Input_UserName_RS3");

            } else if (i == R.id.etPassword) {
                AnalyticsHelper.logEvent("Input_Password_RS3");

            } else if (i == R.id.ivSeeLoginPd) {
                // Swaps between hiding and revealing the password. HideReturnsTransformationMethod
                // shows the plain characters. The selection call after it keeps the cursor at the
                // end once the transformation changes.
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

            } else if (i == R.id.tvAgreement) {
                // setChecked fires the OnCheckedChangeListener whenever the state changes, so
                // tapping the agreement text logs and updates isAgreedAgreement just like tapping
                // the box.
                if (cbAgreement.isChecked()) {
                    cbAgreement.setChecked(false);
                } else {
                    cbAgreement.setChecked(true);
                }
            }
        }
    }

    /**
     * Checks email, then username, then password. The first non-empty message from the check
     * methods is shown, and the matching error handler styles and focuses that field. Checking
     * then stops, so with a bad email and a bad password only the email error appears. If all
     * three checks pass and the three flags agree, doRegister receives the raw field texts and
     * null as its fourth argument.
     */
    public boolean canContinue() {
        String email = tilEmail.getEditText().getText().toString();
        String emailCheckRes = checkEmail(email);
        if (!TextUtils.isEmpty(emailCheckRes)) {
            showErrorPrompt(emailCheckRes);
            // An empty string is passed, so the override below only restyles and focuses the
            // field, and showErrorPrompt has already shown the message.
            onEmailError("");
            return false;
        }

        String username = tilUserName.getEditText().getText().toString();
        String usernameCheckRes = checkUserName(username);
        if (!TextUtils.isEmpty(usernameCheckRes)) {
            showErrorPrompt(usernameCheckRes);
            onUserNameError("");
            return false;
        }

        String pass = tilPassword.getEditText().getText().toString();
        String passCheckRes = checkPassword(pass);
        if (!TextUtils.isEmpty(passCheckRes)) {
            showErrorPrompt(passCheckRes);
            onPasswordError("");
            return false;
        }

        AnalyticsHelper.logEvent("Button_Done_RS3");
        // This also requires the flags maintained by onTextChanged. For example, isUserNameRight
        // stays false after onUserNameError until the username text changes again.
        if (isEmailRight && isUserNameRight && !isPasswordNone) {
            doRegister(email, username, pass, null);
        }

        return false;
    }

    @Override
    public void onEmailError(String e) {
        super.onEmailError(e);

        tilEmail.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilEmail.requestFocus();
    }

    @Override
    public void onUserNameError(String e) {
        super.onUserNameError(e);

        // Unlike the email and password handlers, this one also clears the username flag, so
        // canContinue cannot register until the username is edited.
        isUserNameRight = false;
        tilUserName.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilUserName.requestFocus();
    }

    @Override
    public void onPasswordError(String e) {
        super.onPasswordError(e);

        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilPassword.requestFocus();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT: { // 下一个
                // Expects the view's tag to hold an EditText. A missing or different tag makes
                // this cast or the next call throw. The cursor moves to the end of that field, and
                // focus is then requested on its parent, which is cast to TextInputLayout.
                EditText tv = (EditText) v.getTag();
                Editable editable = tv.getText();
                if (!TextUtils.isEmpty(editable)) {
                    tv.setSelection(editable.length());
                }

                TextInputLayout textInputLayout = ((TextInputLayout) tv.getParent());
                textInputLayout.requestFocus();
                handle = true;
                break;
            }
            case EditorInfo.IME_ACTION_DONE: {
                // The keyboard is closed before validation, so the error prompt and the refocused
                // field are not covered by it.
                ScreenUtils.closeInputMethod(mActivity);
                canContinue();
                handle = true;
                break;
            }
            default:
                break;
        }
        return handle;
    }

    @Override
    protected void openNextPage() {
        // Only delegates to AccountController and adds no behaviour of its own.
        super.openNextPage();

    }

    @Override
    public void onDestroy() {
        // Only delegates to AccountController. No listener or icon state set up in initUI is torn
        // down here.
        super.onDestroy();

    }

}
