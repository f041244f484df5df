/*
 * Runs a store purchase from the product query to granting gold. initUI binds the shared
 * GooglePlayServiceImpl with this activity as its listener, so it must run before init and
 * pay2Gold. The service reports products to onObtainInfoFinished and purchase outcomes to
 * onPlayFinished. pay2Gold checks held subscriptions and pending purchases, then reads the profile
 * from the server again before launching the purchase flow. The flow's result comes back through
 * onActivityResult to the service. onDestroy dismisses any loading dialog and releases the
 * service.
 */
package com.norrovel.dating.payment.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.ItemInfo;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * Base of the payment screens that buy through a PaymentService: init() queries the products,
 * setItemData gets them as plans (the longest first), a plan's click comes to pay2Gold, and a
 * purchase the server accepted makes the user gold and closes the screen. Subclasses supply the
 * views, show and hide the content while loading, and may take the service and its results over.
 */
public abstract class BasePaymentActivity extends ToolbarActivity implements PaymentServiceListener,
        NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {
    /**
     * Passed to launchPSPurchaseFlow; the result of that flow comes back to onActivityResult,
     * where the service handles it first.
     */
    private static final int ACITIVY_REQUEST_CODE = 806;

    /**
     * The service is held weakly, so every use goes through get().
     */
    protected WeakReference<PaymentService> mPaymentService;
    /**
     * Shared by pay2Gold and onPlayFinished. onPlayFinished cancels and nulls it on every result,
     * then may show a fresh one.
     */
    protected CustomProgressDialog mLoadingDialog;
    /** The single product a subclass sells, when it sells one. */
    protected String __mSKU;
    protected boolean isSpecialToolBar = false;

    protected abstract void showContent();

    protected abstract void hideContent();

    /**
     * The list arrives in the reverse of the service's sku order, because planItems prepends each
     * plan.
     */
    protected abstract void setItemData(List<ItemInfo> data);

    protected abstract NetworkRequestView getRequestView();

    @Override
    protected void initUI() {
        // The service comes from a shared getInstance, and this activity becomes its listener each
        // time the screen is built.
        mPaymentService = new WeakReference<PaymentService>(GooglePlayServiceImpl.getInstance(App.getInstance()));
        mPaymentService.get().setServiceListener(this);
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_title);
    }

    /**
     * Shows the loading state and starts the service's product query.
     */
    protected void init() {
        // Without a request view the content is not hidden and no reload hook is set, but the
        // query still starts.
        NetworkRequestView requestView = getRequestView();
        if (requestView != null) {
            hideContent();
            requestView.setReloadOnClickListener(this);
            requestView.startAnimation();
        }
        // Results arrive later, in onObtainInfoFinished.
        mPaymentService.get().startSetup();
    }

    /**
     * A reload tap restarts the same setup, and its result goes back to onObtainInfoFinished.
     */
    @Override
    public void onClickListener() {
        getRequestView().startAnimation();
        mPaymentService.get().startSetup();
    }

    @Override
    public void onObtainInfoFinished(Object obj) {
        PaymentInfo info = (PaymentInfo) obj;
        // Only results with paymentStyle 0 are handled here; others are ignored.
        if (info.paymentStyle != 0) {
            return;
        }
        // Only status 11005 produces plans. Any other status, or an empty plan list, goes to the
        // error view.
        List<ItemInfo> items = info.resultStatus == 11005 ? planItems((Inventory) info.obj) : null;
        if (items != null && items.size() > 0) {
            setItemData(items);
            showContent();
        } else if (getRequestView() != null) {
            // The result's own message is preferred, with the generic failure text as the
            // fallback.
            if (!TextUtils.isEmpty(info.msg)) {
                getRequestView().showErrorText(info.msg);
            } else {
                getRequestView().showErrorText(R.string.request_failed);
            }
            getRequestView().loadFailed();
        }
    }

    /**
     * The plans the store has details for. A plan's months are the number in its product id
     * ("gold_3_months"); its saving is measured against the monthly price of the first plan.
     */
    private List<ItemInfo> planItems(Inventory inv) {
        // For example, suppose skus are "gold_1_month" at $9.99 and "gold_3_months" at $24.99, and
        // findPrice yields those numbers. The first plan gives perMonth 9.99 and becomes the base
        // with no saving. The second gives 24.99/3 = 8.33, and save = (int)(100*1.66/9.99) = 16,
        // so its saveStr is "16%". The returned list is [3-month, 1-month].
        List<ItemInfo> items = new ArrayList<>();
        ArrayList<String> skus = ((GooglePlayServiceImpl) mPaymentService.get()).getSkus();
        // -1 marks that no base exists yet. The first sku that has store details becomes the base,
        // and skipped skus never count.
        float basePerMonth = -1f;
        for (int i = 0; i < skus.size(); i++) {
            SkuDetails details = inv.getSkuDetails(skus.get(i));
            // A sku without details is skipped but i still advances, so item.index stays the sku's
            // position in getSkus, which pay2Gold relies on.
            if (details == null) {
                continue;
            }
            ItemInfo item = new ItemInfo();
            item.index = i;
            // The "subs" type is matched case-insensitively.
            item.isSub = "subs".equalsIgnoreCase(details.getType());
            item.month = skuNumber(skus.get(i));
            item.price = details.getPrice();
            item.num = GooglePlayServiceImpl.findPrice2(item.price);
            float total = Float.parseFloat(GooglePlayServiceImpl.findPrice(item.price));
            // A plan whose id holds no month number (month 0) treats its whole price as the
            // monthly price.
            float perMonth = item.month > 0 ? total / item.month : total;
            // Removing the number leaves the currency marks, so "$24.99" gives "$". The pattern
            // also accepts one thousands comma, as in "1,234.50".
            String sign = item.price.replaceAll("\\d+,?\\d*\\.?\\d*", "");
            // Locale.US forces a dot decimal, giving for example "$8.33".
            item.avgStr = sign + String.format(Locale.US, "%.2f", perMonth);
            // A one-month plan uses the singular string; every other count uses the plural one.
            item.btnStr = String.format(getString(item.month == 1 ? R.string.payment_item_one_month_taurs
                    : R.string.payment_item_taurs), item.month);
            item.detailStr = String.format(getString(R.string.paymenm_item_detail), item.price);
            item.saveStr = "";
            // Plans that are not cheaper per month than the base keep an empty saveStr.
            if (basePerMonth < 0) {
                basePerMonth = perMonth;
            } else if (perMonth < basePerMonth) {
                // The cast truncates, so a saving of 16.6 percent shows as 16.
                int save = (int) (100 * (basePerMonth - perMonth) / basePerMonth);
                item.saveStr = getString(R.string.payment_save) + " " + save + "%";
            }
            // Prepending reverses the order, so the last sku with details comes first.
            items.add(0, item);
        }
        return items;
    }

    /**
     * Reads the part after the first underscore: "gold_3_months" gives 3, while "gold" or "gold_x"
     * gives 0.
     */
    private static int skuNumber(String sku) {
        String[] parts = sku.split("_");
        try {
            return parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The payload a purchase of plan index carries.
     */
    protected String payJsonInfo(int index) {
        // Serializes the current username and the plan index as JSON for the purchase payload.
        IABExtraData extraData = new IABExtraData();
        extraData.username = getCurrentUser().getUsername();
        extraData.index = index;
        return JSON.toJSONString(extraData);
    }

    /**
     * Buys plan index (-1: the single product __mSKU). Refused while another account's
     * subscription is held or a purchase of this one waits for the server; a user the server
     * already reports gold is made gold without buying.
     */
    protected void pay2Gold(int index, final boolean isSub) {
        // Nothing happens unless the held service is a GooglePlayServiceImpl; a cleared reference
        // also ends here.
        if (!(mPaymentService.get() instanceof GooglePlayServiceImpl)) {
            return;
        }
        final GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService.get();
        // An index of -1 looks up __mSKU in the sku list, and indexOf yields -1 when it is absent.
        final int skuIndex = index < 0 ? googlePlayService.getSkus().indexOf(__mSKU) : index;
        // Another account's subscription blocks subscription purchases only.
        if (isSub && googlePlayService.mOtherSubPurchase != null) {
            show1BtnDialog(getString(R.string.payment_own_this_item));
            return;
        }
        // While purchases are pending, each one is sent to confirmFromMasonServer again and no new
        // purchase starts.
        if (googlePlayService.isUnhandPurchases()) {
            show1BtnDialog(getString(R.string.payment_has_charged_wait_all_ok));
            for (Purchase p : googlePlayService.getUnhandlePurchases()) {
                googlePlayService.confirmFromMasonServer(p);
            }
            return;
        }
        // The dialog is built lazily and reused across calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        }
        mLoadingDialog.show();
        // The profile is read again, so a user the server already marks gold is not charged a
        // second time.
        RestClient.getUserProfile(getCurrentUser().getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                // A response arriving after the screen has finished is dropped.
                if (isFinished()) {
                    return;
                }
                // The fetched profile is stored on the current user whichever branch follows.
                getCurrentUser().setComplete_profile_info(userProfileBean);
                if (userProfileBean.getStatus() != null && userProfileBean.getStatus().isGolden()) {
                    Utils.cancelDialog(mLoadingDialog);
                    ToastUtils.textToast(App.getInstance(), R.string.payment_own_this_item);
                    update2Gold();
                    finish();
                } else {
                    // The purchase type is 2 for a subscription and 1 otherwise. The loading
                    // dialog stays up until onPlayFinished cancels it.
                    googlePlayService.launchPSPurchaseFlow(BasePaymentActivity.this, skuIndex, isSub ? 2 : 1,
                            ACITIVY_REQUEST_CODE, payJsonInfo(skuIndex));
                }
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                // A network failure and a server error both close the dialog and show the same
                // failure toast.
                super.onFailure(call, t);
                Utils.cancelDialog(mLoadingDialog);
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
            }

            @Override
            public void onError(BaseBean errorBean) {
                Utils.cancelDialog(mLoadingDialog);
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
            }
        });
    }

    private void show1BtnDialog(String content) {
        CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
        dialog.setMsg(content).setPositiveButton(R.string.payment_button_ok, this).show();
    }

    @Override
    public void onPlayFinished(Object obj) {
        PaymentInfo info = (PaymentInfo) obj;
        // Every outcome first closes the current loading dialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
        switch (info.resultStatus) {
            // Status 10000 shows a fresh loading dialog and leaves the screen open.
            case 10000:
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                mLoadingDialog.show();
                break;
            // Status -1005 only closes the dialog, with no toast.
            case -1005:
                break;
            // Statuses 10006 and 11007 grant gold and report an af_purchase event with the
            // purchase's price, type and sku, always in USD, then close the screen.
            case 10006:
            case 11007:
                update2Gold();
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_revenue", info.price);
                eventValue.put("af_content_type", info.itemType);
                eventValue.put("af_content_id", info.sku);
                eventValue.put("af_currency", "USD");
                AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
                finish();
                break;
            // Any other status shows the failure toast and keeps the screen open.
            default:
                ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
                break;
        }
    }

    protected void update2Gold() {
        // Sets isGuest to 0 and persists the user, then posts a UserGoldServiceEvent with isGold
        // true.
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing or cleared service falls through to the default handling.
        PaymentService service = mPaymentService == null ? null : mPaymentService.get();
        // The service gets the result first; only results it does not handle reach super.
        if (service == null || !service.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mPaymentService != null && mPaymentService.get() != null) {
            // The service is released before the activity's own teardown runs.
            mPaymentService.get().release();
        }
        super.onDestroy();
    }
}
