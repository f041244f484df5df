/*
 * Runs a Google Play purchase of the google_play_skus_5_days SKU with no visible screen. initUI
 * hides the toolbar, makes the window transparent, shows a progress dialog and calls init(). The
 * service reports back to this activity through onObtainInfoFinished and onPlayFinished, whose
 * status codes decide whether to upgrade the user, retry setup, start payment or finish. The
 * content and item-data hooks do nothing here, and there is no request view.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@BindLayoutById(layoutId = "activity_transparent_payment")
public class TransparentPaymentActivity extends BasePaymentActivity {
    @Override
    protected void showContent() {

    }

    @Override
    protected void hideContent() {

    }

    @Override
    protected void setItemData(List<ItemInfo> data) {

    }

    @Override
    protected NetworkRequestView getRequestView() {
        return null;
    }

    @Override
    protected void initUI() {
        __mSKU = getString(R.string.google_play_skus_5_days);
        // The service is built with the application context and held through a WeakReference. This
        // activity is registered as its listener.
        mPaymentService = new WeakReference<>(GooglePlayServiceImpl.getInstanceBySKU(App.getInstance(), __mSKU));
        mPaymentService.get().setServiceListener(this);
        // The toolbar container comes from the shared lib layout, which is why the lib R is used
        // here.
        findViewById(com.norrovel.dating.lib.R.id.tool_bar_container).setVisibility(View.GONE);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.show();
        init();
    }

    @Override
    public void finish() {
        // Every exit path in the callbacks calls finish, so the service is released on each of
        // them.
        mPaymentService.get().release();
        super.finish();
    }

    @Override
    public void onPlayFinished(Object obj) {
        Log.e("google service", "onPlayFinished: "+obj);
        final PaymentInfo result = (PaymentInfo) obj;
        // Status -1005 closes the dialog and finishes silently. 10006 and 11007 upgrade the user,
        // log an af_purchase event and finish. 10000 leaves the dialog and activity as they are.
        // Any other status finishes and shows a failure toast.
        switch (result.resultStatus) {
            case -1005:
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                finish();
                break;
            case 10006:
            case 11007:
                update2Gold();
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", result.price);
                eventValue.put("af_content_type", result.itemType);
                eventValue.put("af_content_id", result.sku);
                // The currency is always reported as "USD", whatever the result.
                eventValue.put("af_currency","USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                finish();
                break;
            case 10000:
                break;
            default:
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                    mLoadingDialog = null;
                }
                finish();
                // The toast uses the application instance rather than this activity, which has
                // just been told to finish.
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
        }
    }

    @Override
    public void onObtainInfoFinished(Object obj) {
        PaymentInfo result;
        result = (PaymentInfo) obj;
        // For 11005 the service setup is started again if isUnhandPurchases is true; otherwise
        // pay2Gold(-1, false) is called. Every other status closes the dialog, finishes and shows
        // a failure toast.
        switch (result.resultStatus) {
            case 11005:
                GooglePlayServiceImpl googlePlayService= (GooglePlayServiceImpl) mPaymentService.get();
                if (googlePlayService.isUnhandPurchases()) {
                    googlePlayService.startSetup();
                } else {
                    pay2Gold(-1, false);
                }
                break;
            default:
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
                finish();
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
        }
    }
}
