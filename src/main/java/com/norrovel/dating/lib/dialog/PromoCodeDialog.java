/*
 * Dialog where the user types a promo code and redeems it through RestClient.redeemedPromoCode.
 * The constructor builds the whole view, so the dialog is usable as soon as it is created. Tapping
 * btnAlertDialogNegative hides the keyboard and trims the input. Empty input gets an invalid-code
 * toast; otherwise a CustomProgressDialog is shown while the request runs. The callback toasts and
 * posts RedeemedPromoCodeSuccessEvent on a result of 1, toasts the server message on error, and
 * shows a network tip then closes on failure. The overridden dismiss closes the soft keyboard
 * first.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.RedeemedPromoCodeSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import retrofit2.Call;

public class PromoCodeDialog extends Dialog implements View.OnClickListener, ActivityIntentConfig {

    private Context mContext;
    private TextView tv_title;
    private Button btnAlertDialogNegative;
    private EditText mEtPromoCode;
    /**
     * Created once in initView and reused across requests. It is shown before each call and hidden
     * in onFinish through dismissLoading.
     */
    private CustomProgressDialog mCustomProgressDialog;


    public PromoCodeDialog(@NonNull Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater inf = LayoutInflater.from(mContext);
        View layout = inf.inflate(R.layout.dialog_promo_code, null);
        setContentView(layout);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Example: a 1080-pixel-wide screen gives a width of (int)(1080 * 0.8) = 864 pixels.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度为屏幕宽度80%
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);

        tv_title = (TextView) findViewById(R.id.tv_title);
        btnAlertDialogNegative = (Button) findViewById(R.id.btnAlertDialogNegative);

        mEtPromoCode = (EditText) findViewById(R.id.etPromoCode);

        // Gives the code field focus so the user can type straight away.
        mEtPromoCode.requestFocus();
        mEtPromoCode.setFocusable(true);
        mEtPromoCode.setFocusableInTouchMode(true);


        btnAlertDialogNegative.setOnClickListener(this);

        this.mCustomProgressDialog = new CustomProgressDialog(this.mContext);


    }

    private void dismissLoading() {
        if (null != this.mCustomProgressDialog && this.mCustomProgressDialog.isShowing()) {
            this.mCustomProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        // Drops taps that come too quickly, so one tap sends at most one redeem request.
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.btnAlertDialogNegative) {
            try {
                // The Activity cast throws when the Context is not an Activity. The exception is
                // caught so the redemption still goes ahead.
                ScreenUtils.hideSoftKeyboardIfShow((Activity) mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Trimming makes whitespace-only input empty. For example, "  " becomes "" and gets
            // the invalid-code toast instead of a request.
            String promoCode = mEtPromoCode.getText().toString().trim();
            if (!TextUtils.isEmpty(promoCode)) {
                Call<RedeemedPromoCodeBean> mReportCall = RestClient.redeemedPromoCode(promoCode);
                if (null != mCustomProgressDialog) {
                    this.mCustomProgressDialog.show();
                }
                mReportCall.enqueue(new CustomCallBack<RedeemedPromoCodeBean>() {
                    @Override
                    public void onSuccess(Call<RedeemedPromoCodeBean> call, RedeemedPromoCodeBean response) {
                        // Only a result of 1 counts as success. Any other value keeps the dialog
                        // open, and nothing here shows a message for it.
                        if (response.getResults() == 1) {
                            ToastUtils.textToast(ViewUtils.getString(R.string.redeemed_promo_code_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                            EventUtils.post(new RedeemedPromoCodeSuccessEvent());
                            PromoCodeDialog.this.dismiss();
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }

                    @Override
                    public void onFailure(Call<RedeemedPromoCodeBean> call, Throwable t) {
                        // The base failure handling runs first, then the network tip, then the
                        // dialog closes.
                        super.onFailure(call, t);
                        PromoCodeDialog.this.showNetWorkTip();
                        PromoCodeDialog.this.dismiss();
                    }

                    @Override
                    public void onFinish(Call<RedeemedPromoCodeBean> call) {
                        super.onFinish(call);
                        // dismissLoading checks isShowing, so calling it when the spinner is
                        // already gone has no effect.
                        PromoCodeDialog.this.dismissLoading();
                    }
                });
            } else {
                ToastUtils.textToast(mContext.getString(R.string.promocode_invalid));
            }
        }
    }

    private void showNetWorkTip() {
        // Picks one of two one-time toasts depending on whether a network is available.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the dialog's window and decor view
        // still exist.
        this.closeKeyBoard();
        super.dismiss();
    }

    public void closeKeyBoard() {
        // getWindow and the decor view can be null. peekDecorView returns the existing decor
        // without creating one.
        if (getWindow() != null) {
            View view = getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputmanger != null) {
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Also hides the keyboard whenever the dialog loses window focus, for example when another
        // window comes in front of it.
        if(!hasFocus){
            closeKeyBoard();
        }
    }
}
