/*
 * Holds the shared logic of the account steps of sign-up. Subclasses supply initUI, react to
 * typing through onTextChanged and override the error hooks to mark a field. viewCreated makes the
 * loading dialog and then calls initUI. doRegister checks the input with checkUserInput, fills
 * RegisterBean and sends the request. On a server error, onRegisterError sorts the messages by
 * field and may set isEmailAndNameSame, which checkEmailAndNameIsSame later clears.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.ErrorBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

import retrofit2.Call;

/**
 * Base of the register steps that take the account (email, username, password): checks the input,
 * keeps the state of each field, links the agreement text and sends the sign-up.
 */
public abstract class AccountController extends BaseFragment implements TextView.OnEditorActionListener {

    /**
     * Server error codes of a sign-up that concern the username; the other codes concern the email.
     */
    private static final String ERROR_CODE_USERNAME = "111";
    /**
     * Compared as strings with the errcode of each ErrorBean.
     */
    private static final String ERROR_CODE_USERNAME_TAKEN = "117";

    /**
     * Per-field states kept for subclasses. In this class only checkEmailAndNameIsSame sets
     * isEmailRight and isUserNameRight, and then only to whether the field is non-empty.
     */
    protected boolean isEmailRight;
    protected boolean isUserNameRight;
    protected boolean isPasswordNone = true;
    /**
     * The starting value comes from a boolean resource, not from the user.
     */
    protected boolean isAgreedAgreement = ViewUtils.getBoolean(R.bool.default_agree_agreement);
    /**
     * Set true by onRegisterError when the server named both fields; cleared by
     * checkEmailAndNameIsSame.
     */
    protected boolean isEmailAndNameSame;
    /**
     * Read from an integer resource; nothing in this class applies it to a field.
     */
    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);
    protected CustomProgressDialog loadingDialog;

    /**
     * Drops every character of a username that is not a letter or a digit.
     */
    protected InputFilter userNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String input = source.subSequence(start, end).toString();
            String filtered = StringUtils.StringFilterNumAndChar(input);
            // InputFilter treats null as "keep the typed text". The filtered string is returned
            // only when something was dropped, so plain typing passes through untouched.
            return input.equals(filtered) ? null : filtered;
        }
    };

    /**
     * Told how the sign-up request ended.
     */
    public interface NewWorkCallback {
        void onSuccess();

        void onError();

        void onFailure();

        void onFinish();
    }

    /**
     * Hands each change of the given field to onTextChanged with the field's type.
     */
    public class CustomTextWatcher {

        /**
         * The listener is attached in the constructor, so the new object need not be kept. The
         * type is handed back unchanged so that onTextChanged can tell the fields apart.
         */
        public CustomTextWatcher(EditText editText, final int type) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    AccountController.this.onTextChanged(type, s, start, before, count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    protected abstract void initUI();

    protected abstract void onTextChanged(int type, CharSequence s, int start, int before, int count);

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Made before initUI, so that subclass setup and doRegister can show it; doRegister still
        // checks it for null.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        initUI();
    }

    /**
     * An empty string means valid; any other value is the message to show. An empty email gets the
     * "required" message before the format check runs.
     */
    protected String checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email_address));
        } else if (!StringUtils.emailFormat(email)) {
            return ViewUtils.getString(R.string.tips_email_format_invalid);
        }
        return "";
    }

    /**
     * Checks run in the order empty, format, length. An input that fails usernameFormat gets the
     * format message even when it is also shorter than six.
     */
    protected String checkUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_username));
        } else if (!StringUtils.usernameFormat(userName)) {
            return ViewUtils.getString(R.string.tips_username_format_invalid);
        } else if (userName.length() < 6) {
            return ViewUtils.getString(R.string.tips_username_Less);
        }
        return "";
    }

    /**
     * Checks run in the order empty, fewer than 6, longer than the register_password_limit
     * resource, then passwordFormat. A five-character password stops at the "less" message.
     */
    protected String checkPassword(String pass) {
        if (TextUtils.isEmpty(pass)) {
            return ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.Password));
        } else if (pass.length() < 6) {
            return ViewUtils.getString(R.string.tips_password_less);
        } else if (pass.length() > ViewUtils.getInteger(R.integer.register_password_limit)) {
            return ViewUtils.getString(R.string.tips_password_too_long);
        } else if (!StringUtils.passwordFormat(pass)) {
            return ViewUtils.getString(R.string.tips_password_blank);
        }
        return "";
    }

    /**
     * The first error of the account input, checked in the order email, username, password;
     * empty when all three pass.
     */
    protected String checkUserInput(String email, String userName, String password) {
        // Each later check runs only while result is still empty. For example, an empty email with
        // a bad username returns only the email message.
        String result = checkEmail(email);
        if (TextUtils.isEmpty(result)) {
            result = checkUserName(userName);
        }
        if (TextUtils.isEmpty(result)) {
            result = checkPassword(password);
        }
        return result;
    }

    /**
     * After the server refused a username equal to the email, a change of either field that makes
     * them differ lifts that error.
     */
    protected void checkEmailAndNameIsSame(String email, String userName) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(userName) || !email.equalsIgnoreCase(userName)) {
            isEmailAndNameSame = false;
            isEmailRight = !TextUtils.isEmpty(email);
            isUserNameRight = !TextUtils.isEmpty(userName);
        }
    }

    public void initAgreement(TextView tvAgreement) {
        // The shorter overloads take the colour from protocol_text_color and underlining from
        // app_sa_is_underline_text, then delegate to the four-argument form.
        initAgreement(tvAgreement, ViewUtils.getColor(R.color.protocol_text_color), ViewUtils.getBoolean(R.bool.app_sa_is_underline_text));
    }

    public void initAgreement(TextView tvAgreement, boolean isUnderlineText) {
        initAgreement(tvAgreement, ViewUtils.getColor(R.color.protocol_text_color), isUnderlineText);
    }

    public void initAgreement(TextView tvAgreement, int color) {
        initAgreement(tvAgreement, color, ViewUtils.getBoolean(R.bool.app_sa_is_underline_text));
    }

    /**
     * Turns the service agreement and privacy policy phrases of the view's text into links to
     * those pages, in the given colour.
     */
    public void initAgreement(TextView tvAgreement, int color, boolean isUnderlineText) {
        String str = tvAgreement.getText().toString();
        SpannableString spannableInfo = new SpannableString(str);

        String serviceAgreement = ViewUtils.getString(R.string.label_service_agreement);
        // indexOf finds only the first occurrence of the phrase; when the phrase is absent, no
        // span is set.
        int serviceIndex = str.indexOf(serviceAgreement);
        if (serviceIndex >= 0) {
            spannableInfo.setSpan(new MasonClickableSpan(color, isUnderlineText, new MasonClickableSpan.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAgreementPage(272);
                    AnalyticsHelper.logEvent("service_agreement_page_open");
                }
            }), serviceIndex, serviceIndex + serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacyPolicy = ViewUtils.getString(R.string.label_privacy_policy);
        int privacyIndex = str.indexOf(privacyPolicy);
        if (privacyIndex >= 0) {
            spannableInfo.setSpan(new MasonClickableSpan(color, isUnderlineText, new MasonClickableSpan.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAgreementPage(273);
                    AnalyticsHelper.logEvent("privacy_policy_page_open");
                }
            }), privacyIndex, privacyIndex + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tvAgreement.setText(spannableInfo);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens the settings page on the agreement tab: 272 the service agreement, 273 the privacy
     * policy.
     */
    private void openAgreementPage(int tab) {
        Bundle b = new Bundle();
        // openPage opens the "Settings" page with target page 274 and the chosen tab in the
        // bundle.
        b.putInt("extra_target_page", 274);
        b.putInt("target_tab", tab);
        openPage("Settings", b);
    }

    /**
     * Signs up with the given account and what the earlier steps put in RegisterBean. On success
     * the new user is saved and logged in to chat, and the next page opens.
     */
    protected void doRegister(String email, String userName, final String password, final NewWorkCallback newWorkCallback) {
        // Invalid input shows the first message and sends nothing, and no method of
        // newWorkCallback is called.
        String checkRes = checkUserInput(email, userName, password);
        if (!TextUtils.isEmpty(checkRes)) {
            showErrorPrompt(checkRes);
            return;
        }
        // register() takes no arguments, so the account is stored on the shared RegisterBean
        // first, beside whatever the earlier steps put there.
        RegisterBean registerBean = RegisterBean.getInstance();
        registerBean.setEmail(email);
        registerBean.setUsername(userName);
        registerBean.setPassword(password);

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HttpApiClient.register().enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean response) {
                // The saved user keeps the password typed here.
                response.setPassword(password);
                App.saveUser(response);
                RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                // The caller hears of success before openNextPage finishes the activity.
                if (newWorkCallback != null) {
                    newWorkCallback.onSuccess();
                }
                openNextPage();
            }

            @Override
            public void onError(BaseBean errorBean) {
                onRegisterError(errorBean);
                if (newWorkCallback != null) {
                    newWorkCallback.onError();
                }
            }

            @Override
            public void onFailure(Call<UserBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.tips_network_unreachable));
                if (newWorkCallback != null) {
                    newWorkCallback.onFailure();
                }
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                super.onFinish(call);
                // The dialog is dismissed here rather than in each outcome branch; the caller's
                // onFinish runs after it.
                dismissDialog(loadingDialog);
                if (newWorkCallback != null) {
                    newWorkCallback.onFinish();
                }
            }
        });
    }

    /**
     * Shows the server's message and hands it to the field it concerns.
     */
    private void onRegisterError(BaseBean errorBean) {
        if (errorBean == null) {
            return;
        }
        String userNameError = null;
        String emailError = null;
        List<ErrorBean> errs = errorBean.getErrs();
        if (errs != null && !errs.isEmpty()) {
            // Codes 111 and 117 go to the username and any other code to the email. When several
            // errors of one kind arrive, the last one's message wins.
            for (ErrorBean err : errs) {
                if (ERROR_CODE_USERNAME.equals(err.getErrcode()) || ERROR_CODE_USERNAME_TAKEN.equals(err.getErrcode())) {
                    userNameError = err.getErrmsg();
                } else {
                    emailError = err.getErrmsg();
                }
            }
        } else if (ERROR_CODE_USERNAME.equals(errorBean.getErrcode()) || ERROR_CODE_USERNAME_TAKEN.equals(errorBean.getErrcode())) {
            // With no error list, only a top-level username code is used; any other top-level code
            // leaves both messages null.
            userNameError = errorBean.getErrmsg();
        }
        // Shows the top-level errmsg if there is one; otherwise the username message, and failing
        // that the email message.
        showErrorPrompt(!TextUtils.isEmpty(errorBean.getErrmsg()) ? errorBean.getErrmsg()
                : (userNameError != null ? userNameError : emailError));
        // Example: errs holding code 111 "name taken" and another code "email taken" set both
        // messages. isEmailAndNameSame becomes true and only onUserNameAndEmailError("name taken")
        // runs.
        if (userNameError != null && emailError != null) {
            isEmailAndNameSame = true;
            onUserNameAndEmailError(userNameError);
        } else if (userNameError != null) {
            onUserNameError(userNameError);
        } else if (emailError != null) {
            onEmailError(emailError);
        }
    }

    /**
     * Opens what follows a sign-up: the years page for a member who is not golden when the app has
     * it, else the main page.
     */
    protected void openNextPage() {
        boolean isSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        // getUser() must not be null here.
        if (ViewUtils.getBoolean(R.bool.app_show_years_page) && !getUser().isGolden()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_login", true);
            openPage("ShowYear", bundle);
        } else {
            ActivityUtils.getInstance().openPageMain(mContext, true, isSupportPatternLock);
        }
        // Finishing the activity after opening the next page keeps the back key from returning to
        // sign-up.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Empty hooks that subclasses override for the fields they show; this class never calls
     * onPasswordError.
     */
    protected void onUserNameAndEmailError(String error) {
    }

    protected void onEmailError(String error) {
    }

    protected void onUserNameError(String error) {
    }

    protected void onPasswordError(String error) {
    }
}
