/*
 * Shows up to three Google Play plans (6, 3 and 1 month), loads their prices, and starts a
 * purchase when a plan is tapped. initUI either redirects to a web upgrade page or registers the
 * activity as listener of the GooglePlayServiceImpl singleton, tags the three tiles 2, 1 and 0 and
 * starts setup behind a loading view. The service answers through onObtainInfoFinished, which
 * passes the inventory to setGoogleInfo to fill in prices and savings. A tap goes through onClick
 * to pay2Gold, which checks existing purchases, refreshes the profile and launches the purchase
 * flow. onActivityResult hands billing results back to the service, onPlayFinished upgrades the
 * user or reports failure, and onDestroy releases the service.
 */
package com.norrovel.dating.payment.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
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
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.PaymentInfo;
import com.norrovel.dating.payment.service.GooglePlayServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment")
public class PaymentActivityAries extends ToolbarActivity implements
        PaymentServiceListener, NetworkRequestView.ReloadOnClickListener, ActivityIntentConfig {
    /**
     * Request code passed to launchPSPurchaseFlow; the billing result returns with it through
     * onActivityResult to handleActivityResult.
     */
    private static final int ACITIVY_REQUEST_CODE = 806;

    @BindViewById(id = "payment_item_one")
    private View mItemOneContainer = null;
    @BindViewById(id = "payment_item_two")
    private View mItemTwoContainer = null;
    @BindViewById(id = "payment_item_three")
    private View mItemThreeContainer = null;
    @BindViewById(id = "payment_root")
    private ViewGroup mRootView = null;
    @BindViewById(id = "payment_content")
    private View mContentView = null;
    @BindViewById(id = "tv_business_years")
    private TextView mTextViewYears = null;

    /**
     * Stays null when initUI takes the web-pay branch, which is why onDestroy and onActivityResult
     * check it.
     */
    private PaymentService mPaymentService = null;
    private NetworkRequestView mRequestView = null;
    /**
     * Shared between pay2Gold and onPlayFinished; each cancel is followed by setting it to null so
     * later null checks stay correct.
     */
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * 用于寻找价格的正则表达式
     */
    private final String mMarkNum = "\\d+,?\\d*\\.?\\d*";

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // The touch listener goes on the toolbar's first child. Press tints the navigation icon
        // with the disabled color and release restores the theme color.
        View view = mToolbar.getChildAt(0);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(mContext, R.color.text_theme_disable),
                                    PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(
                                    ContextCompat.getColor(mContext, R.color.text_theme),
                                    PorterDuff.Mode.SRC_IN);
                            break;

                    }
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs.
                return false;
            }
        });
        setCenterTitle(R.string.payment_title);
    }

    private void showLoadingView() {
        mContentView.setVisibility(View.GONE);
        mRequestView.setVisibility(View.VISIBLE);
        // Content stays hidden until hideLoadingView runs after prices are filled in.
        mRequestView.startAnimation();
    }

    private void hideLoadingView() {
        mRequestView.loadFailed();// 停止动画
        mContentView.setVisibility(View.VISIBLE);
        mRequestView.setVisibility(View.GONE);
    }

    @Override
    @TargetApi(23)
    protected void initUI() {
        // A positive web-pay flag opens the web upgrade page and closes this screen without
        // creating the payment service.
        if (CacheUtils.getInstance().getWebPay() > 0) {
            openPage("UpgradeWeb");
            finish();
        } else {

            mPaymentService = GooglePlayServiceImpl.getInstance(this);// 获取实例、回调作用
            mPaymentService.setServiceListener(this);

            // 默认是续费的最佳方案
            View bestValueView = mItemOneContainer
                    .findViewById(R.id.payment_best_value);
            // The best-value badge is shown only on the first tile, the 6-month plan.
            bestValueView.setVisibility(View.VISIBLE);

            View oneView = mItemOneContainer
                    .findViewById(R.id.payment_textbox);
            oneView.setOnClickListener(this);
            // Tags are SKU positions: tile one gets 2 (the 6-month SKU in setGoogleInfo), tile two
            // 1 and tile three 0. onClick passes the tag to pay2Gold as the purchase index.
            oneView.setTag(new Integer(2));

            View view2 = mItemTwoContainer.findViewById(R.id.payment_textbox);
            view2.setOnClickListener(this);
            view2.setTag(new Integer(1));

            View view3 = mItemThreeContainer.findViewById(R.id.payment_textbox);
            view3.setOnClickListener(this);
            view3.setTag(new Integer(0));

            TextView item1 = (TextView) mItemOneContainer
                    .findViewById(R.id.payment_textview_num);
            TextView item2 = (TextView) mItemTwoContainer
                    .findViewById(R.id.payment_textview_num);
            TextView item3 = (TextView) mItemThreeContainer
                    .findViewById(R.id.payment_textview_num);

            item1.setText("6 \n Months");
            item1.setTextSize(14.0f);
            item1.setGravity(Gravity.CENTER);
            item2.setText("3 \n Months");
            item2.setTextSize(14.0f);
            item2.setGravity(Gravity.CENTER);
            item3.setText("1 \n Month");
            item3.setTextSize(14.0f);
            item3.setGravity(Gravity.CENTER);

            mRequestView = new NetworkRequestView(this);
            mRequestView.setReloadOnClickListener(this);
            mRootView.addView(mRequestView);
            // The loading view is up before startSetup, so the service's result always lands on a
            // visible loading state.
            showLoadingView();
            mPaymentService.startSetup();

            if (mResources.getBoolean(R.bool.is_payment_page_need_tips)) {
                // String.format fills the payment_note template with the business-years string.
                String years = String.format(getResources().getString(R.string.payment_note), getResources().getString(R.string.payment_business_years));
                mTextViewYears.setText(years);

            } else {
                mTextViewYears.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPaymentService != null) {
            mPaymentService.release();
        }
    }

    private void update2Gold() {
        // Clears the guest flag on the cached user, persists it and posts a gold event for other
        // listeners.
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    private void setGoogleInfo(Object info) {
        Inventory inv = (Inventory) info;
        GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
        // OK turns false at the first SKU without details and stays false, because !OK
        // short-circuits later iterations. An empty SKU list leaves it true.
        boolean OK = true;
        ArrayList<String> skus = googlePlayService.getSkus();
        for (String sku : skus) {
            if (!OK || !inv.hasDetails(sku)) {
                OK = false;
            } else {
                OK = true;
            }
        }
        if (!OK) {
            // Leaves the loading view in its failed state, where the reload click calls startSetup
            // again.
            mRequestView.loadFailed();
        } else {
            // With three SKUs all tiles are filled. Any other count hides tile one and reads
            // positions 0 and 1 only, so at least two SKUs are needed.
            if (skus.size() == 3) {
                String priceInfo2 = inv.getSkuDetails(skus.get(2)).getPrice();
                String priceInfo1 = inv.getSkuDetails(skus.get(1)).getPrice();
                String priceInfo0 = inv.getSkuDetails(skus.get(0)).getPrice();

                String priceInfo2Mark = priceInfo2.replaceAll(mMarkNum, "");
                String priceInfo1Mark = priceInfo1.replaceAll(mMarkNum, "");
                String priceInfo0Mark = priceInfo0.replaceAll(mMarkNum, "");

                ((TextView) mItemOneContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo2Mark);
                ((TextView) mItemTwoContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo1Mark);
                ((TextView) mItemThreeContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo0Mark);
                float month6 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo2));
                float month3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
                float month1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo0));

                // Savings against buying month by month, truncated by the int cast. For example
                // month1 = 10 and month6 = 48 give (60 − 48) / 60 = 0.2, so 20%.
                int googleSave6 = (int) (100 * (((6 * month1) - month6) / (6 * month1)));
                int googleSave3 = (int) (100 * (((3 * month1) - month3) / (3 * month1)));

                // The payment_is_show_save resource decides whether the save-percent label is
                // filled or hidden. The 1-month tile never shows one.
                if (getResources().getBoolean(R.bool.payment_is_show_save)) {
                    TextView t = (TextView) mItemOneContainer.findViewById(R.id.payment_textview_save_percent);
                    t.setText(getResources().getString(R.string.payment_save) + " " + googleSave6 + "%");
                } else {
                    mItemOneContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
                }

                TextView tvShowPrice = (TextView) mItemOneContainer.findViewById(R.id.payment_textview_all_price);
                tvShowPrice.setText(getResources().getString(R.string.paymenm_all_price) + month6 + ")");

                if (getResources().getBoolean(R.bool.payment_is_show_save)) {
                    TextView t = (TextView) mItemTwoContainer.findViewById(R.id.payment_textview_save_percent);
                    t.setText(getResources().getString(R.string.payment_save) + " " + googleSave3 + "%");
                } else {
                    mItemTwoContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
                }

                tvShowPrice = (TextView) mItemTwoContainer.findViewById(R.id.payment_textview_all_price);
                tvShowPrice.setText(getResources().getString(R.string.paymenm_all_price) + month3 + ")");

                mItemThreeContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
                ((TextView) mItemOneContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month6 / 6).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                ((TextView) mItemTwoContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month3 / 3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                ((TextView) mItemThreeContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
            } else {


                String priceInfo1 = inv.getSkuDetails(skus.get(1)).getPrice();
                String priceInfo0 = inv.getSkuDetails(skus.get(0)).getPrice();
                // In the two-SKU case the 3-month tile always shows its saving, with no check of
                // payment_is_show_save.
                mItemOneContainer.setVisibility(View.GONE);
                ((TextView) mItemTwoContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo1.replaceAll(mMarkNum, ""));
                ((TextView) mItemThreeContainer.findViewById(R.id.payment_currency_sign)).setText(priceInfo0.replaceAll(mMarkNum, ""));
                float month3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
                float month1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo0));
                int googleSave3 = (int) (100 * (((3 * month1) - month3) / (3 * month1)));
                TextView t = (TextView) mItemTwoContainer.findViewById(R.id.payment_textview_save_percent);
                t.setText(getResources().getString(R.string.payment_save) + " " + googleSave3 + "%");

                TextView tvShowPrice = (TextView) mItemTwoContainer.findViewById(R.id.payment_textview_all_price);
                tvShowPrice.setText(getResources().getString(R.string.paymenm_all_price) + month3 + ")");
                mItemThreeContainer.findViewById(R.id.payment_textview_save_percent).setVisibility(View.GONE);
                ((TextView) mItemTwoContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month3 / 3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
                ((TextView) mItemThreeContainer.findViewById(R.id.payment_textview_money)).setText(new BigDecimal(month1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "");
            }

            // Reached only when every SKU had details.
            hideLoadingView();

        }
    }


    @Override
    public void onClick(View v) {
        Resources res = getResources();
        if(v.getId() == R.id.payment_textbox){
            // Tile tags are set in initUI. Each index reads its own boolean resource that decides
            // subscription (true) or one-time purchase.
            int index = (Integer) v.getTag();
            if (index == 2) {
                pay2Gold(2, res.getBoolean(R.bool.payment_item_one));
            } else if (index == 1) {
                pay2Gold(1, res.getBoolean(R.bool.payment_item_two));
            } else if (index == 0) {
                pay2Gold(0, res.getBoolean(R.bool.payment_item_three));
            }
        }

    }

    private void show1BtnDialog(String content) {

        CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
        // The activity itself is the OK button's listener, so the press goes through onClick,
        // which acts only on views whose id is payment_textbox.
        dialog.setMsg(content).setPositiveButton(
                R.string.payment_button_ok, this).show();

    }

    private void pay2Gold(int index, boolean isSub) {
        if (mPaymentService instanceof GooglePlayServiceImpl) {
            final GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
            // A subscription tap is refused when the service holds another subscription purchase.
            if (isSub && googlePlayService.mOtherSubPurchase != null) {
                show1BtnDialog(getString(R.string.payment_own_this_item));
                return;
            } else if (googlePlayService.isUnhandPurchases() || (googlePlayService.isOwnSubPurchase() && googlePlayService.getSubPurchase().isAutoRenewing())) {
                show1BtnDialog(getString(R.string.payment_has_charged_wait_all_ok));
                if (googlePlayService.isUnhandPurchases()) {
                    List<Purchase> purchases = googlePlayService.getUnhandlePurchases();
                    Iterator<Purchase> i = purchases.iterator();
                    while (i.hasNext()) {
                        Purchase p = i.next();
                        googlePlayService.confirmFromMasonServer(p);
                    }
                }
                if (googlePlayService.isOwnSubPurchase()) {
                    googlePlayService.confirmFromMasonServer(googlePlayService.getSubPurchase());
                }
                return;
            }
            final int myindex = index;
            final boolean myISSubscribe = isSub;
            mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
            mLoadingDialog.show();
            // The profile is fetched again before buying, so a user who became gold elsewhere is
            // not charged twice.
            RestClient.getUserProfile(getCurrentUser().getUsr_id())
                    .enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call,
                                              UserProfileBean userProfileBean) {
                            AnalyticsHelper.logEvent("pay_successful");
                            getCurrentUser().setComplete_profile_info(
                                    userProfileBean);
                            UserGoldServiceEvent event = new UserGoldServiceEvent();
                            // The gold event follows the server's guest flag: only "0" counts as
                            // gold.
                            event.isGold = "0".equals(userProfileBean.getStatus().getIsGuest());
                            EventUtils.post(event);
                            Utils.cancelDialog(mLoadingDialog);
                            mLoadingDialog = null;
                            if (!userProfileBean.getStatus().isGolden()) {
                                googlePlayService.getSkus();
                                // The username and tile index are serialized as JSON and passed to
                                // the purchase flow as extra data.
                                IABExtraData extraData = new IABExtraData();
                                extraData.username = getCurrentUser().getUsername();
                                extraData.index = myindex;
                                String extraDataStr = JSON.toJSONString(extraData);
                                // 2 = subscription, 1 = one-time purchase
                                if (myISSubscribe) {
                                    googlePlayService.launchPSPurchaseFlow(
                                            PaymentActivityAries.this,
                                            myindex,
                                            2,
                                            ACITIVY_REQUEST_CODE, extraDataStr);
                                } else {
                                    googlePlayService.launchPSPurchaseFlow(
                                            PaymentActivityAries.this,
                                            myindex,
                                            1,
                                            ACITIVY_REQUEST_CODE, extraDataStr);

                                }

                            } else {
                                // Already golden: toast, mark the local user gold and close.
                                ToastUtils.textToast(App.getInstance(),
                                        R.string.payment_own_this_item);
                                update2Gold();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call,
                                              Throwable t) {
                            super.onFailure(call, t);
                            // Network failure and server error both mark the request view failed
                            // and close the progress dialog, so the user can tap again.
                            mRequestView.loadFailed();
                            Utils.cancelDialog(mLoadingDialog);
                            mLoadingDialog = null;
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            mRequestView.loadFailed();
                            Utils.cancelDialog(mLoadingDialog);
                            mLoadingDialog = null;
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // When the service is null (web-pay branch) the result is dropped without calling super.
        if (mPaymentService != null) {
            // handleActivityResult returns true when the service consumed the result; only
            // otherwise does the base class see it.
            if (!mPaymentService.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }


    @Override
    public void onClickListener() {
        // Reload tap from the failed request view restarts the billing setup, which leads back
        // into onObtainInfoFinished.
        mPaymentService.startSetup();
    }

    @Override
    public void onObtainInfoFinished(Object result) {
        if (result instanceof PaymentInfo) {
            PaymentInfo paymentInfo = (PaymentInfo) result;
            // Only paymentStyle 0 is handled; other styles are ignored.
            switch (paymentInfo.paymentStyle) {
                case 0: {
                    // Status 11005 carries the Inventory in obj for setGoogleInfo. Any other
                    // status shows the service message, or a default text when it is null, and
                    // marks loading failed.
                    if (paymentInfo.resultStatus == 11005) {
                        setGoogleInfo(paymentInfo.obj);
                    } else {
                        if (paymentInfo.msg != null) {
                            mRequestView.showErrorText(paymentInfo.msg);
                        } else {
                            mRequestView.showErrorText(R.string.request_failed);
                        }
                        mRequestView.loadFailed();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlayFinished(Object result) {
        if (result instanceof PaymentInfo) {
            PaymentInfo paymentInfo = (PaymentInfo) result;

            // Any dialog left from pay2Gold is closed before the new status is handled.
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }

            switch (paymentInfo.resultStatus) {
                case 10000: // 支付运行
                    mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                    mLoadingDialog.show();
                    break;
                case 10002: // 取消支付
                    break;
                // Both statuses count as success: the user is upgraded, an af_purchase event with
                // price, item type and SKU is sent with a fixed currency value, and the screen
                // closes.
                case 10006:
                case 11007:
                    update2Gold();
                    // Appsflyer在谷歌支付时记录支付
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    eventValue.put("af_revenue", paymentInfo.price);
                    eventValue.put("af_content_type", paymentInfo.itemType);
                    eventValue.put("af_content_id", paymentInfo.sku);
                    eventValue.put("af_currency", "USD");
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);
                    finish();
                    break;
                default:
                    // Every status not listed above, including unknown ones, shows the
                    // payment-failed toast.
                    ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                    break;
            }
        }

    }
}
