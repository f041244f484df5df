/*
 * Offers two account actions: tvConfirm puts the account on hold through the disable-account
 * request, and tvDeleteAccount opens SettingDeleteAccountActivity instead. disableAccount first
 * asks the payment service about an unhandled payment and stops with a notice if there is one.
 * Otherwise it sends the request with the current user's stored password, a Firebase push token
 * and the user id, showing a progress dialog while it runs. Success shows a thank-you dialog whose
 * OK button logs the user out.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.FacebookSdk;
import com.google.firebase.iid.FirebaseInstanceId;

import retrofit2.Call;

/**
 * 账号选择
 */
public class AccountChangeFragment extends BaseFragment {

    @BindViewById
    private TextView tvConfirm;

    @BindViewById
    private TextView tvDeleteAccount;

    private Call disableAccountCall;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_change, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

    }

    @OnClickEvent(ids = {"tvConfirm", "tvDeleteAccount"})
    public void onClickEvent(View v) {
        if (mActivity != null && !ViewUtils.isFastClick()) {
            int id = v.getId();
            if (id == R.id.tvConfirm) {
                // The cached username is cleared before the request is sent, so it stays cleared
                // whether or not the request later succeeds.
                ACache.get(App.getInstance()).put("acache_user_name", "");
                disableAccount();
            } else if (id == R.id.tvDeleteAccount) {
                Intent intent = new Intent(mActivity, SettingDeleteAccountActivity.class);
                startActivity(intent);
            }
        }
    }

    public void disableAccount() {
        PaymentService service = Utils.getPaymentService();
        // A pending payment blocks the request: the user gets a one-button notice and the payment
        // service's setup is started instead.
        if(service != null && service.isUnhandPayment()) {
            show1BtnDialog(R.string.tips_paying);
            service.startSetup();
        } else {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();
            // The fixed trailing arguments send an empty comment, false in the slot where the
            // delete flag goes, and an empty leaving reason and code, so only a hold is requested.
            disableAccountCall = RestClient.disableAccount(App.getCurrentUser().getPassword(),
                    FirebaseInstanceId.getInstance().getToken(), App.getCurrentUser().getUsr_id()+"", "", false,"", "");
            disableAccountCall.enqueue(new CustomCallBack() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    showThankDialog();
                    // The cached password is cleared only once the server has accepted the
                    // request.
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
                    // The progress dialog is closed here in onFinish rather than in onSuccess or
                    // onError, so neither outcome branch has to dismiss it.
                    super.onFinish(call);
                    dialog.cancel();
                }
            });
        }
    }

    private void show1BtnDialog(int content) {
        // Shows a single-message dialog and passes this fragment as the OK button's click handler.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this).show();
    }

    private void showThankDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true);
        dialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        // The message joins two localized strings around the app label, and the OK button logs the
        // user out to end the session after the hold.
        dialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel()
                + ViewUtils.getString(R.string.tips_confirm_account_delete))
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.logout(mContext);
                    }
                }).setCanceledOnTouchOutside(true).show();
    }
}
