/*
 * Runs Google Play in-app billing for a payment screen that sells either memberships or coins,
 * depending on the subclass. initUI reads product IDs from a string resource and sets up
 * IabHelper. On a background thread, initPlay fetches product details and turns each into a
 * SkuShowTextBean in suks. mHandler then renders suks on the main thread and asks for the owned
 * purchases. Every owned or newly bought purchase goes through verifyDeveloperPayload to the
 * server, after which one-time items are consumed. Each step mirrors its log line into
 * logsStringBuffer, and onDestroy posts that log as an event when the last step was marked failed.
 */
package com.norrovel.dating.payment.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.PostPaymenLogsEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.IabResult;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.utils.GooglePayUtils;
import com.norrovel.dating.payment.view.BannerPagerAdapter;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * PA is the banner adapter type that the subclass returns from getAdpter. The subclass also
 * supplies the pager, indicator and progress views, and decides coin mode and banner mode.
 */
public abstract class BasePaymentActivity<PA extends BannerPagerAdapter> extends ToolbarActivity implements
        View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {


    // 产品详情
    protected List<SkuShowTextBean> suks = new ArrayList<>();
    // 页面banner
    protected List<PayBannerBean> payBannerBeans = new ArrayList<>();


    /**
     * Holds the result of the blocking queryInventory call made in initPlay on a background
     * thread. It is read there to look up each product's details.
     */
    public Inventory mInventory;
    /**
     * Created anew by every initBasePay call, including retries, and disposed in onDestroy; the
     * billing callbacks return early when it is null.
     */
    private IabHelper mHelper;
    /**
     * Request code passed to both launch flows; onActivityResult forwards results to the helper
     * under it.
     */
    static final int RC_REQUEST = 1001;
    /**
     * Created in initUI and shown while a purchase or server request is running; most completion
     * paths dismiss it.
     */
    CustomProgressDialog mLoadingDialog = null;


    /**
     * Index into suks that onDestroy uses to pick the product described in the failure log; it
     * starts at 0.
     */
    public int buyIndex = 0;
    /**
     * Overwritten by nearly every billing and server step, so only the outcome of the last step
     * decides whether onDestroy posts the log.
     */
    public boolean isPayedFailure = false;
    public String TAG = "PaymentActivityTaurus";
    /**
     * Set true once billing setup succeeds.
     */
    boolean iap_is_ok = false;
    /**
     * Product IDs in the order given by the resource string; position i also selects moth[i] or
     * ncoins[i] in onAddSku.
     */
    private List<String> mSku = new ArrayList<>();

    /**
     * Collects the same text as the Log.i calls, one line each; StringBuffer methods are
     * synchronized, and it is appended to from both the background query thread and the main
     * thread.
     */
    StringBuffer logsStringBuffer = new StringBuffer();


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread. initPlay sends it an empty Message, and the handler
     * reads suks instead of the message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty suks means the detail query threw or none of the IDs returned details. The
            // retry button reruns initPlay on a fresh thread, which initPlay's own sendMessage
            // brings back here.
            if (suks == null || suks.size() == 0) {
                getProgressCombineView().showNetworkError((v) -> {
                    getProgressCombineView().showLoading();
                    HandlerThread
                            mBackThread = new HandlerThread("mybackthread");
                    mBackThread.start();
                    Handler mBackHandler = new Handler(mBackThread.getLooper());
                    mBackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initPlay();
                            // The thread is quit after initPlay returns, because initPlay has
                            // already handed its result to mHandler.
                            mBackThread.quit();
                        }
                    });
                });
            } else {
                // The subclass draws the product list before the pager and the purchase query are
                // set up.
                initPayView(suks);
                // The padded banner pager is built only for memberships in banner mode; the
                // non-banner membership pager is attached earlier in initUI.
                if (!isCoin() && isPayBanner()) {
                    PaymentViewPager pvp = getPageView();
                    PA pa = getAdpter();
                    pa.addSkuList(getBannerDate());
                    // In terms of display size
                    int mWidth = getWindowManager().getDefaultDisplay()
                            .getWidth();
                    float heightRatio = 0.85f;// Width:Height
                    // The adapter's elevation factor scales with screen width; for a 1080 px wide
                    // display it is 1080 / 25 = 43.
                    int maxFactor = mWidth / 25;

                    pa.setMaxElevationFactor(maxFactor);

                    // Calculate the corresponding elements
                    int mWidthPading = mWidth / 8;
                    // Three dp converted to pixels by ScreenUtils, used below as a fixed margin in
                    // the height correction.
                    int xx = ScreenUtils.dip2px(mContext, 3);
                    // Worked numbers for a 1080 px display, assuming dip2px returns 9: heightMore
                    // = (9 + 43 × 1.5) − (9 + 43) × 0.85 = 73.5 − 44.2 = 29.3.
                    float heightMore = (float) (xx + maxFactor * 1.5)
                            - (xx + maxFactor) * heightRatio;

                    // Continuing the example: horizontal padding is 1080 / 8 = 135, so vertical
                    // padding is (int)(135 × 0.85 − 29.3) = (int)85.45 = 85.
                    int mHeightPading = (int) ((mWidthPading) * heightRatio
                            - heightMore);

                    pvp.setPadding(mWidthPading, mHeightPading, mWidthPading,
                            mHeightPading);
                    // With clipping off, the neighbouring pages are drawn inside the padding, so
                    // they peek in beside the current page.
                    pvp.setClipToPadding(false);
                    pvp.setAdapter(pa);
                    pvp.showTransformer(0.2f);
                    // The indicator is attached after the adapter is set, so it sees the page
                    // count.
                    getRedPoint().attach2ViewPage(pvp);
                }

                Log.i(TAG,
                        "Start looking up all purchase information");
                logsStringBuffer.append("Start looking up all purchase information\n");
                // The asynchronous query is skipped once the activity is closing, so its listener
                // never starts server calls from a dying screen.
                if (!isFinished() && !isFinishing()) {
                    // The listener receives every purchase the account owns and sends each one to
                    // verifyDeveloperPayload, so purchases are re-reported to the server each time
                    // this screen loads.
                    mHelper.queryInventoryAsync(true,
                            mGotInventoryListener);
                }
            }
        }
    };

    /**
     * Only calls super; the payment setup happens in initUI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Returning false leaves every touch unconsumed, so the view's normal handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Format templates loaded when the instance is created. baseDetailStr takes the store price
     * string, and baseSave takes a percentage followed by a literal "%".
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * Months per membership product and coin multiples per coin product, indexed by the product's
     * position in mSku; onAddSku divides and compares prices with them.
     */
    int[] moth = {1, 3, 6, 12};
    int[] ncoins = {1, 10, 50, 250};
    /**
     * Read from the intent in initUI and passed both to the server request and to the success
     * analytics event.
     */
    private String mUpgradeSource;

    /**
     * Items handed to the pager adapter in both the banner and non-banner setups.
     */
    protected abstract List<PayBannerBean> getBannerDate();

    protected abstract ViewPageRoundView getRedPoint();

    protected abstract PaymentViewPager getPageView();

    protected abstract PA getAdpter();

    /**
     * Chooses between the padded pager built in mHandler after products load and the plain pager
     * built at once in initUI.
     */
    protected abstract boolean isPayBanner();

    /**
     * Switches the product-ID resource, the price texts, how a server success is credited, and
     * what a successful consume does.
     */
    protected abstract boolean isCoin();

    /**
     * Receives suks once product details have loaded; the list is in reverse mSku order.
     */
    protected abstract void initPayView(List<SkuShowTextBean> data);

    /**
     * Shows loading while billing starts, and a retryable network error when setup or the detail
     * query fails.
     */
    protected abstract ProgressCombineView getProgressCombineView();

    /**
     * Expected to run once before any billing call, because it fills mSku and starts initBasePay,
     * the only place mHelper is created.
     */
    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mLoadingDialog.setCancelable(true);
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");
        Log.i(TAG, "Start the payment process");
        logsStringBuffer.append("Start the payment process\n");
        String[] skus;
        if (!isCoin()) {
            // The resource is split on commas with no trimming, so each entry must already be a
            // bare product ID.
            skus = getString(R.string.google_play_skus)
                    .split(",");
            Log.i(TAG, "Get the member product ID");
            logsStringBuffer.append("Get the member product ID\n");
        } else {
            skus = getString(R.string.google_play_coin_skus)
                    .split(",");
            Log.i(TAG, "Get the gift product ID");
            logsStringBuffer.append("Get the gift product ID\n");
        }
        for (int i = 0; i < skus.length; i++) {
            mSku.add(skus[i]);
        }

        // Without banner mode the pager needs no product data, so it is attached immediately.
        if (!isCoin() && !isPayBanner()) {//非金币，展示到Viewpage
            PA pa = getAdpter();
            PaymentViewPager pvp = getPageView();
            pa.addSkuList(getBannerDate());
            pvp.setAdapter(pa);
            pvp.setCurrentItem(0);
            getRedPoint().attach2ViewPage(pvp);
        }

        initBasePay();
    }


    /**
     * Shows loading, creates a new helper with the key from resources, and starts setup
     * asynchronously. Failure offers a retry that calls this method again; success moves on to the
     * detail query.
     */
    private void initBasePay() {
        getProgressCombineView().showLoading();
        mHelper = new IabHelper(BasePaymentActivity.this,
                getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);
        Log.i(TAG, "Initialize the Google pay framework.");
        logsStringBuffer.append("Initialize the Google pay framework\n");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "Google pay framework initialization complete");
                logsStringBuffer.append("Google pay framework initialization complete\n");
                if (!result.isSuccess()) {
                    Log.i(TAG, "Google pay framework: failed to initialize, " + result);
                    // Marks the flow as failed so onDestroy posts the log if the user leaves from
                    // the error screen.
                    isPayedFailure = true;
                    logsStringBuffer.append("Google pay framework: failed to initialize, " + result + "\n");

                    getProgressCombineView().showNetworkError((v) -> {
                        initBasePay();
                    });
                } else {
                    isPayedFailure = false;
                    iap_is_ok = true;
                    if (mHelper != null) {
                        Log.i(TAG, "The Google payment framework was successfully initialized");
                        logsStringBuffer.append("The Google payment framework was successfully initialized\n");
                        if (iap_is_ok) {
                            Log.i(TAG, "Open the initialization product information thread");
                            logsStringBuffer.append("Open the initialization product information thread\n");
                            // queryInventory in initPlay is synchronous and waits on the billing
                            // service, so it runs on a HandlerThread instead of the UI thread.
                            HandlerThread mBackThread = new HandlerThread("mybackthread");
                            mBackThread.start();
                            Handler mBackHandler = new Handler(mBackThread.getLooper());
                            mBackHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initPlay();
                                }
                            });
                        } else {
                            Log.i(TAG, "Google Play failed to initialize and is currently unavailable. Please make sure Google Play is supported in your area!");
                            logsStringBuffer.append("Google Play failed to initialize and is currently unavailable. Please make sure Google Play is supported in your area!\n");
                            getProgressCombineView().showNetworkError((v) -> {
                                initBasePay();
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Blocking detail query for every ID in mSku, followed by onAddSku for each position. Any
     * exception is logged and flagged, and either way a message to mHandler lets the UI thread
     * pick the error or product view from the state of suks.
     */
    private void initPlay() {
        try {
            Log.i(TAG, "Get product details");
            logsStringBuffer.append("Get product details\n");
            mInventory = mHelper.queryInventory(true, mSku);
            Log.i(TAG, "Get product listing ends");
            logsStringBuffer.append("Get product listing ends\n");
            Log.i(TAG, "Start parsing product listings");
            logsStringBuffer.append("Start parsing product listings\n");
            for (int i = 0; i < mSku.size(); i++) {
                // getSkuDetails can return null for an ID the store did not return; onAddSku logs
                // that and skips it.
                onAddSku(mInventory.getSkuDetails(mSku.get(i)), i);
            }
            Log.i(TAG, "Analyze product listing ends");
            logsStringBuffer.append("Analyze product listing ends\n");
            isPayedFailure = false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Failed to get product listing：" + e.getMessage());
            logsStringBuffer.append("Failed to get product listing:" + e.getMessage() + "\n");
            isPayedFailure = true;
        }


        // Sent on both the success and the exception path, so the screen always leaves its loading
        // state.
        mHandler.sendMessage(new Message());

    }

    /**
     * Price of the product at mSku position 0, the baseline for savings percentages; it stays 0
     * until position 0 is parsed.
     */
    private float minPrice = 0;

    /**
     * Builds one display bean from store details. Example in membership mode: position 0 costs
     * 10.00, so minPrice is 10. Position 2 (six months) costs 48.00, which gives 8.00 per month
     * and a saving of (10 × 6 − 48) / 60 × 100 = 20 percent.
     */
    @SuppressLint("StringFormatMatches")
    private void onAddSku(final SkuDetails sku, int i) {
        Log.i(TAG, "Start parsing " + i + " Products");
        logsStringBuffer.append("Start parsing " + i + " Products\n");
        if (sku == null) {
            Log.i(TAG, "Product information is empty, parsing product failed," + "index:" + i);
            logsStringBuffer.append("Product information is empty, parsing product failed," + "index:" + i + "\n");
        } else {
            SkuShowTextBean skuShowTextBean = new SkuShowTextBean();
            String priceInfo = sku.getPrice();
            GooglePayUtils.findPriceShow(priceInfo);
            // Micros are millionths of the currency unit, so 4,990,000 becomes 4.99.
            float sumPrice = (float) (sku.getPriceAmountMicros()) / 1000000f;

            String detailStr = String.format(baseDetailStr, priceInfo);
            float saveVal;
            if (i == 0) {
                minPrice = sumPrice;
            }
            skuShowTextBean.setSku(sku.getSku());
            // The type string "subs" marks a subscription; toBuyGooglepay picks the launch flow
            // from this flag.
            skuShowTextBean.setSub(sku.getType().equalsIgnoreCase("subs"));
            if (!isCoin()) {
                skuShowTextBean.setPayTime(String.format(
                        ViewUtils.getString(R.string.payment_item_taurs), moth[i]));
                skuShowTextBean.setPayMoPrice(String.format(
                        ViewUtils.getString(R.string.payment_item_taurs_mo),
                        sku.getPriceCurrencyCode()
                                + GooglePayUtils.findUnit(priceInfo),
                        sumPrice
                                / moth[i]));
                // For position 0 this is always 0, because minPrice equals its own price.
                saveVal = ((minPrice * moth[i] - sumPrice)
                        / (minPrice * moth[i])) * 100;

                skuShowTextBean.setPaySave(String.format(baseSave,
                        saveVal, "%"));

            } else {
                // In coin mode the detail text replaces the template with the currency code, the
                // unit and the numeric price.
                detailStr = String.
                        format(getString(R.string.payment_item_unit_sum_price),
                                sku.getPriceCurrencyCode()
                                        + GooglePayUtils.findUnit(priceInfo),
                                sumPrice);

                // Coin example: position 1 (ncoins 10) costing 80 against a base of 10 gives (100
                // − 80) / 100 × 100 = 20 percent.
                saveVal = ((minPrice * ncoins[i] - sumPrice)
                        / (minPrice * ncoins[i])) * 100;

                skuShowTextBean.setPaySave(String.format(
                        getString(R.string.paymenm_item_save),
                        saveVal, "%"));
            }

            skuShowTextBean.setPaySumPrice(detailStr);
            skuShowTextBean.setPrice(sumPrice);

            // Inserting at the front reverses the order, so for mSku [a, b, c] suks becomes [c, b,
            // a]. Indexes passed to toBuyGooglepay and held in buyIndex refer to this reversed
            // list.
            suks.add(0, skuShowTextBean);
            Log.i(TAG, "First " + i + " Successful product analysis");
            logsStringBuffer.append("First " + i + " Successful product analysis\n");
        }
    }

    /**
     * Reports a purchase to the server and applies the result locally. It is reached both for
     * fresh purchases and for owned purchases found by the inventory query, and each call may
     * start its own request.
     */
    private void verifyDeveloperPayload(final Purchase mPurchase) {
        Log.i(TAG, "Prepare to request the server, initiate payment, and pay the item ID as：" + mPurchase.getSku());
        logsStringBuffer.append("Prepare to request the server, initiate payment, and pay the item ID as：" + mPurchase.getSku() + "\n");

        // Stops when the screen is closing, so no dialog or request is started on a finishing
        // activity.
        if (isFinished() || isFinishing()) {
            Log.i(TAG, "The interface is closed and the request server fails to pay.");
            logsStringBuffer.append("The interface is closed and the request server fails to pay.\n");
            return;
        }
        boolean isGold = App.getCurrentUser().isGolden();

        if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {
            mLoadingDialog.show();
        }

        boolean isDebug = false;
        if (isDebug) {
            mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
        }

        // The server call is skipped only when the user is already golden and the purchase is a
        // subscription whose non-empty ID does not contain "coin"; every other purchase goes on to
        // the payload check.
        if (!isGold || !"subs".equals(mPurchase.getItemType())
                || TextUtils.isEmpty(mPurchase.getSku())
                || mPurchase.getSku().toLowerCase().contains("coin")) {

            String extraDataStr = mPurchase.getDeveloperPayload();
            // Without a payload the owner cannot be checked, so the purchase is rejected with a
            // failure toast.
            if (TextUtils.isEmpty(extraDataStr)) {
                mLoadingDialog.dismiss();
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                Log.i(TAG, "Cancel the request server payment process, the order customization information is empty");
                logsStringBuffer.append("Cancel the request server payment process, the order customization information is empty\n");
                isPayedFailure = true;
                return;
            }
            // The payload is the PayExtraData JSON that toBuyGooglepay wrote, holding the buyer's
            // real username and the list index.
            PayExtraData extraData = JSON
                    .parseObject(extraDataStr, PayExtraData.class);

            // A purchase made under another account is only logged and flagged; no toast is shown.
            if (!extraData.username.equals(App.getCurrentUser().getRealUsername())) {
                mLoadingDialog.dismiss();

                Log.i(TAG, "Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is：" + App.getCurrentUser()
                        .getUsername()
                        + ",Purchased product users are：" + extraData.username);
                logsStringBuffer.append("Cancel the request server payment process, requesting the server user does not match the purchased product user, the current user is："
                        + App.getCurrentUser()
                        .getUsername()
                        + ",Purchased product users are：" + extraData.username + "\n");
                isPayedFailure = true;
            } else {
                Log.i(TAG, "Initiating a request server");
                logsStringBuffer.append("Initiating a request server\n");

                // The empty second argument is sent as is, together with the upgrade source from
                // the intent.
                HttpApiClient
                        .googlePlaystore(mPurchase, "", mUpgradeSource)
                        .enqueue(new CustomCallBack<GooglePlayResult>() {

                            @Override
                            public void onSuccess(
                                    Call<GooglePlayResult> call, GooglePlayResult response) {
                                // The response can arrive after the screen has closed; in that
                                // case nothing is credited locally or tracked.
                                if (mActivity != null
                                        && !mActivity.isFinishing() && !isFinished()) {
                                    Log.i("ErrorMsg", "Server request succeeded");
                                    logsStringBuffer.append("Server request succeeded\n");
                                    Map<String, Object> eventValue = new HashMap<String, Object>();
                                    SkuShowTextBean newSku = null;
                                    // Finds the displayed product that matches the purchase, to
                                    // take its price for the AppsFlyer revenue event.
                                    for (SkuShowTextBean sku : suks) {//For data statistics, mPurchase may contain VIP and coin products, and Af needs to distinguish according to product price
                                        if (sku.getSku().equals(mPurchase.getSku())) {
                                            newSku = sku;
                                            break;
                                        }
                                    }
                                    if (isCoin()) {
                                        // The coin count is the second underscore-separated part
                                        // of the product ID; for an ID shaped like prefix_100, 100
                                        // coins are added to the cached profile and saved.
                                        String coins = mPurchase.getSku().split("_")[1];
                                        int oldCoins = App.getCurrentUser().getComplete_profile_info().getCoins();

                                        oldCoins += TextUtils.isEmpty(coins) ? 0 : Integer.parseInt(coins);
                                        App.getCurrentUser().getComplete_profile_info().setCoins(oldCoins);
                                        App.saveUser();
                                    } else {
                                        updateGold();
                                    }
                                    if (newSku != null) {
                                        // Revenue is the local price from the store's micros,
                                        // while the currency field is the fixed string USD.
                                        eventValue.put("af_revenue", newSku.getPrice());
                                        eventValue.put("af_content_type", mPurchase.getItemType());
                                        eventValue.put("af_content_id", mPurchase.getSku());
                                        eventValue.put("af_currency", "USD");
                                        AppsFlyerLib.getInstance().trackEvent(BasePaymentActivity.this.getApplicationContext(), "af_purchase", eventValue);
                                    }

                                    Map<String, String> map = new HashMap<>();
                                    map.put("key_payment_success_from", mUpgradeSource);
                                    AnalyticsHelper.logEvent("pay_successful", map);

                                    // Subscribers learn from the event's flag whether coins or
                                    // membership were bought.
                                    EventBus.getDefault()
                                            .post(new PaySuccessEvent(isCoin()));

                                    // One-time items are consumed so they can be bought again, and
                                    // the consume listener then finishes the flow. Subscriptions
                                    // are not consumed, so the dialog is dismissed and the screen
                                    // closes here.
                                    if (mPurchase.getItemType().equals("inapp")) {//All are items, not fixed VIP
                                        mHelper.flagEndAsync();
                                        Log.i("ErrorMsg", "Order consumption begins");
                                        logsStringBuffer.append("Order consumption begins\n");
                                        mHelper.consumeAsync(mPurchase,
                                                mConsumeFinishedListener);
                                    } else {
                                        mLoadingDialog.dismiss();
                                        finish();
                                    }
                                    isPayedFailure = false;
                                }
                            }

                            @Override
                            public void onFinish(Call<GooglePlayResult> call) {
                                super.onFinish(call);
                            }


                            @Override
                            public void onFailure(Call<GooglePlayResult> call,
                                                  Throwable t) {
                                // The network check picks the toast text; both branches mark the
                                // flow as failed.
                                super.onFailure(call, t);
                                mLoadingDialog.dismiss();
                                if (NetworkUtil.isNetworkAvaliable(App
                                        .getInstance())) {
                                    Log.i("ErrorMsg", "Server request failed, mobile network is not turned on");
                                    logsStringBuffer.append("Server request failed, mobile network is not turned on\n");
                                    ToastUtils
                                            .textToastOnce(R.string.network_offline);

                                } else {
                                    ToastUtils
                                            .textToastOnce(R.string.network_offline_msg);


                                    Log.i("ErrorMsg", "Server request failed, server internal error");
                                    logsStringBuffer.append("Server request failed, server internal error\n");
                                }
                                isPayedFailure = true;
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                mLoadingDialog.dismiss();
                                Log.i("ErrorMsg", "Server request failed, error code：" + errorBean.getErrcode() + ",Error message：" + errorBean.getErrmsg());
                                logsStringBuffer.append("Server request failed, error code：" + errorBean.getErrcode() + ",Error message：" + errorBean.getErrmsg() + "\n");
                                // The error code is trimmed before comparing. On 903 a one-time
                                // item is consumed without any toast. On 911 no toast is shown.
                                // Every other code shows the payment-failure toast.
                                if ("903"
                                        .equals(errorBean.getErrcode().trim())) {
                                    if ("inapp"
                                            .equals(mPurchase.getItemType())) {
                                        mHelper.consumeAsync(mPurchase, mConsumeFinishedListener);
                                    }
                                } else if (!"911"
                                        .equals(errorBean.getErrcode().trim())) {
                                    ToastUtils
                                            .textToastOnce(R.string.payment_fail_2_pay);
                                }

                                isPayedFailure = true;
                            }
                        });
            }
        }
    }

    /**
     * The index refers to suks, which is in reverse mSku order. The result comes back through
     * onActivityResult and the helper to mPurchaseFinishedListener. If launching throws, the
     * dialog is dismissed and a toast is shown, and isPayedFailure is left unchanged.
     */
    public void toBuyGooglepay(int index) {
        Log.i(TAG, "Start buying, the item ID of the purchase is：" + suks.get(index).getSku());
        logsStringBuffer.append("Start buying, the item ID of the purchase is：" + suks.get(index).getSku() + "\n");
        if ((mLoadingDialog != null) && (!mLoadingDialog.isShowing())) {
            mLoadingDialog.show();
        }

        // The payload ties the purchase to the current account; verifyDeveloperPayload later
        // compares its username with the signed-in user.
        PayExtraData extraData = new PayExtraData();
        extraData.username = getCurrentUser().getRealUsername();
        extraData.index = index;
        String extraDataStr = JSON.toJSONString(extraData);

        // The sub flag set in onAddSku chooses the subscription flow or the one-time flow.
        if (suks.get(index).isSub()) {
            try {
                mHelper.launchSubscriptionPurchaseFlow(
                        BasePaymentActivity.this, suks.get(index).getSku(), RC_REQUEST,
                        mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.textToast(mContext,
                        R.string.payment_fail_2_pay);

                Log.i(TAG, "Start buying failed, error：" + e.getMessage());
                logsStringBuffer.append("Start buying failed, error：" + e.getMessage() + "\n");
            }
        } else {
            try {
                mHelper.launchPurchaseFlow(BasePaymentActivity.this,
                        suks.get(index).getSku(), RC_REQUEST,
                        mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                if ((mLoadingDialog != null) && (mLoadingDialog.isShowing())) {
                    mLoadingDialog.dismiss();
                }
                ToastUtils.textToast(mContext,
                        R.string.payment_fail_2_pay);

                Log.i(TAG, "Start buying failed, error：" + e.getMessage());
                logsStringBuffer.append("Start buying failed, error：" + e.getMessage() + "\n");
            }
        }
    }

    /**
     * Handles the owned-purchases query started from mHandler. A null helper or a failed result
     * only sets the failure flag; on success each owned purchase is sent to verifyDeveloperPayload
     * in turn.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.i(TAG, "Check all purchase information and start parsing");
            logsStringBuffer.append("Check all purchase information and start parsing\n");

            if (mHelper == null) {
                Log.i(TAG, "Parse all purchase information failed, mHelper is empty");
                isPayedFailure = true;
                logsStringBuffer.append("Parse all purchase information failed, mHelper is empty\n");
                return;
            } else if (result.isFailure()) {
                isPayedFailure = true;
                Log.i(TAG, "Query all purchase information failed, reason：" + result.getMessage());
                logsStringBuffer.append("Query all purchase information failed, reason：" + result.getMessage() + "\n");
            } else {
                isPayedFailure = false;
                // An empty or null list means nothing to restore, and only a log line is written.
                List<Purchase> gasPurchases = inventory.getAllPurchases();
                if (gasPurchases != null && gasPurchases.size() > 0) {
                    Log.i(TAG, "Check all purchase information successfully, find " + gasPurchases.size()
                            + " Purchase record");
                    logsStringBuffer.append("Check all purchase information successfully, find " + gasPurchases.size()
                            + " Purchase record\n");
                    for (int i = 0; i < gasPurchases.size(); i++) {
                        verifyDeveloperPayload(gasPurchases.get(i));
                        boolean debuger = false;
                        if (debuger) {
                            mHelper.consumeAsync(gasPurchases.get(i),
                                    mConsumeFinishedListener);
                        }
                    }

                } else {
                    Log.i(TAG, "Check all purchase information successfully, find 0 purchase record");
                    logsStringBuffer.append("Check all purchase information successfully, find 0 purchase record\n");
                }

            }
        }

    };

    /**
     * Result of consuming a one-time item. Success calls paySuccessful in coin mode and closes the
     * screen in membership mode; failure only sets the flag. The dialog is dismissed unless the
     * helper is already gone.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "depleted. buy（Purchase）： " + purchase
                    + ", result: " + result);
            logsStringBuffer.append("depleted. buy（Purchase）： " + purchase
                    + ", result: " + result + "\n");
            if (mHelper == null) {
                return;
            } else if (result.isSuccess()) {
                isPayedFailure = false;
                Log.i(TAG, "Successful consumption. Provisioning.");
                logsStringBuffer.append("Successful consumption. Provisioning.\n");
                if (isCoin()) {
                    paySuccessful();
                } else {
                    finish();
                }
            } else {
                isPayedFailure = true;
                Log.i(TAG, "Consumption failure. Provisioning." + result);
                logsStringBuffer.append("Consumption failure. Provisioning." + result + "\n");
            }
            mLoadingDialog.dismiss();
        }
    };

    /**
     * Called only after a successful consume in coin mode, where the screen is not closed
     * automatically.
     */
    protected abstract void paySuccessful();


    /**
     * Result of a launched purchase flow. Response 7 shows the error_sub text, -1005 shows
     * nothing, and any other failure shows a network message. A success is passed to
     * verifyDeveloperPayload.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Log.i(TAG, "Start buying，result：" + result + ",purchase" + purchase);
            logsStringBuffer.append("Start buying，result：" + result + ",purchase" + purchase + "\n");
            if (mHelper == null) {
                Log.i(TAG, "Start buying error, mHelper is empty");
                logsStringBuffer.append("Start buying error, mHelper is empty\n");
                return;
            } else if (result.isFailure()) {
                isPayedFailure = true;
                Log.i(TAG, "Start buying failed, error：" + result.getMessage());
                logsStringBuffer.append("Start buying failed, error：" + result.getMessage() + "\n");
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                if (result.getResponse() == 7) {
                    ToastUtils.textToast(mContext,
                            R.string.error_sub);
                } else if (result.getResponse() != -1005) {
                    ToastUtils.textToast(mContext,
                            R.string.network_disconnected);
                }
                return;
            } else {
                isPayedFailure = false;
                Log.i(TAG, "Purchase completed.");
                logsStringBuffer.append("Purchase completed\n");
                verifyDeveloperPayload(purchase);
            }
        }
    };

    /**
     * super runs first, then the helper gets the result; when the helper reports it was not
     * handled, super is called a second time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHelper != null || requestCode == RC_REQUEST) {
            if (!mHelper.handleActivityResult(requestCode, resultCode,
                    data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Marks the cached user as non-guest, saves it, and posts a gold event so other screens can
     * refresh their membership state.
     */
    public void updateGold() {
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    /**
     * The helper is disposed first. The log is posted only when it is non-empty, the last step
     * failed, and buyIndex is inside suks. Months or quantity come from the second underscore part
     * of that product ID. super.onDestroy runs exactly once on every path.
     */
    @Override
    protected void onDestroy() {
        if (mHelper != null)
            mHelper.dispose();
        if (logsStringBuffer == null || logsStringBuffer.length() == 0
                || TextUtils.isEmpty(logsStringBuffer.toString())) {
            super.onDestroy();
            return;
        }
        if (isPayedFailure) {
            if (suks.size() <= buyIndex) {
                super.onDestroy();

            } else {
                if (suks != null && suks.size() > buyIndex) {
                    PostPaymenLogsEvent postPaymenLogsEvent = new PostPaymenLogsEvent();
                    // Subscriptions are reported as membership with a month count; one-time items
                    // are reported as purchase with a quantity.
                    postPaymenLogsEvent.setType(suks.get(buyIndex).isSub() ? "membership" : "purchase");
                    if (suks.get(buyIndex).isSub()) {
                        postPaymenLogsEvent.setMonths(suks.get(buyIndex).getSku().split("_")[1]);
                    } else {
                        postPaymenLogsEvent.setQuantity(suks.get(buyIndex).getSku().split("_")[1]);
                    }
                    postPaymenLogsEvent.setAmount(suks.get(buyIndex).getPrice());
                    postPaymenLogsEvent.setComment(logsStringBuffer.toString());
                    EventBus.getDefault().post(postPaymenLogsEvent);
                }
                super.onDestroy();
            }
        } else {
            super.onDestroy();
        }
    }


}
