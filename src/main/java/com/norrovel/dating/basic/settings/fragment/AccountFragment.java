/*
 * Lets the user either put the account on hold or delete it, after re-entering the password. A
 * picker from MustacheManager sets isDeleteAccount and shows or hides the leaving-reason list and
 * comment box, and the reason adapter records the chosen reason text and a numeric code. doConfirm
 * checks the password length and, for deletion, that a reason was picked. It then goes through
 * checkGoogleRecurringStatus, which may warn about an auto-renewing subscription, to
 * showConfirmDialog, whose positive button calls disableAccount. Success shows a thank-you dialog
 * whose OK button logs the user out.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.settings.adapter.LivingReasonAdapter;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.EditTextWithScrollView;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.BeautyEditText;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;

/**
 * 账号操作页面
 */
public class AccountFragment extends BaseFragment {

    @BindViewById
    private BeautyEditText betPassword;

    @BindViewById
    private Button btnConfirm;

    @BindViewById
    private EditTextWithScrollView etComments;

    @BindViewById
    private EditText etHideFocus;

    @BindViewById
    private ThemeImageView ivClearPassword;

    @BindViewById
    private ThemeImageView ivSeeLoginPd;

    @BindViewById
    private LinearLayout lnlLeavingReason;

    @BindViewById
    private LinearLayout lnlComment;

    @BindViewById
    private ListView lvLivingReason;

    @BindViewById
    private TextView tvAction;

    @BindViewById
    private TextView tvPrompt;

    /**
     * True while the password is shown as plain text; flipped by the eye icon.
     */
    private boolean isShowPassword;
    /**
     * Set by the account-operation picker; decides whether confirming needs a leaving reason, and
     * is sent as the delete flag.
     */
    private boolean isDeleteAccount = false;
    /**
     * Set once any leaving reason is tapped; doConfirm refuses a deletion until it is true.
     */
    private boolean hasSelectOption = false;
    /**
     * Reason code and text sent with the request; clearLeavingReason empties both when hold is
     * picked.
     */
    private String livingCode = "";
    private String livingReason = "";

    private LivingReasonAdapter livingReasonAdapter;

    private OnPageChangeListener mListener;

    private Call disableAccountCall;

    private MustacheManager mustacheManager = MustacheManager.getInstance();

    public void setListener(OnPageChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_account, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Resets the picker kept by MustacheManager to the key "0" each time the view is built, so
        // the label shown next is that default and not a choice left from an earlier visit.
        mustacheManager.getDisableAccount().selected = "0";
        tvAction.setText(mustacheManager.getDisableAccount().getData());

        betPassword.setOnTextChangedListener(new BeautyEditText.onTextChangedListener() {
            @Override
            public void onTextChanged() {
                String s = betPassword.getText();
                // The clear icon becomes INVISIBLE rather than GONE when the field is empty, so it
                // keeps its space and the row does not shift.
                ivClearPassword.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        livingReasonAdapter = new LivingReasonAdapter(mContext);
        livingReasonAdapter.setListener(new LivingReasonAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index, String content) {
                // Moves focus to a hidden field so the password or comment box loses focus when a
                // reason is tapped.
                etHideFocus.requestFocus();
                hasSelectOption = true;
                livingReason = content;
                // The code is 2 raised to the option index, formatted from a double: index 0 gives
                // "1.0" and index 3 gives "8.0".
                livingCode = Math.pow(2.0, index) + "";
                // Picking the first option may also offer the rate-us dialog, when RateUsUtil
                // allows it.
                if (index == 0 && RateUsUtil.shouldShow(mContext)) {
                    RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.tips_rate_us_for_match));
                }
            }
        });
        lvLivingReason.setAdapter(livingReasonAdapter);
        lvLivingReason.setFocusable(false);

    }

    /**
     * Dispatches the page's buttons by view id; taps are ignored when the fragment has no activity
     * or ViewUtils.isFastClick() reports true.
     */
    @OnClickEvent(ids = {"tvAction", "btnForgotPassword", "btnConfirm", "btnCancel", "ivClearPassword", "ivSeeLoginPd"})
    public void onClickEvent(View v) {
        if (mActivity != null && !ViewUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.tvAction) {
                changeAccount();
            } else if (id == R.id.btnForgotPassword) {
                // Focus moves off the password box before the forgot-password page opens, and that
                // page gets the current username in its bundle.
                etHideFocus.requestFocus();
                Bundle bundle = new Bundle();
                bundle.putString("username", App.getCurrentUser().getUsername());
                openPage("ForgotPsw", bundle);
            } else if (id == R.id.btnConfirm) {
                doConfirm();
            } else if (id == R.id.btnCancel) {
                // Cancel hands navigation back to the host, so setListener must have been called
                // first.
                mListener.backClick();
            } else if (id == R.id.ivClearPassword) {
                betPassword.setText("");
            } else if (id == R.id.ivSeeLoginPd) {
                if (isShowPassword) {
                    ivSeeLoginPd.setSelected(false);
                    betPassword.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShowPassword = false;
                } else {
                    ivSeeLoginPd.setSelected(true);
                    betPassword.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShowPassword = true;
                }
                // After masking is switched on or off, the cursor is put at the end of the text.
                betPassword.getEditText().setSelection(betPassword.getEditText().getText().length());
            }
        }
    }

    /**
     * Opens the account-operation picker; its callback, not this method, switches the page between
     * hold and delete modes.
     */
    private void changeAccount() {
        mustacheManager.getDisableAccount().showDataPickDialog(getFragmentManager(),
                R.string.label_account_operate, false,
                new OnMustacheDataPickedListener() {
                    @Override
                    public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet,
                                                     String selectKeys, String selectValues, int selectKeysTotal) {
                        // The picked key is stored back on the picker, and isDelete on that key
                        // decides between hold and deletion.
                        mustacheManager.getDisableAccount().selected = selectKeys;
                        tvAction.setText(selectValues);
                        if (!mustacheManager.getDisableAccount().isDelete(selectKeys)) {
                            isDeleteAccount = false;
                            // Leaving deletion mode empties the reason text, the code and the
                            // adapter's selection, so no reason is sent with a hold request.
                            clearLeavingReason();
                            tvPrompt.setText(ViewUtils.getString(R.string.summary_hold_account));
                            lnlLeavingReason.setVisibility(View.GONE);
                            lnlComment.setVisibility(View.GONE);
                        } else {
                            isDeleteAccount = true;
                            tvPrompt.setText(ViewUtils.getString(R.string.summary_delete_account));
                            lnlLeavingReason.setVisibility(View.VISIBLE);
                            lnlComment.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void back() {
                    }
                }, false, true);
    }

    private void clearLeavingReason() {
        livingReasonAdapter.clearSelection();
        livingReason = "";
        livingCode = "";
    }

    private void doConfirm() {
        // Both modes need a password of at least 6 characters; for example "abc12" is rejected
        // with a toast before the mode is checked.
        if (!TextUtils.isEmpty(betPassword.getContent()) && betPassword.getContent().length() >= 6) {
            // A deletion needs a picked reason and then goes through the subscription check; a
            // hold goes straight to a confirm dialog with a disable button.
            if (isDeleteAccount) {
                if (!hasSelectOption) {
                    ToastUtils.textToast(mContext, R.string.tips_leaving_reason_request);
                } else {
                    checkGoogleRecurringStatus();
                }
            } else {
                showConfirmDialog(ViewUtils.getString(R.string.confirm_dialog_title),
                        ViewUtils.getString(R.string.label_disable));
            }

        } else {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
        }
    }

    /**
     * Last step for both modes: the negative button only dismisses, and only the positive button
     * starts disableAccount.
     */
    public void showConfirmDialog(String title, String btnStr) {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
        confirmDialog.builder()
                .setTitle(title)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(btnStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cached username is cleared before the request, so it stays cleared
                        // even if the request then fails.
                        confirmDialog.dismiss();
                        ACache.get(App.getInstance()).put("acache_user_name", "");
                        disableAccount();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .show();
    }

    public void disableAccount() {
        PaymentService service = Utils.getPaymentService();
        // With an unhandled payment pending, the request is not sent; a notice is shown and the
        // payment service's setup is started instead.
        if(service != null && service.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            service.startSetup();
        } else {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            // Sends the password typed on this page, the comment text, the mode flag and the
            // reason and code, which are empty strings in hold mode.
            disableAccountCall = RestClient.disableAccount(betPassword.getContent(),
                    FirebaseInstanceId.getInstance().getToken(), App.getCurrentUser().getUsr_id()+"",
                    etComments.getText().toString(), isDeleteAccount, livingReason, livingCode);
            disableAccountCall.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    showThankDialog();
                    // The cached password is cleared only once the server accepts the request.
                    ACache.get(FacebookSdk.getApplicationContext()).put("acache_pass_word", "");
                }

                @Override
                public void onError(BaseBean errorBean) {
                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                }

                @Override
                public void onFinish(Call call) {
                    super.onFinish(call);
                    // The progress dialog is dismissed here rather than in onSuccess or onError.
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Shows a single-message dialog whose OK button gets this fragment as its click handler.
     */
    private void show1BtnDialog(int content) {
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this).show();
    }

    private void showThankDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true);
        // The title is chosen by comparing the action label's current text with the hold label, so
        // it follows whatever the picker last displayed.
        if (tvAction.getText().equals(ViewUtils.getString(R.string.label_hold_account))) {
            dialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        } else {
            dialog.setTitle(ViewUtils.getString(R.string.tips_delete_account_successful));
        }
        dialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel()
                + ViewUtils.getString(R.string.tips_confirm_account_delete))
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the thank-you dialog logs the user out.
                        Utils.logout(mContext);
                    }
                }).setCanceledOnTouchOutside(true).show();
    }

    /**
     * Repeats the pending-payment check before deciding whether to query the store subscription
     * status.
     */
    public void checkGoogleRecurringStatus() {
        PaymentService service = Utils.getPaymentService();
        if(service != null && service.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            service.startSetup();
        } else {
            // Only a golden user deleting the account triggers the auto-renewal lookup; any other
            // case opens the deletion confirmation directly.
            if (!isDeleteAccount || !getUser().isGolden()) {
                String title = ViewUtils.getString(R.string.Confirm_Deletion);
                String btnStr = ViewUtils.getString(R.string.btn_delete);
                showConfirmDialog(title, btnStr);
            } else {
                final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                dialog.show();
                // The app's package name is both the query for the subscription status and the id
                // in the store links below.
                final String packageName = App.getInstance().getPackageName();
                HttpApiClient.checkGoogleRecurringStatus(packageName)
                        .enqueue(new CustomCallBack<AutoRenewalStatusBean>() {
                            @Override
                            public void onSuccess(Call<AutoRenewalStatusBean> call, AutoRenewalStatusBean languageBeanBaseBean) {
                                // The progress dialog closes before any follow-up dialog is shown.
                                dialog.cancel();
                                // A value above 0 first shows a notice with a store link, and its
                                // OK button then opens the deletion confirmation; 0 or less opens
                                // the confirmation at once.
                                if (languageBeanBaseBean.autorenewing > 0) {
                                    final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                                    MasonClickableSpan clickableSpan = new MasonClickableSpan(ViewUtils.getColor(
                                            R.color.text_theme), false, new MasonClickableSpan.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tries the market: scheme first; if starting that
                                            // throws, for example when no app handles it, the
                                            // https store page is opened instead.
                                            try {
                                                String url = "market://details?id=" + packageName;
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                String url = "https://play.google.com/store/apps/details?id=" + packageName;
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    String tipStr = ViewUtils.getString(R.string.tips_payment_auto_renewed);
                                    String indexStr = ViewUtils.getString(R.string.label_google_play_store);
                                    confirmDialog.builder()
                                            .setMsg(MasonClickableSpan.getSpannableString(tipStr, indexStr, clickableSpan))
                                            .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    confirmDialog.dismiss();
                                                    String title = ViewUtils.getString(R.string.Confirm_Deletion);
                                                    String btnStr = ViewUtils.getString(R.string.btn_delete);
                                                    showConfirmDialog(title, btnStr);
                                                }
                                            }).show();
                                } else {
                                    String title = ViewUtils.getString(R.string.Confirm_Deletion);
                                    String btnStr = ViewUtils.getString(R.string.btn_delete);
                                    showConfirmDialog(title, btnStr);
                                }
                            }
                            @Override
                            public void onError(BaseBean errorBean) {
                                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                // On an error response the server's message is toasted and the
                                // progress dialog closed; no confirmation follows, so the deletion
                                // stops here.
                                dialog.cancel();
                            }
                        });
            }
        }
    }
}
