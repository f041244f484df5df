/*
 * Shows a screen where the user enters an account email or username and asks the server to send a
 * password reset. initUI reads the launch extras, sets up the input field and creates one loading
 * dialog that is reused for every request. The save button calls httpGetPassword, which sends
 * RestClient.forgotPassword. Its callback shows either a confirmation dialog or
 * SendPasswordSuccessfulActivity, and shows a top popup on network or server errors.
 * isBackToPatternPage, read from the intent, is shared by the confirmation handler, which logs out
 * first, and by back(), which reopens the lock-pattern page before finishing.
 */
package com.norrovel.dating.basic.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.facebook.login.LoginManager;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_forget_password")
public class ForgotPasswordActivity extends ToolbarActivity implements View.OnFocusChangeListener {

    @BindViewById
    private EditText etEmail;
    @BindViewById
    private ImageView ivClear;
    @BindViewById
    public TextView btnSave;

    /**
     * isBackToPatternPage comes from the intent. When it is true, the confirmation dialog's OK
     * logs the user out, and leaving the screen routes back to the lock-pattern page.
     */
    private boolean isNeedUserName, isBackToPatternPage;
    private String username;
    private String openFrom;
    private CustomProgressDialog loadingDialog;
    private SnackTopPopup popup = null;

    /**
     * Stays at -1 when the launch intent has no "feedback_topic" extra.
     */
    private int topic = -1;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The icon is fetched after setNavigationIcon so the tint applies to the icon just set.
        // SRC_IN replaces its colour but keeps its shape.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setCenterTitle(R.string.label_forgot_password_title);
    }

    @Override
    protected void initUI() {
        username = getIntent().getStringExtra("username");
        openFrom = getIntent().getStringExtra("extra_open_from");
        isNeedUserName = getIntent().getBooleanExtra("EXTRA_IS_NEED_SHOW_USERNAME", true);

        // This assignment makes the prefill block below skip, so the field starts empty and the
        // soft keyboard is shown.
        isNeedUserName = false;
        isBackToPatternPage = getIntent().getBooleanExtra("is_back_to_pattern_page", false);
        topic = getIntent().getIntExtra("feedback_topic", -1);
        // Created once here and reused by every httpGetPassword call, which shows it before
        // sending and dismisses it in each result callback.
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                if (!input.equals(input)) {
                    etEmail.setText(input);
                }

                // INVISIBLE rather than GONE keeps the clear icon's layout space, so the field
                // does not resize as text appears or disappears.
                if (input.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etEmail.setOnFocusChangeListener(this);
        if (isNeedUserName) {
            // The explicit "username" extra wins. Only when it is null or empty does the current
            // user's name fill the field, which needs App.getCurrentUser() to be non-null.
            etEmail.setText(TextUtils.isEmpty(username) ? App.getCurrentUser().getUsername() : username);
            etEmail.setSelection(etEmail.getText().length());
            etEmail.clearFocus();
        }

        // The keyboard opens only for an empty field. requestFocus then puts the cursor in the
        // field in both cases.
        if (TextUtils.isEmpty(etEmail.getText())) {
            ScreenUtils.showSoftKeyboard(mActivity);
        }
        etEmail.requestFocus();
    }

    @OnClickEvent(ids = {"ivClear"})
    public void clearEmailInpuit(View v) {
        etEmail.setText("");
    }

    @OnClickEvent(ids = {"btnSave"})
    public void savePassword(View v) {
        httpGetPassword();
    }

    @OnClickEvent(ids = {"btnFeedback"})
    public void openFeedback(final View view) {
        // The typed text is passed on as intent_username even when it is empty.
        String name = etEmail.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putInt("feedback_topic", 1);
        // Asks the feedback page for an email when no user is logged in or the logged-in user has
        // no username.
        bundle.putBoolean("is_email_requested",
                (App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsername())));
        bundle.putString("intent_username", name);
        openPage("Feedback", bundle);
    }

    private void httpGetPassword() {
        // Captured as final so onError judges the text that was actually sent, not later edits to
        // the field.
        final String email = etEmail.getText().toString();
        // Empty input only shows a toast: no request is made and no loading dialog appears.
        if (TextUtils.isEmpty(email)) {
            ToastUtils.textToast(R.string.tips_account_request);
        } else {
            ScreenUtils.hideSoftKeyboardIfShow(mActivity);
            loadingDialog.show();
            final Call call = RestClient.forgotPassword(email);
            call.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    loadingDialog.dismiss();
                    // The dialog is dismissed even while paused; only the follow-up UI is skipped
                    // once the activity has paused.
                    if (!isPause) {
                        // A boolean resource decides between the in-place dialog and opening a
                        // separate success screen.
                        boolean isShowDialog = ViewUtils.getBoolean(R.bool.app_show_send_password_successful_dialog);
                        if (isShowDialog) {
                            new CustomAlertDialog(mContext).builder()
                                    .setMsg(R.string.tips_email_reset_message)
                                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (isBackToPatternPage) {
                                                logout();
                                            }
                                            finish();
                                        }
                                    }).setCanceledOnTouchOutside(true)
                                    .show();
                        } else {
                            startActivity(new Intent(mContext,SendPasswordSuccessfulActivity.class));
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The base callback runs first, then the popup reports the failure as "network
                    // unavailable" below the toolbar.
                    super.onFailure(call, t);
                    loadingDialog.dismiss();
                    popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.network_unavailable));
                    popup.showAsDropDown(mToolbar);
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    loadingDialog.dismiss();
                    // Any server-side error is reported by showHttpError, judged from the text
                    // sent.
                    showHttpError(email);
                }
            });

            // The listener is set after enqueue, so cancelling the loading dialog, for example
            // with back, cancels this request.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    call.cancel();
                }
            });
        }
    }

    private void logout() {
        // A pending payment blocks the logout: a tip is shown and payment setup is restarted, and
        // the user stays signed in.
        PaymentService service = Utils.getPaymentService();
        if (service != null && service.isUnhandPayment()) {
            showPayingTipsDialog(R.string.tips_paying);
            service.startSetup();
        } else {
            //Clear All Filter
            CacheUtils.getInstance().clearFilterBean();

            // With no current user only the filter cache is cleared. Otherwise the user, stored
            // password, Facebook session and app login are all cleared.
            if (App.getCurrentUser() != null) {
                App.clearUser();
                ACache.get(getApplicationContext()).put("acache_pass_word", "");
                LoginManager.getInstance().logOut();//Log out facebook
                Utils.logout(mContext);
            }
        }
    }

    private void showPayingTipsDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setPositiveButton(R.string.label_ok, this).show();
    }

    private void showHttpError(String content) {
        if (!StringUtils.emailFormat(content)) {
            popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.tips_username_invalid));
            popup.showAsDropDown(mToolbar);
        } else {
            popup = new SnackTopPopup(ForgotPasswordActivity.this, getString(R.string.tips_email_invalid));
            popup.showAsDropDown(mToolbar);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.etEmail && hasFocus) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuper = false;

        int id = item.getItemId();
        // Returning true for the toolbar home button marks the item as handled after back() runs.
        if (id == android.R.id.home) {
            isSuper = true;
            back();
        } else {
            isSuper = super.onOptionsItemSelected(item);
        }
        return isSuper;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        if (isBackToPatternPage) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("open_validate_lock_from_disppatch", true);
            // REORDER_TO_FRONT brings an existing lock-pattern page forward instead of stacking a
            // new one. This activity still finishes below.
            openPage("ValidateLockPattern", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        ScreenUtils.hideSoftKeyboardIfShow(mActivity);
        finish();
    }
}
