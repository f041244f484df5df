/*
 * Runs the sign-in screen. Two text fields gate a login button, and a tap on it validates the
 * input and asks LocationCustomManager for a GPS fix; once that callback arrives, it sends
 * RestClient.login with the coordinates. A successful reply stores the user and the cached
 * credentials, then opens the main page. Server error codes choose between a reactivation dialog,
 * a changed-username dialog, an account error dialog or an inline error. The shared loadingDialog
 * spans both the location lookup and the request, and the request held in call is cancelled in
 * onDestroy.
 */
package com.norrovel.dating.sign.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EmailAutoCompleteTextView;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.dialog.AccountInvalidDialog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 登录页面
 */
@BindLayoutById(layoutId = "activity_login_new")
public class LoginActivity extends ToolbarActivity {

    @BindViewById
    private RelativeLayout fl_top;
    @BindViewById
    private Button bt_login;
    @BindViewById
    private EditText et_password;
    @BindViewById(id = "et_user_name")
    private EmailAutoCompleteTextView et_username;
    @BindViewById
    private ImageView iv_username_clear;
    @BindViewById
    private ImageView iv_password_see;
    @BindViewById
    private TextView tv_error;
    @BindViewById
    private TextView welcome_tv;
    @BindViewById
    private TextView tv_forgot;

    /**
     * One progress dialog is shared by login and account reactivation; it is created in initUI and
     * set to null in onDestroy.
     */
    protected CustomProgressDialog loadingDialog;
    /**
     * Holds the most recent login request so onDestroy can cancel it; the reactivation request is
     * held only locally.
     */
    protected Call call;

    private boolean haveUserName = false;

    /**
     * Kept as a field while the location lookup is pending, and cleared in onDestroy.
     */
    protected LocationCustomManager.onLocationCustomManagerInterface mCallback;

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        // A boolean resource picks between two toolbar styles: a white bar with its own back icon,
        // title color and visible welcome text, or the default bar with a centered title.
        if (ViewUtils.getBoolean(R.bool.owd_app_sign_need_change_lib)) {
            mToolbar.setBackgroundColor(ViewUtils.getColor(R.color.white));
            setCenterTitleColor(R.color.color_sign_up_welcome);
            mToolbar.setNavigationIcon(R.drawable.tool_bar_back_newsign);
            getWindow().setBackgroundDrawableResource(R.color.white);
            welcome_tv.setVisibility(View.VISIBLE);
        } else {
            setCenterTitle(R.string.reactive_dialog_title);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes through onBackPressed, so it also opens Splash and logs
                // the back event.
                onBackPressed();
            }
        });
        showDivider(false);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this opens the Splash page and logs the event, for both
        // the system back key and the toolbar arrow.
        super.onBackPressed();
        openPage("Splash");
        AnalyticsHelper.logEvent("v_signin_click_back");
    }

    @Override
    protected void initUI() {
        AnalyticsHelper.logEvent("v_signin_show");
        initEditTextListener();
        fl_top.setVisibility(View.VISIBLE);
        et_username.setCanAutoComplete(true);
        setShowToolbar();
        tv_forgot.setPadding(0, ScreenUtils.dpToPx(20), 0, ScreenUtils.dpToPx(20));
        // resize the window whenever the soft keyboard is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // The button starts disabled and dimmed; the text watchers enable it once both fields hold
        // non-blank text.
        setCanLogin(false);
    }

    private void initEditTextListener() {
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    iv_username_clear.setVisibility(View.GONE);
                } else {
                    iv_username_clear.setVisibility(View.VISIBLE);
                    // Non-empty username text enables the button only when the trimmed password is
                    // also non-empty; emptying this field just hides the clear icon, and the clear
                    // icon's own handler is what disables the button.
                    setCanLogin(et_password.getText().toString().trim().length() > 0);
                }
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    iv_password_see.setVisibility(View.GONE);
                } else {
                    iv_password_see.setVisibility(View.VISIBLE);
                    // Mirrors the username watcher: the button is enabled only while the trimmed
                    // username is also non-empty.
                    setCanLogin(et_username.getText().toString().trim().length() > 0);
                }
            }
        });

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_DONE:
                        // Sending the keyboard's Go or Done through the button's click handler
                        // keeps one path for validation, analytics and the request. Returning true
                        // marks the action as consumed, and any other action falls through with
                        // false.
                        bt_login.callOnClick();
                        handle = true;
                        break;
                }
                return handle;
            }
        });

    }

    private void setCanLogin(boolean canLogin) {
        bt_login.setClickable(canLogin);
        // Clickable state and alpha change together, so a disabled button is drawn at half
        // opacity.
        bt_login.setAlpha(canLogin ? 1.0f : 0.5f);
    }

    @OnClickEvent(ids = {"iv_username_clear", "iv_password_see", "bt_login", "tv_forgot"})
    public void onClickEvent(View view) {
        // One fast-click guard covers all four views, so a rapid second tap on any of them is
        // ignored.
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_username_clear) {
            et_username.getText().clear();
            setCanLogin(false);
        } else if (id == R.id.iv_password_see) {
            // The eye icon's selected state is the toggle: selected shows the password as plain
            // text, and unselected masks it again.
            iv_password_see.setSelected(!iv_password_see.isSelected());
            if (iv_password_see.isSelected()) {
                et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            String password = et_password.getText().toString();
            // After switching the display mode, the cursor is placed at the end of the existing
            // text; this step is skipped for an empty field.
            if (!TextUtils.isEmpty(password)) {
                et_password.setSelection(password.length());
            }
        } else if (id == R.id.bt_login) {
            ScreenUtils.hideSoftKeyboardIfShow(LoginActivity.this);
            // INVISIBLE rather than GONE hides the old error but keeps its space in the layout, so
            // the form does not shift when validation shows a new error.
            tv_error.setVisibility(View.INVISIBLE);
            if (checkInput()) {
                httpLogin();
            }
            // The tap is logged whether or not validation passes.
            AnalyticsHelper.logEvent("sign_in_touch");
        } else if (id == R.id.tv_forgot) {
            AnalyticsHelper.logEvent("v_signin_click_forgotpassword");
            Bundle bundle = new Bundle();
            // This extra tells the forgot-password page that it was opened from sign-in.
            bundle.putString("EXTRA_RESET_PASSWORD_FORM", "EXTRA_FORGET_PASSWORD_FORM_SIGN_IN");
            openPage("ForgotPsw", bundle);
        }
    }

    /**
     * 校验输入内容
     */
    private boolean checkInput() {
        // Both values are trimmed before the checks, and the first failing check wins: empty
        // username, then empty password, then a password outside 6 to 30 characters inclusive. For
        // example, a trimmed password of 5 characters fails the minimum check, while one of 30
        // passes.
        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showError(R.string.tips_username_request);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showError(R.string.tips_password_request);
            return false;
        } else if (password.length() < 6) {
            showError(R.string.tips_password_less);
            return false;
        } else if (password.length() > 30) {
            showError(R.string.tips_password_too_long);
            return false;
        } else {
            return true;
        }
    }

    private void showError(String error) {
        tv_error.setText(error);
        tv_error.setVisibility(View.VISIBLE);
        // Every error also disables the login button, which stays disabled until a text change
        // lets a watcher enable it again.
        setCanLogin(false);
    }

    private void showError(int string_id) {
        showError(ViewUtils.getString(string_id));
    }

    private void httpLogin() {
        // The dialog is shown before the location lookup starts, so it covers both the GPS wait
        // and the login request.
        loadingDialog.show();
        // The values are read once and captured as finals, so edits made while the lookup and
        // request run do not change what is sent or cached.
        final String username = et_username.getText().toString().trim();
        final String password = et_password.getText().toString().trim();

        mCallback = new LocationCustomManager.onLocationCustomManagerInterface() {

            @Override
            public void onLocationCustomManagerCallBack(int resultCode, LocationBean data) {
                String gps_lat = "";
                String gps_lon = "";
                // Without location data the coordinates are sent as empty strings, and login goes
                // ahead anyway.
                if (data != null) {
                    gps_lat = data.getGps_latitude();
                    gps_lon = data.getGps_longitude();
                }
                // The request is created only inside the location callback, so login always waits
                // for getGPS to report. It is stored in call so that onDestroy can cancel it.
                call = RestClient.login(username, password, gps_lat, gps_lon);
                call.enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean userBean) {
                        // A null body leads to no action in this handler.
                        if (userBean != null) {
                            Flog.d("ErrorMsg", " login onSuccess real_username:" + userBean.getRealUsername() +
                                    " username:" + userBean.getUsername());
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("key_signin_click_signin", "success");
                            AnalyticsHelper.logEvent("v_signin_click_signin", map);
                            dismissDialog(loadingDialog);
                            setCanLogin(true);
                            // The password the user typed is set on the returned bean, and
                            // city_name is filled from the bean's city, before saveUser stores it.
                            userBean.setPassword(password);
                            userBean.setCity_name(userBean.getCity());
                            saveUser(userBean);
                            // The trimmed username and password are also written to ACache under
                            // fixed keys; onDestroy later overwrites the username entry.
                            ACache mACache = ACache.get(App.getInstance());
                            mACache.put("acache_user_name", username);
                            mACache.put("acache_pass_word", password);
                            // loginSuccess opens the main page and finishes this activity, and
                            // then the RestClient.login overload that takes a type string is
                            // called with the LOGIN value.
                            loginSuccess();
                            RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("key_signin_click_signin", "failed");
                        AnalyticsHelper.logEvent("v_signin_click_signin", map);

                        dismissDialog(loadingDialog);
                        // Error codes are compared as strings. The first two branches re-enable
                        // the button so the user can retry, the next two show
                        // AccountInvalidDialog, and any other code shows errmsg inline, which
                        // disables the button.
                        if ("107".equals(errorBean.getErrcode())) {
                            showDialogRestoreAccount(username, password);
                            setCanLogin(true);
                        } else if ("128".equals(errorBean.getErrcode())) {
                            //change username
                            String errMsg = errorBean.getErrmsg();
                            // The new username is taken from after the last colon of errmsg and
                            // trimmed, so "abc: alice" gives "alice". With no colon, lastIndexOf
                            // returns -1, the start index becomes 0 and the whole trimmed message
                            // is used.
                            final String newUserName = errMsg.substring(errMsg.lastIndexOf(":") + 1).trim();
                            showUsernameChangedDialog(newUserName);
                            setCanLogin(true);
                        } else if ("127".equals(errorBean.getErrcode())) {
                            showAccountErrorDialog(ViewUtils.getString(R.string.tips_account_error));
                        } else if ("150".equals(errorBean.getErrcode())) {
                            showAccountErrorDialog(errorBean.getErrmsg());
                        } else {
                            showError(errorBean.getErrmsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable t) {
                        super.onFailure(call, t);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("key_signin_click_signin", "failed");
                        AnalyticsHelper.logEvent("v_signin_click_signin", map);
                        dismissDialog(loadingDialog);
                        // A transport failure shows a toast instead of the inline error, so the
                        // button's enabled state is left as it was.
                        ToastUtils.textToast(R.string.request_failed);
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        // dismissDialog checks isShowing, so dismissing here after onSuccess,
                        // onError or onFailure has already done so has no further effect.
                        dismissDialog(loadingDialog);
                    }
                });
            }
        };

        new LocationCustomManager().getGPS(mCallback);
    }

    /**
     * Reactivate dialog
     */
    private void showDialogRestoreAccount(final String account, final String pass) {
        // Offers to re-enable the account with the credentials that just failed. The positive
        // button sends RestClient.enableAccount, and on success caches the credentials, saves the
        // user and follows the same loginSuccess path as a normal sign-in. The negative button's
        // handler does nothing itself.
        new CustomAlertDialog(mContext).builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.reactive_dialog_tips_account)
                .setTitle(R.string.reactive_dialog_title)
                .setPositiveButton(R.string.label_restore_reactive, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadingDialog.show();
                        // Cancelling the loading dialog aborts this request through the listener
                        // set below.
                        final Call enableCall = RestClient.enableAccount(account, pass);
                        enableCall.enqueue(new CustomCallBack<UserBean>() {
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
                                ToastUtils.textToast(R.string.http_tips_request_failed);
                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                super.onFinish(call);
                                loadingDialog.cancel();
                            }

                            @Override
                            public void onError(BaseBean baseBean) {
                                dismissDialog(loadingDialog);
                                // A server-side error is shown inline with a generic
                                // request-failed message, which also disables the login button.
                                showError(R.string.http_tips_request_failed);

                            }
                        });

                        // Set after enqueueing, this listener replaces any earlier cancel listener
                        // on the shared dialog and refers to this particular request.
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                enableCall.cancel();
                            }
                        });

                    }
                })
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }


    private void showUsernameChangedDialog(final String newUserName) {
        String title = ViewUtils.getString(R.string.change_username_title_when_not_logged);
        // The new name fills the format argument of the message string.
        String msg = ViewUtils.getString(R.string.tips_change_username_successful, newUserName);
        showUsernameChangedDialog(title, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener puts the new name in the username field with the cursor at its end,
                // and leaves the password field unchanged.
                et_username.setText(newUserName);
                et_username.setSelection(newUserName.length());
            }
        });
    }

    private void showAccountErrorDialog(String tips) {
        // The dialog is built only while the activity is not finished, because the reply that
        // triggers it arrives asynchronously.
        if (!isFinished()) {
            new AccountInvalidDialog(LoginActivity.this, tips).builder().show();
        }
    }

    protected void loginSuccess() {
        AnalyticsHelper.logEvent("sign_in_success");
        // A boolean resource decides whether the main page uses the pattern lock, and that flag is
        // passed along with the request to open it.
        boolean isAppSupportPatternLock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, true, isAppSupportPatternLock);
        // finish closes sign-in once the main page has been requested.
        finish();
    }


    protected void dismissDialog(CustomProgressDialog dialog) {
        // Null or already hidden dialogs are ignored, so callers may call this more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent login request is cancelled, if one was created; the location
        // callback reference is dropped further down.
        if (call != null) {
            call.cancel();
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
        // The cached username entry is overwritten with an empty string every time the activity is
        // destroyed, including after a successful login, while the cached password entry is left
        // as it is.
        ACache.get(mContext).put("acache_user_name","");
    }
}
