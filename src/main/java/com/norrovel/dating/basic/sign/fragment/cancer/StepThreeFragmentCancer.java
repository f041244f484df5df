/*
 * Runs the third sign-up step, where the user enters an email, a username and a password and then
 * registers. onTextChanged filters each keystroke and updates validity flags inherited from
 * AccountController. onContinueClick checks the three fields in order and calls doRegister only
 * when every check and flag passes. The error callbacks clear a flag and move focus back to the
 * bad field. A soft-keyboard listener moves the continue bar above the keyboard, and the field
 * focus listeners hide that bar while the keyboard is down. onPause saves the typed email so
 * onResume can restore it ahead of the Facebook or RegisterBean email.
 */
package com.norrovel.dating.basic.sign.fragment.cancer;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.AccountController;
import com.norrovel.dating.basic.sign.listener.SoftKeyBoardListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.LineEditText;

/**
 * Depends on members inherited from AccountController that are not declared here: isEmailRight,
 * isUserNameRight, isPasswordNone, isAgreedAgreement, isEmailAndNameSame, userNameFilter,
 * userNameMaxLen, mContext and mActivity.
 */
public class StepThreeFragmentCancer extends AccountController {

    /**
     * Field type codes passed to onTextChanged; only TYPE_EMAIL and TYPE_USER_NAME have branches
     * there, so any other code changes nothing.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_USER_NAME = 1;
    public static final int TYPE_PASSWORD = 2;
    /**
     * Whether the ivSeeLoginPd toggle currently shows the password as plain text; onClick flips it
     * on each tap.
     */
    private boolean isShowPassword;


    @BindViewById
    private Button btnContinue;
    @BindViewById
    private RelativeLayout fragmentWarn;
    @BindViewById
    private EditText etUsername;
    @BindViewById
    private CheckBox cbAgreement;
    @BindViewById
    private TextView tvAgreement;
    @BindViewById
    private LineEditText let_email;
    @BindViewById
    private LineEditText let_password;
    @BindViewById
    private LineEditText let_username;
    @BindViewById
    private RelativeLayout rlKeybord;
    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    /**
     * Set by the soft-keyboard listener; the focus listeners and onClick read it and hide
     * rlKeybord only while the keyboard is down.
     */
    private boolean keyBordShow = false;

    /**
     * Email text saved in onPause; it starts empty, so the first onResume falls back to the
     * Facebook or RegisterBean email.
     */
    private String cachedEmail = "";

    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        if (type == TYPE_EMAIL) {
            String input = s.toString();
            // Filtered text is written back only when it differs from the input, so a change
            // callback fired by setText sees matching text and does not rewrite it again.
            String temp = StringUtils.StringFilterNameSpace(input);
            if (!input.equals(temp)) {
                let_email.setText(temp);
            }
            // Only checks that the field is non-empty, and it tests the raw text rather than the
            // filtered one; full validation happens in checkEmail on continue.
            isEmailRight = !TextUtils.isEmpty(s.toString()) ? true : false;
            // While the base class has the email-and-name clash flag set, each edit re-runs that
            // comparison with the new email and the current username.
            if (isEmailRight
                    && isEmailAndNameSame) {
                checkEmailAndNameIsSame(temp, let_username.getText().toString());
            }

            // An email edit can set isUserNameRight to true when the username field has text, but
            // never sets it to false.
            if (!TextUtils.isEmpty(let_username.getText().toString())) {//username is right
                isUserNameRight = true;
            }
        } else if (TYPE_USER_NAME == type) {
            String input = s.toString();
            // setText drops the cursor position, so it is moved back to the end of the filtered
            // username.
            String temp = StringUtils.StringFilterNumAndChar(input);
            if (!input.equals(temp)) {
                let_username.setText(temp);
                let_username.setSelection(temp.length());
            }
            // Presence test only; the format rules are applied by checkUserName when the user
            // continues.
            isUserNameRight = TextUtils.isEmpty(input) ? false : true;
            if (isUserNameRight
                    && isEmailAndNameSame) {
                checkEmailAndNameIsSame(let_email.getText().toString(), temp);
            }
        }

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register_step_three_cancer, container, false);
        return view;
    }

    @Override
    public void initUI() {
        let_password.setTransformationMethod(new PasswordTransformationMethod());
        initAgreement(tvAgreement, false);
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Fires on every change of state, including changes made by setChecked from
                // tvAgreement and by performClick from fragmentWarn.
                AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
                isAgreedAgreement = isChecked;
            }
        });

        // The fragment handles the password field's IME actions; Done submits the form through
        // onEditorAction.
        let_password.setOnEditorActionListener(this);
        // Username input passes through the base-class filter and is then capped at userNameMaxLen
        // characters.
        let_username.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});


        // The eye icon is drawn at 24dp square; the white_light_t tint marks the masked state and
        // white_light marks the visible state in the listener below.
        Drawable drawableRight = ViewUtils.getDrawable(R.drawable.icon_show_pw);
        drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
        drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
        let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

        let_password.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        let_password.setDrawableRightListener(new LineEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view, boolean passwordShow) {
                // passwordShow comes from LineEditText; a true value switches to the
                // visible-password input type with the brighter tint, and false restores masking.
                if (passwordShow) {
                    Drawable drawableRight = ViewUtils.getDrawable(R.drawable.icon_show_pw);
                    drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
                    drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light), PorterDuff.Mode.SRC_IN);
                    let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    let_password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    Drawable drawableRight = ViewUtils.getDrawable(R.drawable.icon_show_pw);
                    drawableRight.setColorFilter(ContextCompat.getColor(mContext, R.color.white_light_t), PorterDuff.Mode.SRC_IN);
                    drawableRight.setBounds(0, 0, ScreenUtils.dip2px(mContext, 24), ScreenUtils.dip2px(mContext, 24));
                    let_password.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    let_password.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Monospace is set after either input-type change so both states use the same
                // typeface; focus and the keyboard are restored so tapping the icon does not end
                // editing.
                let_password.setTypeface(Typeface.MONOSPACE);
                let_password.requestFocus();
                ScreenUtils.showSoftKeyboard(mActivity);
            }
        });
        // On show, rlKeybord is pinned to the bottom with a bottom margin equal to the keyboard
        // height, e.g. 800 px, so it sits on top of the keyboard; it starts 100 px lower and
        // slides up over 300 ms while the button becomes full-width with square corners.
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyBordShow = true;
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                Params.setMargins(0, 0, 0, height);
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rlKeybord.setLayoutParams(Params);
                rlKeybord.setTranslationY(100);
                rlKeybord.animate().setDuration(300).translationY(0);
                btnContinue.setBackground(ViewUtils.getDrawable(R.drawable.bg_white));
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                btnParams.setMargins(0, 0, 0, 0);
                btnContinue.setLayoutParams(btnParams);
                rlKeybord.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                keyBordShow = false;
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                Params.setMargins(0, 0, 0, ScreenUtils.dip2px(60));
                Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rlKeybord.setLayoutParams(Params);
                rlKeybord.animate().setDuration(300).translationY(100);
                rlKeybord.setVisibility(View.VISIBLE);
                btnContinue.setBackground(ViewUtils.getDrawable(R.drawable.bg_white_round));
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(55));
                btnParams.setMargins(ScreenUtils.dip2px(45), 0, ScreenUtils.dip2px(45), 0);
                btnContinue.setLayoutParams(btnParams);
                btnContinue.setVisibility(View.VISIBLE);
            }
        });

        // Focus moving into or out of any of the three fields hides rlKeybord when the keyboard is
        // not showing, so the bar appears only with the keyboard.
        let_email.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });
        let_password.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });
        let_username.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!keyBordShow) {
                    rlKeybord.setVisibility(View.GONE);
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Both fallback emails are read on every resume; cachedEmail still wins once onPause has
        // stored non-empty text.
        String emailFromFB = FacebookBean.getInstance().getEmail();
        String email = RegisterBean.getInstance().getEmail();
        // The email prefill takes whatever was in the field when the fragment last paused first,
        // then the Facebook email, then the email stored in RegisterBean, and falls back to an
        // empty string.
        let_email.setText(!TextUtils.isEmpty(cachedEmail) ? cachedEmail : (TextUtils.isEmpty(emailFromFB) ? (
                TextUtils.isEmpty(email) ? "" : email) : emailFromFB));
        // Moves the cursor to the end of whichever field had focus, matched by the R.id.etEmail
        // and R.id.etUsername ids.
        if (getActivity().getCurrentFocus() != null) {
            final int roadId = getActivity().getCurrentFocus().getId();
            if (roadId == R.id.etEmail) {
                let_email.setSelection(let_email.getText().length());
            } else if (roadId == R.id.etUsername) {
                etUsername.setSelection(etUsername.getText().length());
            }
        }
        // Email focus is dropped after prefilling, so the user chooses which field to edit.
        let_email.clearFocus();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The bound view may not exist yet, so the null check keeps the current cache in that
        // case.
        if (let_email != null) {
            cachedEmail = let_email.getText().toString();
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }


    /**
     * The info text is ignored; the email field is re-laid out and focused so the user can correct
     * it.
     */
    @Override
    public void onUserNameAndEmailError(String info) {
        let_email.requestLayout();
        let_email.requestFocus();
    }

    /**
     * The annotation routes clicks on the listed view ids to onClick.
     */
    @OnClickEvent(ids = {"btnContinue", "fragmentWarn", "etEmail", "etUsername", "etPassword", "ivSeeLoginPd", "tvAgreement"
            ,"let_email" ,"let_username","let_password"})

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        // Nothing is handled once the fragment has no activity.
        if (mActivity == null) {
            return;
        }
        // The LineEditText ids have no branch in the chain below, so this block is the only
        // handling they get.
        if (viewId == R.id.let_email || viewId == R.id.let_password || viewId == R.id.let_username) {
            if (!keyBordShow)
                rlKeybord.setVisibility(View.GONE);

        }
        if (viewId == R.id.btnContinue) {
            onContinueClick();
        } else if (viewId == R.id.fragmentWarn) {
            // Tapping the warning area acts as a tap on the checkbox, so its listener records
            // agreement and logs the event.
            cbAgreement.performClick();
        } else if (viewId == R.id.etEmail) {
            AnalyticsHelper.logEvent("Input_Email_RS3");
        } else if (viewId == R.id.etUsername) {
            AnalyticsHelper.logEvent("Input_UserName_RS3");
        } else if (viewId == R.id.etPassword) {
            AnalyticsHelper.logEvent("Input_Password_RS3");
        } else if (viewId == R.id.ivSeeLoginPd) {
            // This toggle switches the transformation method, separately from the drawable-right
            // path in initUI, and then puts the cursor back at the end.
            if (isShowPassword) {
                ivSeeLoginPd.setSelected(false);
                let_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            } else {
                ivSeeLoginPd.setSelected(true);
                let_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            let_password.setSelection(let_password.getText().length());
        } else if (viewId == R.id.tvAgreement) {
            // Flipping the check state fires the checkbox listener, which updates
            // isAgreedAgreement.
            if (cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        }
    }

    /**
     * Fields are checked in order: email, then username, then password. The first check that
     * returns a non-empty message shows it, calls that field's error handler and stops, so only
     * one error appears at a time.
     */
    private void onContinueClick() {
        String email = let_email.getText().toString();
        String emailCheckRes = checkEmail(email);
        if (!TextUtils.isEmpty(emailCheckRes)) {
            showErrorPrompt(emailCheckRes);
            onEmailError("");
            return;
        }

        String username = let_username.getText().toString();
        String usernameCheckRes = checkUserName(username);
        if (!TextUtils.isEmpty(usernameCheckRes)) {
            showErrorPrompt(usernameCheckRes);
            onUserNameError("");
            return;
        }

        String pass = let_password.getText().toString();
        String passCheckRes = checkPassword(pass);
        if (!TextUtils.isEmpty(passCheckRes)) {
            showErrorPrompt(passCheckRes);
            onPasswordError("");
            return;
        }

        // The event is logged once all three checks pass, even if the inherited flags then block
        // doRegister.
        AnalyticsHelper.logEvent("Button_Done_RS3");
        // The flags are kept separately from the checks. For example, after onEmailError sets
        // isEmailRight to false, registration waits until a later email edit sets it true again.
        if (isEmailRight
                && isUserNameRight
                && !isPasswordNone) {
            doRegister(email, username, pass, null);
        }
    }

    @Override
    public void onEmailError(String info) {
        isEmailRight = false;
        let_email.requestFocus();
    }

    @Override
    public void onUserNameError(String info) {
        isUserNameRight = false;
        let_username.requestFocus();
    }

    /**
     * Sets isPasswordNone to true, which blocks doRegister in onContinueClick; no code in this
     * class sets it back to false.
     */
    @Override
    public void onPasswordError(String info) {
        isPasswordNone = true;
        let_password.requestFocus();
    }


    /**
     * NEXT reads the next EditText from the view's tag, moves its cursor to the end and focuses
     * its parent TextInputLayout. DONE closes the keyboard and submits. Returning true tells the
     * editor the action was consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT: {
                EditText tv = (EditText) v.getTag();
                Editable text = tv.getText();
                if (!TextUtils.isEmpty(text)) {
                    tv.setSelection(text.length());
                }
                TextInputLayout textInputLayout = (TextInputLayout) tv.getParent();
                textInputLayout.requestFocus();
                handle = true;
            }
            break;
            case EditorInfo.IME_ACTION_DONE: {
                ScreenUtils.closeInputMethod(mActivity);
                handle = true;
                onContinueClick();
            }
            break;
            default: {

            }
            break;
        }

        return handle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
