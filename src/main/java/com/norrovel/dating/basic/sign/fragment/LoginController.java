/*
 * Runs the login screen logic shared by concrete login fragments: password login, Facebook login,
 * account restore and the navigation that follows. Subclasses bind the views and react to every
 * outcome through the abstract hooks. A password login is checked locally, then waits for a GPS
 * lookup before the request is sent. A Facebook login starts an OAuth activity and reads its
 * result in onActivityResult. It then fetches the Graph profile into the FacebookBean singleton,
 * looks up GPS again and calls the Facebook login endpoint. The pending calls, location callbacks
 * and the shared loading dialog are held in fields, and onDetach and onDestroy release them.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Holds the network calls, the shared loading dialog and page navigation, while subclasses own all
 * visible widgets. The show() calls on loadingDialog have no null check, so the login and restore
 * methods need viewCreated to have run first.
 */
public abstract class LoginController extends BaseFragment implements ActivityIntentConfig,
        IntentExtraDataKeyConfig, ACacheKeyConfig, TextView.OnEditorActionListener {
    /**
     * Argument key read in viewCreated. Its value decides what follows a successful password
     * login: LOGIN_TYPE_NORMAL goes straight on through loginSuccess, and
     * LOGIN_TYPE_CONNECT_FACEBOOK links the stored Facebook account first.
     */
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    public static final String LOGIN_TYPE_NORMAL = "login_type_normal";
    public static final String LOGIN_TYPE_CONNECT_FACEBOOK = "login_type_connect_facebook";
    /**
     * Starts as normal and is set back to normal when the argument is missing or empty, so the
     * equals calls after a successful login never see null.
     */
    protected String loginType = LOGIN_TYPE_NORMAL;
    /**
     * Graph "me" request built in FBLogin; it is kept in a field while executeAsync runs.
     */
    protected GraphRequest request;
    /**
     * Profile values parsed in FBLogin's Graph callback and then copied into the FacebookBean
     * singleton.
     */
    protected String facebookId;
    protected String name;
    protected String email;
    protected String birthday;
    protected String gender;
    protected String avator;
    /**
     * call holds the Facebook login request, call2 the password login and call3 the Facebook
     * connect request; onDetach and onDestroy cancel all three.
     */
    protected Call call;
    protected Call call2;
    protected Call call3;
    /**
     * Page name to return to from back, taken from the extra_open_from argument. It can become
     * null when the bundle lacks that key, and back treats null like empty.
     */
    protected String openFrom = "";
    protected String username;
    /**
     * Cached string flag; back compares it with "true" and writes "false" back to the cache before
     * it opens Splash.
     */
    protected String isInvalidPatternAchieveMaxTime;
    /**
     * Set to true only for login errors not recognised as network failures, and set back to false
     * after a successful login.
     */
    protected boolean isLoginError;
    protected boolean isAccountRight;
    protected boolean isPassRight;
    protected Dialog mRestoreAccountDialog;
    /**
     * The location callbacks are held in fields so that onDetach and onDestroy can drop the
     * references.
     */
    protected LocationCustomManager.onLocationCustomManagerInterface mCallback;
    protected LocationCustomManager.onLocationCustomManagerInterface mFbLoginCallback;

    /**
     * Created in viewCreated, replaced with a fresh instance in FBLogin's Graph callback, and set
     * to null in onDetach and onDestroy.
     */
    protected CustomProgressDialog loadingDialog;

    protected abstract void bindView();

    protected abstract void afterAccountTextChanged(Editable s);

    protected abstract void afterPassTextChanged(Editable s);

    /**
     * Called for every text change of a watched field, with type equal to
     * CustomTextWatcher.TYPE_ACCOUNT or TYPE_PASSWORD.
     */
    protected abstract void onTextChanged(int type, CharSequence s, int start, int before, int count);

    /**
     * TextWatcher class to simply the code, register the type, to judge if all edittext is not empty
     */
    public class CustomTextWatcher {
        public final static int TYPE_ACCOUNT = 0;
        public final static int TYPE_PASSWORD = 1;

        /**
         * The listener is attached in the constructor and the instance holds no state, so building
         * it is the whole setup; building two on one field adds two listeners.
         */
        public CustomTextWatcher(EditText mEditText, final int type) {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    LoginController.this.onTextChanged(type, s, start, before, count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any type other than the two constants still has onTextChanged forwarded but
                    // gets no after-change hook.
                    if (type == CustomTextWatcher.TYPE_ACCOUNT)
                        afterAccountTextChanged(s);
                    else if (CustomTextWatcher.TYPE_PASSWORD == type) {
                        afterPassTextChanged(s);
                    }
                }
            });
        }
    }

    protected abstract void displayUIOnLoginError();

    protected abstract void onPasswordError();

    protected abstract void onAccountInvalid(String username);

    protected abstract void displayUIOnLoginSuccess(String pass);

    protected abstract void onLoginError();

    protected abstract void onUsernameChanged(String username);

    protected abstract void onActivityResult();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow is routed through back, and returning true marks the event as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns true. It closes the loading dialog and the keyboard first and then chooses a
     * target. When the cached flag is "true", it resets the flag to "false" and opens Splash.
     * Otherwise it opens openFrom when one was passed. When neither applies, no page is opened.
     */
    @Override
    public boolean back() {
        dismissDialog(loadingDialog);
        closeKeyBoard();
        // The isEmpty check covers the null returned when the cache holds no value, before equals
        // runs.
        if (!TextUtils.isEmpty(isInvalidPatternAchieveMaxTime) && isInvalidPatternAchieveMaxTime.equals("true")) {
            ACache.get(mContext).put("invalid_pattern_achieve_max_time", "false");
            openPage("Splash");
        } else if(!TextUtils.isEmpty(openFrom)) {
            openPage(openFrom);
        }
        return true;
    }

    /**
     * Finishes the host activity and not just this fragment, so every path that calls it ends the
     * screen.
     */
    protected void onFinish() {
        mActivity.finish();
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        //format the data come from other page
        Bundle bundle = getArguments();
        // With no arguments, loginType stays normal, openFrom stays empty and username stays null.
        if (bundle != null) {
            loginType = bundle.getString(EXTRA_LOGIN_TYPE);
            if (TextUtils.isEmpty(loginType)) {
                loginType = LOGIN_TYPE_NORMAL;
            }
            openFrom = bundle.getString("extra_open_from");
            username = bundle.getString("loginUsername");
        }

        // Read again on every view creation; back treats a missing entry as unset.
        isInvalidPatternAchieveMaxTime = ACache.get(mContext).getAsString("invalid_pattern_achieve_max_time");

        bindView();

        // loadingDialog is first assigned here, after bindView, so any code that runs during
        // binding still sees null on first creation.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens ForgotPsw with target_tab 1, openFrom "Login" and feedback topic 1. When a username is
     * known, EXTRA_IS_NEED_SHOW_USERNAME is set to false; otherwise the key is absent. The
     * username itself is not put into the bundle.
     */
    protected void onForgotPasswordClick(String username) {

        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        //forgot password
        Bundle bundle = new Bundle();
        bundle.putInt("target_tab", 1);
        bundle.putString("extra_open_from", "Login");
        bundle.putInt("feedback_topic", 1);
        if(!TextUtils.isEmpty(username)){
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME",false);
            openPage("ForgotPsw", bundle);
        }else{
            openPage("ForgotPsw", bundle);
        }

    }

    /**
     * Opens Feedback with is_email_requested set to true and feedback topic 1.
     */
    protected void onFeedbackClick() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_email_requested", true);
        bundle.putInt("feedback_topic", 1);
        openPage("Feedback", bundle);
    }

    /**
     * Hides the keyboard, logs the analytics event and clears any data held by the RegisterBean
     * singleton. It then starts FbOauthActivity for a result, which onActivityResult handles.
     */
    protected void loginWithFacebook() {

        InputMethodManager manager = ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // getSystemService may return null, so the keyboard is hidden only when a manager exists.
        if (manager != null)
            manager.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        AnalyticsHelper.logEvent("Button_Sign Up With FaceBook_Launch");
        RegisterBean rb = RegisterBean.getInstance();
        if (rb != null)
            rb.clear();

        Bundle bundle = new Bundle();
        bundle.getInt("ImageSelectorCallFrom", -1);
        Intent intent = new Intent(mContext, FbOauthActivity.class).putExtras(bundle);
        // Request code 100 must match the single case handled in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * requst user's info from server by using their username and pass;
     *
     * @param account
     * @param pass
     */
    protected void httpLogin(final String account, final String pass, final String confirmNumber, final String GDSIKey, final String GDSITime) {
        // Checks run in order and stop at the first failure: empty account, empty password, then
        // length. A 5-character password fails, 6 to 30 characters pass and 31 fails. An empty
        // account only calls onAccountInvalid and shows no toast.
        if (TextUtils.isEmpty(account)) {
            onAccountInvalid(account);
        } else if (TextUtils.isEmpty(pass)) {
            showErrorPrompt(R.string.tips_password_request);
            onPasswordError();
        } else if (pass.length() < 6) {
            showErrorPrompt(getResources().getString(R.string.tips_password_less));
            onPasswordError();
        } else if (pass.length() > 30) {
            showErrorPrompt(getResources().getString(R.string.tips_password_too_long));
            onPasswordError();
        } else {
            loadingDialog.show();
            // The login request is sent only from inside the GPS callback. When no LocationBean
            // arrives, lat and lon stay empty strings and the login still goes ahead.
            mCallback = new LocationCustomManager.onLocationCustomManagerInterface() {
                @Override
                public void onLocationCustomManagerCallBack(int result, final LocationBean locationBean) {
                    String lat = "";
                    String lon = "";

                    if(locationBean != null){
                        lat = locationBean.getGps_latitude();
                        lon = locationBean.getGps_longitude();
                    }

                    // confirmNumber, GDSIKey and GDSITime are empty strings when the two-argument
                    // overload is used; other callers' values are passed through unchanged.
                    call2 = com.norrovel.dating.lib.http.RestClient.login(account, pass, lat, lon, confirmNumber, GDSIKey, GDSITime);
                    call2.enqueue(new CustomCallBack<UserBean>() {
                        @Override
                        public void onSuccess(Call<UserBean> call, UserBean userBean) {
                            // Order matters: the password is set on the bean and the city is
                            // copied into city_name before saveUser stores it. The subclass UI
                            // hook runs next, and navigation then depends on loginType.
                            dismissDialog(loadingDialog);
                            userBean.setPassword(pass);
                            userBean.setCity_name(userBean.getCity());

                            saveUser(userBean);
                            displayUIOnLoginSuccess(pass);

                            // When loginType matches neither constant, the user is saved and the
                            // UI hook runs, but no navigation happens.
                            if (loginType.equals(LOGIN_TYPE_NORMAL)) {
                                loginSuccess();
                            } else if (loginType.equals(LOGIN_TYPE_CONNECT_FACEBOOK)) {
                                connectFacebookWithUserId(account, pass);
                            }

                            // This one-argument login overload is called with the LOGIN type
                            // string after every successful password login, whatever loginType is.
                            com.norrovel.dating.lib.http.RestClient.login(StartServiceType.TYPE.LOGIN.toString());

                            isLoginError = false;

                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            dismissDialog(loadingDialog);
                            displayUIOnLoginError();
                            // Errors are dispatched on the errcode string, with the literal on the
                            // left of equals so that a null code falls through to the last branch.
                            if ("129".equals(errorBean.getErrcode())) {
                                showErrorPrompt(ViewUtils.getString(R.string.tips_account_danger));
                                // For code 129, a captcha is requested with the same credentials;
                                // its result reaches subclasses through onResponseHeadGot and
                                // onShowVerifyCode.
                                getCaptcha(account, pass);

                            } else if ("107".equals(errorBean.getErrcode())) {
                                // Code 107 offers a restore dialog that reactivates the account
                                // with the credentials just entered.
                                showDialogRestoreAccount(account, pass);
                            } else if ("128".equals(errorBean.getErrcode())) {

                                String mInfo = errorBean.getErrmsg();
                                // Keeps the text after the last colon. For "Username changed to:
                                // alice " this gives "alice"; with no colon, lastIndexOf returns
                                // -1, so the whole message is used after trimming.
                                String mNewName = mInfo.substring(mInfo.lastIndexOf(":") + 1).trim();
                                showUsernameChangedDialog(mNewName);
                            } else if ("127".equals(errorBean.getErrcode())) {

                                showErrorPrompt(errorBean.getErrmsg());
                            } else {
                                // Messages that mention no HTTP response, "server" or an unknown
                                // host show the generic request-failed text and do not call
                                // onLoginError. Any other message is first marked as a login error
                                // and then shown as it is.
                                if (errorBean.errmsg.contains("org.apache.http.NoHttpResponseException") ||
                                        errorBean.getErrmsg().contains("server") || errorBean.getErrmsg().contains("java.net.UnknownHostException")) {
                                    showErrorPrompt(R.string.request_failed);
                                } else {
                                    isLoginError = true;
                                    onLoginError();
                                    showErrorPrompt(errorBean.getErrmsg());
                                }

                            }
                        }

                        @Override
                        public void onFinish(Call<UserBean> call) {
                            super.onFinish(call);
                            dismissDialog(loadingDialog);
                        }

                        @Override
                        public void onFailure(Call<UserBean> call, Throwable t) {
                            super.onFailure(call, t);

                            dismissDialog(loadingDialog);
                            showErrorPrompt(R.string.request_failed);
                        }
                    });
                }
            };
            // A new manager is created for each attempt; the callback is held in mCallback until
            // detach.
            new LocationCustomManager().getGPS(mCallback);
        }
    }

    /**
     * Convenience overload that sends empty confirm number, key and time values.
     */
    protected void httpLogin(final String account, final String pass) {
        httpLogin(account, pass, "", "", "");
    }

    /**
     * Returns the enqueued call so the caller can cancel it. Response headers go to
     * onResponseHeadGot. onShowVerifyCode runs only when the returned data is not empty, and
     * server errors are ignored.
     */
    protected Call<VerifyCodeBean> getCaptcha(String account, String pass) {
        Call<VerifyCodeBean> getCaptchaCall = HttpApiClient.getCaptcha(account, pass);
        getCaptchaCall.enqueue(new CustomCallBack<VerifyCodeBean>() {
            @Override
            public void onGotResponseHead(Headers head) {
                onResponseHeadGot(head);
            }

            @Override
            public void onSuccess(Call<VerifyCodeBean> call, VerifyCodeBean response) {
                if (response != null && !TextUtils.isEmpty(response.data))
                    onShowVerifyCode(response.data);
            }

            @Override
            public void onError(BaseBean errorBean) {

            }
        });
        return getCaptchaCall;
    }

    /**
     * Receives response.data from the captcha call; the default does nothing.
     */
    protected void onShowVerifyCode(String emailPhone) {
        // hook for subclasses: show the verification code
    }


    protected void onResponseHeadGot(Headers head) {
        // hook for subclasses: captcha response headers received
    }

    protected void onConfirmNumberError() {
    }

    /**
     * Starts payment setup when the service reports an unhandled payment, then picks the next
     * page. With app_show_years_page off, or with it on and the user golden, it opens main with
     * the pattern-lock setting. Otherwise it opens ShowYear with is_from_login. It always ends by
     * dismissing the dialog and finishing the activity.
     */
    protected void loginSuccess() {

        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        PaymentService service = Utils.getPaymentService();

        if(service != null && service.isUnhandPayment()) {
            service.startSetup();
        }

        boolean showYear = ViewUtils.getBoolean(R.bool.app_show_years_page);
        if (showYear) {
            if (getUser().isGolden()) {
                boolean support_pattern_lock = (ViewUtils.getBoolean(R.bool.app_support_pattern_lock));
                ActivityUtils.getInstance().openPageMain(mContext, true, support_pattern_lock);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_login", true);
                openPage("ShowYear",bundle);
            }
        } else {
            boolean support_pattern_lock = (ViewUtils.getBoolean(R.bool.app_support_pattern_lock));
            ActivityUtils.getInstance().openPageMain(mContext, true, support_pattern_lock);
        }
        dismissDialog(loadingDialog);
        onFinish();
    }

    /**
     * Links the Facebook id and token held in the FacebookBean singleton to the account that has
     * just logged in. Only success continues to loginSuccess; on error the user stays on this
     * screen, although saveUser has already run. account and pass are used only for the restore
     * dialog.
     */
    private void connectFacebookWithUserId(final String account, final String pass) {
        String id = FacebookBean.getInstance().getFacebook_id();
        String token = FacebookBean.getInstance().getFacebook_token();
        call3 = HttpApiClient.facebookConnect(id, token);

        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                loginSuccess();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Code 107 offers account restore with the same credentials. Network-like messages
                // show http_tips_request_failed, and any other message is shown as it is.
                if ("107".equals(errorBean.getErrcode())) {
                    showDialogRestoreAccount(account, pass);
                } else {
                    if (errorBean.errmsg.contains("org.apache.http.NoHttpResponseException") ||
                            errorBean.getErrmsg().contains("server") || errorBean.getErrmsg().contains("java.net.UnknownHostException")) {
                        showErrorPrompt(R.string.http_tips_request_failed);
                    } else {
                        showErrorPrompt(errorBean.errmsg);
                    }
                }
            }
        });
    }


    /**
     * Variant with no parameters, used after a Facebook login error. It shows only the restore
     * layout and wires no buttons, unlike the private overload that reactivates the account with
     * credentials.
     */
    protected void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }

    /**
     * Builds the title and a message that contains the new username; pressing OK passes that
     * username to onUsernameChanged.
     */
    private void showUsernameChangedDialog(final String newUserName) {
        String title = getString(R.string.change_username_title_when_not_logged);
        String msg = getString(R.string.tips_change_username_successful, newUserName);

        showUsernameChangedDialog(title, msg, (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUsernameChanged(newUserName);
            }
        }));
    }

    /**
     * Kept so that a call made while the dialog is still showing does not open a second one.
     */
    private CustomAlertDialog usernameChangedDialog;

    /**
     * Builds a dialog only when the activity is attached and no earlier dialog is showing. The OK
     * click runs the caller's listener first and then dismisses the dialog.
     */
    public void showUsernameChangedDialog(String title, String msg, final View.OnClickListener onClickListener) {
        if (mActivity != null &&
                (usernameChangedDialog == null || !usernameChangedDialog.isShowing())) {
            usernameChangedDialog = new CustomAlertDialog(mContext).builder()
                    .setTitle(title)
                    .setCanceledOnTouchOutside(true)
                    .setMsg(msg)
                    .setPositiveButton(com.norrovel.dating.lib.R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickListener.onClick(v);
                            usernameChangedDialog.dismiss();
                        }
                    })
                    .setCancelable(false);

            usernameChangedDialog.show();
        }
    }

    /**
     * dialog for restore account
     *
     * @param account
     * @param pass
     */
    private void showDialogRestoreAccount(final String account, final String pass) {
        // On confirm, the loading dialog is shown and enableAccount is called. Success caches the
        // username and password, sets the password on the bean, saves the user and continues
        // through loginSuccess. Both failure paths show http_tips_request_failed.
        new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.reactive_dialog_tips_account)
                .setTitle(R.string.reactive_dialog_title)
                .setPositiveButton(R.string.label_restore_reactive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.show();
                        final Call call = RestClient.enableAccount(account, pass);
                        call.enqueue(new CustomCallBack<UserBean>() {
                            @Override
                            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                                dismissDialog(loadingDialog);
                                ACache mACache = ACache.get(App.getInstance());
                                mACache.put("acache_user_name", account);
                                mACache.put("acache_pass_word", pass);
                                userBean.setPassword(pass);
                                saveUser(userBean);
                                loginSuccess();
                            }

                            @Override
                            public void onFailure(Call<UserBean> call, Throwable t) {
                                super.onFailure(call, t);
                                dismissDialog(loadingDialog);
                                showErrorPrompt(R.string.http_tips_request_failed);
                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                super.onFinish(call);
                                loadingDialog.cancel();
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                dismissDialog(loadingDialog);
                                showErrorPrompt(R.string.http_tips_request_failed);
                            }
                        });

                        // Set after enqueue so that cancelling the loading dialog cancels this
                        // request. onFinish calls loadingDialog.cancel(), which also fires this
                        // listener. The listener stays on the shared dialog until it is replaced.
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                call.cancel();
                            }
                        });
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Resolves the string resource and delegates, so both overloads run the subclass hook and the
     * toast.
     */
    protected void showErrorPrompt(int content) {
        showErrorPrompt(mResources.getString(content));
    }

    protected abstract void onShowErrorPrompt();

    @Override
    protected void showErrorPrompt(String content) {
        onShowErrorPrompt();
        ToastUtils.textToast(content, ToastUtils.TOAST_LEVEL_FAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    onActivityResult();
                    FBLogin();
                } else if ((resultCode == Activity.RESULT_CANCELED)
                        && (data != null)) {
                    int errorCode = data.getIntExtra(
                            "extra_facebook_login_error_code", 404);
                    if (errorCode == 404) {
                        new CustomAlertDialog(mContext).builder()
                                .setTitle(R.string.mason_app_name)
                                .setMsg(R.string.tips_network_error_with_facebook)
                                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                }
                break;
        }

    }

    private void FBLogin() {
        // The token is read once and used both for the Graph request and for the token stored on
        // FacebookBean.
        AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
        request = GraphRequest.newMeRequest(
                mAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(final JSONObject object, GraphResponse response) {

                        // The Graph callback arrives asynchronously, so it stops when the activity
                        // is gone or when no profile object came back.
                        if (mActivity == null || mActivity.isFinishing()) {
                            // activity is destroy or recycled
                            return;
                        }
                        if (object == null)
                            return;
                        // A fresh dialog replaces the field here, so earlier code that dismisses
                        // loadingDialog no longer reaches the old instance.
                        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                        loadingDialog.show();
                        facebookId = object.optString("id");
                        // optString returns an empty string for a missing key, so absent profile
                        // fields become empty strings and not null.
                        name = object.optString("first_name") + object.optString("last_name");
                        email = object.optString("email");
                        birthday = object.optString("birthday");
                        gender = object.optString("gender");

                        try {
                            // When the response has no picture object, getJSONObject throws; the
                            // exception is printed and avator keeps its earlier value.
                            avator = object.getJSONObject("picture").getJSONObject("data").optString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final FacebookBean fb = FacebookBean.getInstance();
                        fb.setFacebook_id(facebookId);
                        fb.setName(name);
                        fb.setEmail(email);
                        fb.setBirthday(birthday);
                        fb.setGender(gender);
                        fb.setAvator(avator);
                        fb.setFacebook_token(mAccessToken.getToken());

                        // Passing true makes a picture that is not a silhouette upload as a
                        // profile photo, alongside the login request.
                        getFacebookUserPictureAsync(facebookId, true);

                        // lat and lon are replaced only by non-empty values from the bean, so
                        // otherwise they are sent as empty strings.
                        mFbLoginCallback = new LocationCustomManager.onLocationCustomManagerInterface() {
                            @Override
                            public void onLocationCustomManagerCallBack(int state, LocationBean bean) {
                                String lat = "";
                                String lon = "";
                                if (bean != null) {
                                    if (!TextUtils.isEmpty(bean.getGps_latitude())) {
                                        lat = bean.getGps_latitude();
                                    }
                                    if (!TextUtils.isEmpty(bean.getGps_longitude())) {
                                        lon = bean.getGps_longitude();
                                    }
                                }
                                call = HttpApiClient.loginFB(facebookId, fb.getFacebook_token(), lat, lon);
                                call.enqueue(new CustomCallBack<UserBean>() {

                                    @Override
                                    public void onSuccess(Call<UserBean> call, UserBean userBean) {
                                        dismissDialog(loadingDialog);
                                        userBean.setFacebookToken(fb.getFacebook_token());
                                        saveUser(userBean);
                                        openPage("Main", null);
                                        LoginController.this.onFinish();
                                    }

                                    @Override
                                    public void onFailure(Call<UserBean> call, Throwable t) {
                                        super.onFailure(call, t);
                                        dismissDialog(loadingDialog);
                                        ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                                    }

                                    @Override
                                    public void onFinish(Call<UserBean> call) {
                                        super.onFinish(call);
                                        loadingDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(BaseBean errorBean) {
                                        // Server errors go to dealWithFacebookLoginError, which
                                        // also dismisses the loading dialog.
                                        dealWithFacebookLoginError(errorBean);
                                    }
                                });
                            }
                        };
                        new LocationCustomManager().getGPS(mFbLoginCallback);
                    }
                });

        // These fields decide which profile keys the Graph callback can read.
        Bundle parameters = new Bundle();
        parameters
                .putString("fields", "id,first_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Code 109 opens Register with the Facebook flag and finishes the screen. Code 107 shows the
     * restore layout and logs out of Facebook. Any other code shows its message and also logs out
     * of Facebook.
     */
    protected void dealWithFacebookLoginError(BaseBean errorBean) {
        dismissDialog(loadingDialog);
        if ((errorBean.getErrcode()).equals("109")) {
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            bundle.putBoolean("extra_is_from_facebook_re", true);
            openPage("Register", bundle);
            onFinish();
        } else if ("107".equals(errorBean.getErrcode())) {
            showDialogRestoreAccount();
            LoginManager.getInstance().logOut();
        } else {
            ToastUtils.textToast(mContext, errorBean.getErrmsg());
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Upload photos to Server, then user can see in profile page.
     *
     * @param urlStr
     */
    private void uploadPublicPhotos(final String urlStr) {

        // A local dialog hides the field of the same name, so onDetach does not dismiss it; the
        // failure paths dismiss it only while the activity is still alive.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        loadingDialog.show();
        Call<NewAllPhotosBean> call1 = RestClient.uploadPhotoFromUrl(urlStr);
        call1.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                dismissDialog(loadingDialog);
                // Adds the returned pictures to the current user's list and saves the user.
                // AvatarUpdatedEvent is posted when the list then holds at least one picture.
                App.getCurrentUser().getComplete_profile_info().getPictures().addAll(response.getPicture());
                App.saveUser();
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null &&
                        App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
                    EventUtils.post(new AvatarUpdatedEvent(true));
                }

            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {

                if (mActivity != null && !mActivity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

            }

            @Override
            public void onError(BaseBean errorBean) {

                if (mActivity != null && !mActivity.isFinishing() && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

            }
        });
    }

    /**
     * Fetch the Facebook profile picture; upload it on login, otherwise keep its url.
     *
     * @param facebookUserId
     * @param isLogin
     */
    private void getFacebookUserPictureAsync(String facebookUserId, final Boolean isLogin) {

        // A null or empty id returns before any request is built.
        if (facebookUserId == null || facebookUserId.length() == 0) return;

        Bundle parameters = new Bundle();
        // With redirect=false, the Graph API returns JSON about the picture instead of the image
        // bytes, asked for at 720 by 720.
        parameters.putBoolean("redirect", false);
        parameters.putString("height", "720");
        parameters.putString("type", "normal");
        parameters.putString("width", "720");

        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + facebookUserId + "/picture",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        // A missing response or one that carries an error ends without a message.
                        if (response == null || response.getError() != null) {
                            return;
                        }
                        JSONObject responseJsonObject = response.getJSONObject();
                        if (responseJsonObject != null) {
                            try {
                                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                                // getBoolean and getString throw when a key is missing; the catch
                                // below logs the failure and leaves the avatar untouched.
                                Boolean isSilhouette = dataJsonObject.getBoolean("is_silhouette");
                                String avatarUrl = dataJsonObject.getString("url");

                                // When is_silhouette is true, meaning a default placeholder, the
                                // stored avatar is cleared and nothing is uploaded.
                                if (!isSilhouette) {

                                    if (isLogin)
                                        uploadPublicPhotos(avatarUrl);
                                    else
                                        FacebookBean.getInstance().setAvator(avatarUrl);
                                } else {
                                    FacebookBean.getInstance().setAvator("");
                                }
                            } catch (Exception e) {
                                Log.i("FaceBook", "get user facebook photos error 4" + e.getStackTrace().toString());
                            }
                        }
                    }
                }
        );
        graphRequest.executeAsync();
    }

    /**
     * Null-safe dismiss that is used on every path, so dismissing twice or after release does
     * nothing.
     */
    protected void dismissDialog(CustomProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (call != null) {
            call.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }
        if (mFbLoginCallback != null) {
            mFbLoginCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
        if (call2 != null) {
            call2.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }
        if (mFbLoginCallback != null) {
            mFbLoginCallback = null;
        }
    }


}
