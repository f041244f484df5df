/*
 * Sagittarius login screen built on LoginController, supplying the UI callbacks the controller
 * invokes. viewCreated prefills the account and password from ACache. Clear icons, a show-password
 * toggle and hint styles follow text changes, touches and focus. Login starts from the button or
 * the IME GO action through httpLogin. On success it may resume a pending payment, then opens the
 * guideline screen, the main page or the ShowYear page, depending on the user.
 */
package com.norrovel.dating.basic.sign.fragment.sagittarius;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.activity.sagittarius.GuidelineActivitySagittarius;
import com.norrovel.dating.basic.sign.fragment.LoginController;
import com.norrovel.dating.basic.sign.utils.SignUtils;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

public class LoginFragmentSagittarius extends LoginController {
    @BindViewById
    private TextInputEditText etAccount,etPassword;
    @BindViewById
    private TextInputLayout tilAccount,tilPassword;
    @BindViewById
    private ImageView ivClearAccount,ivClearPassword,ivSeeLoginPd;
    @BindViewById
    private Button btnLogin,btnFeedback;

    @BindViewById
    private TextView tvLogo,tvSignUp;

    /**
     * Set when viewCreated prefills a cached password. While it is set, any change to the account
     * clears the password and the eye icon stays hidden. It is reset once the password field is
     * emptied.
     */
    private boolean hasOldPassword = false;

    /**
     * Set by onLoginError and never cleared in this class. After a failure, the text watchers and
     * focus listeners always choose the error hint style.
     */
    private boolean isLoginError = false;

    /**
     * Mirrors ivSeeLoginPd's selected state. It is true while the password is shown as plain text.
     */
    private boolean isShowPassword = false;

    private boolean hasFacebookButton;

    public LoginFragmentSagittarius() {
    }


    /**
     * Wraps the login type, username and open source into the fragment arguments under these keys.
     */
    public static LoginFragmentSagittarius newInstance(String loginType, String userName, String openFrom) {
        LoginFragmentSagittarius loginFragment = new LoginFragmentSagittarius();
        Bundle bundle = new Bundle();
        bundle.putString("login_type", loginType);
        bundle.putString("extra_open_from", openFrom);
        bundle.putString("loginUsername", userName);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }



    /**
     * Type 0 comes from the account watcher and type 1 from the password watcher, as registered in
     * bindView. Any account change hides the password clear icon. The account clear icon is
     * updated only while the account field has focus.
     */
    @Override
    public void onTextChanged(int type, CharSequence s, int start, int before, int count) {
        if(etAccount.isFocused()){
            ivClearAccount.setVisibility(type == 0 && s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        ivClearPassword.setVisibility(1 == type && s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void afterAccountTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
            // Deletes the last character when it is a space, so typing "anna " leaves "anna".
            if (' ' == s.charAt(s.length() - 1)) {
                s.delete(s.length() - 1, s.length());
            }
        }
        if (!TextUtils.isEmpty(s)) {
            isAccountRight = true;
            tilAccount.setHintTextAppearance(isLoginError ?R.style.UserCenter_TextAppearance_Hint_Error:R.style.UserCenter_TextAppearance_Hint_Right);
        } else {
            isAccountRight = false;
            tilAccount.setHintTextAppearance(isLoginError ?R.style.UserCenter_TextAppearance_Hint_Error:R.style.UserCenter_TextAppearance_Hint);
            // An emptied account field also blanks the cached username, so the next viewCreated
            // does not prefill it.
            if(s.length() == 0){
                ACache.get(App.getInstance()).put("acache_user_name","");
            }
        }
        // Changing the account while a cached password is shown wipes that password.
        // afterPassTextChanged then sees an empty field and resets hasOldPassword.
        if(hasOldPassword){
            etPassword.setText("");
        }
    }

    @Override
    protected void afterPassTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            isPassRight = true;
        } else {
            isPassRight = false;
            tilPassword.setHintTextAppearance(isLoginError ?R.style.UserCenter_TextAppearance_Hint_Error:R.style.UserCenter_TextAppearance_Hint);
        }
        // Without a cached password the eye icon is always shown. With one, the icon stays hidden
        // until the field is emptied, and then the cached password and the flag are cleared too.
        if(!hasOldPassword){
            ivSeeLoginPd.setVisibility(View.VISIBLE);
        }else{
            if(s.length() == 0){
                ivSeeLoginPd.setVisibility(View.VISIBLE);
                ACache.get(App.getInstance()).put("acache_pass_word","");
                hasOldPassword = false;
            }else{
                ivSeeLoginPd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @OnClickEvent(ids={"ivClearAccount","ivClearPassword","btnLogin","tvForgotPassword","btnFeedback","ivSeeLoginPd","tvSignUp"})
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.ivClearAccount){
            etAccount.setText("");
        }else if(viewId == R.id.ivClearPassword){
            etPassword.setText("");
        }else if(viewId == R.id.btnLogin){
            // The keyboard is closed before the request, and both values are trimmed, as in the
            // IME GO path.
            super.closeKeyBoard();
            String account = etAccount.getText().toString().trim();
            String pass = etPassword.getText().toString().trim();
            httpLogin(account, pass);
        }else if(viewId == R.id.tvForgotPassword){
            // The untrimmed account text is passed here, unlike the login path.
            String username =etAccount.getText().toString();
            onForgotPasswordClick(username);
        }else if(viewId == R.id.btnFeedback){
            onFeedbackClick();
        }else if(viewId == R.id.ivSeeLoginPd){
            if(isShowPassword){
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            }else{
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Keeps the caret at the end of the text after the transformation is switched.
            etPassword.setSelection(etPassword.getText().length());
        }else if(viewId == R.id.tvSignUp){
            openRegister();
        }
    }

    private void openRegister(){
        AnalyticsHelper.logEvent("Button_Sign Up_Launch");
        Bundle bd = new Bundle();
        bd.putInt("target_tab",0);
        // Opens the Register page on tab 0, then finishes this activity.
        openPage("Register",bd);
        getActivity().finish();
    }

    @Override
    protected void onAccountInvalid(String userName) {
        tilAccount.requestFocus();
        showErrorPrompt(R.string.tips_username_request);
        tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
    }

    @Override
    public void onPasswordError() {
        isPassRight = false;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilPassword.requestFocus();
    }

    @Override
    protected void displayUIOnLoginSuccess(String userPwd) {
        btnFeedback.setVisibility(View.GONE);
        ACache mACache = ACache.get(App.getInstance());
        mACache.put("acache_user_name",etAccount.getText().toString());
        mACache.put("acache_pass_word",userPwd);
    }

    @Override
    protected void displayUIOnLoginError() {
        btnFeedback.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onLoginError() {
        isLoginError = true;
        tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);
        Utils.changeTextInputLayoutLabelColor(tilPassword,ViewUtils.getColor(R.color.color_prompt));
        Utils.changeTextInputLayoutLabelColor(tilAccount,ViewUtils.getColor(R.color.color_prompt));
        ivClearPassword.setVisibility(View.GONE);
        ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString())?View.GONE:View.VISIBLE);
    }


    @Override
    protected void onUsernameChanged(String newUserName) {
        // The password is captured before the account is replaced, because setting the account
        // runs afterAccountTextChanged, which clears the password while hasOldPassword is set. It
        // is then restored and the login button clicked to retry with the new name.
        String pw = etPassword.getText().toString();
        etAccount.setText(newUserName);
        etPassword.setText(pw);
        btnLogin.performClick();
    }

    @Override
    protected void onShowErrorPrompt() {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag= false;
        switch (actionId) {
            // GO, from the password field, logs in with the trimmed values. NEXT, from the account
            // field, moves focus to the password layout. Both consume the action.
            case EditorInfo.IME_ACTION_GO:
                String account = etAccount.getText().toString().trim();
                String pass = etPassword.getText().toString().trim();
                httpLogin(account, pass);
                flag = true;
                break;

            case EditorInfo.IME_ACTION_NEXT:
                tilPassword.requestFocus();
                flag = true;
                break;


            default:
                break;

        }

        return flag;
    }

    @Override
    protected void onActivityResult() {

    }

    @Override
    public void bindView() {
        // username is filled in with the hint animation off, so the label does not animate over
        // prefilled text.
        if (!TextUtils.isEmpty(username)) {
            isAccountRight = true;
            etAccount.clearFocus();
            tilAccount.setHintAnimationEnabled(false);
            etAccount.setText(username);
            tilAccount.setHintAnimationEnabled(true);
        }
        etAccount.setOnEditorActionListener(this);
        // The watcher instance is not kept here. Type 0 matches the account branch of
        // onTextChanged, and 1 matches the password branch on the password field.
        new LoginController.CustomTextWatcher(etAccount, 0);
        etAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down the password clear icon is hidden and the account clear icon
                // follows the field's content. Returning false lets normal focus and cursor
                // handling continue.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    ivClearPassword.setVisibility(View.GONE);
                    ivClearAccount.setVisibility(TextUtils.isEmpty(etAccount.getText().toString())?View.GONE:View.VISIBLE);
                }
                return false;
            }
        });

        etAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Applied only when focus is gained. The error style takes priority over the right
                // style, and the plain hint is used for an empty account.
                if(b&&isAccountRight&&!isLoginError){
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);

                }else if(b&&isLoginError){
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);

                }else if(b&&!isAccountRight){
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                }
            }
        });
        // The password starts masked, matching isShowPassword being false.
        etPassword.setTransformationMethod(new PasswordTransformationMethod());
        etPassword.setOnEditorActionListener(this);
        new LoginController.CustomTextWatcher(etPassword, 1);
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivClearAccount.setVisibility(View.GONE);
                    // Focus is moved to the password layout on touch down before the clear icon is
                    // updated.
                    tilPassword.requestFocus();
                    ivClearPassword.setVisibility(TextUtils.isEmpty(etPassword.getText().toString()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b&&isPassRight&&!isLoginError){
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Right);

                }else if(b&&isLoginError){
                    tilPassword.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint_Error);

                }else if(b&&!isPassRight){
                    tilAccount.setHintTextAppearance(R.style.UserCenter_TextAppearance_Hint);
                }
            }
        });

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_sagittarius,null);
    }



    @Override
    protected void viewCreated(View view,Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);

        SignUtils.makeTextLogo(tvLogo);
        ACache mACache =ACache.get(mContext);
        String userName = mACache.getAsString("acache_user_name");
        // Prefills the account from the cache. The hint animation is turned off only while the
        // text is set, and focus is cleared either way.
        if(TextUtils.isEmpty(userName)){
            tilAccount.getEditText().setText("");
            tilAccount.clearFocus();
        }else{
            tilAccount.setHintAnimationEnabled(false);
            tilAccount.getEditText().setText(userName);
            tilAccount.setHintAnimationEnabled(true);
            tilAccount.clearFocus();
        }
        String password = mACache.getAsString("acache_pass_word");
        // A cached password is put in the field and marks hasOldPassword, which changes how later
        // edits to the account and password behave.
        if (!TextUtils.isEmpty(password)){
            hasOldPassword = true;
            tilPassword.setHintAnimationEnabled(false);
            etPassword.setText(password);
            mACache.put("acache_pass_word",password);
            tilPassword.setHintAnimationEnabled(true);

        }
        // The login button is enabled whatever the fields hold. Missing values are left for the
        // login path to handle.
        btnLogin.setEnabled(true);
    }




    @Override
    protected void loginSuccess() {
        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        // Resume a payment that was left unhandled
        PaymentService service = Utils.getPaymentService();
        // Payment handling is skipped when there is no payment service.
        if(service != null){
            if(service.isUnhandPayment()){
                service.startSetup();
            }
        }

        dismissDialog(loadingDialog);
        ACache.get(App.getInstance(), App.getCurrentUser().getUsr_id());
        boolean hasAgreeGuideLine = getUser().hasAgreeGuideLine();
        // Users who have not agreed to the guidelines go to the guideline activity first. Golden
        // users open the main page with the pattern-lock flag read from resources. Everyone else
        // opens ShowYear with is_from_login set. Each branch then calls onFinish.
        if (!hasAgreeGuideLine) {
            startActivity(new Intent(mContext, GuidelineActivitySagittarius.class));
            onFinish();
        }else {
            if (getUser().isGolden()) {
                boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
                ActivityUtils.getInstance().openPageMain(mContext, true, isAppSupportPatternLock);
            }else{
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login",true);
                openPage("ShowYear", bundle);
            }
            onFinish();
        }
    }
}
