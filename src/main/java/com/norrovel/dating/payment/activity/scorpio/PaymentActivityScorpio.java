/*
 * Sells subscription plans through Google Play in-app billing and reports each purchase to the
 * app's server. initUI fills a three-page feature banner, reads the SKU list from a
 * comma-separated string resource and starts billing setup on a background thread. Setup queries
 * the SKU details synchronously, turns each one into a display bean through onAddSku, then
 * messages mHandler, which either fills the three price rows or shows a retry error. Tapping a row
 * sets buyIndex, and the subscribe button launches a purchase flow whose payload is JSON holding
 * the username and index. Finished purchases, and purchases already owned at setup, go through
 * verifyDeveloperPayload, which posts them to the server and then consumes one-time items or
 * closes the screen.
 */
package com.norrovel.dating.payment.activity.scorpio;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.PaySuccessEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.bean.PayBannerBean;
import com.norrovel.dating.payment.bean.PayExtraData;
import com.norrovel.dating.payment.bean.SkuShowTextBean;
import com.norrovel.dating.payment.google.IabException;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_scorpio")
public class PaymentActivityScorpio extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener, ActivityIntentConfig {
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 1001;
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById
    private ViewPageRoundView redRound;
    @BindViewById
    private LinearLayout llItem3;
    @BindViewById
    private LinearLayout llItem1;
    @BindViewById
    private TextView tvSumPrice6;
    @BindViewById
    private TextView tvWeekPrice6;
    @BindViewById
    private TextView tvSumPrice3;
    @BindViewById
    private TextView tvWeekPrice3;
    @BindViewById
    private TextView tvSumPrice1;
    @BindViewById
    private TextView tvWeekPrice1;
    @BindViewById
    private TextView tvSave6;
    @BindViewById
    private ImageView ivBest;
    @BindViewById
    private RelativeLayout rlItem6;
    /**
     * Switches between the loading, error-with-retry and content states; initUI puts it in
     * loading, and only mHandler or a failed detail query moves it on.
     */
    @BindViewById
    ProgressCombineView mProgressCombineView;
    /* In-App Purchase */
    private IabHelper mHelper;
    public Inventory mInventory;
    /**
     * Display beans built by onAddSku; each is inserted at the front, so SKUs listed as 1, 3 and 6
     * months end up ordered 6, 3, 1, the order initView and buyIndex rely on.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    List<PayBannerBean> payBannerBeans = new ArrayList<>();
    /**
     * Shown while a purchase flow or server report is running, and dismissed by onActivityResult
     * or the server callbacks.
     */
    CustomProgressDialog mLoadingDialog = null;
    /**
     * Index into suks of the chosen plan; it starts at 0, the first (6-month) entry, so the
     * subscribe button works before any row is tapped.
     */
    private int buyIndex = 0;
    private String TAG = "PaymentActivityTaurus";
    /**
     * Taken from the launching intent's "masonPayItFrom" extra and forwarded with every purchase
     * report.
     */
    private String mUpgradeSource;
    /**
     * Set true once billing setup succeeds and never reset.
     */
    boolean iap_is_ok = false;//初始化标签

    /**
     * Product ids in resource order; position i is passed to onAddSku as i and selects moth[i].
     */
    private List<String> mSku = new ArrayList<>();

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread; initPlay
     * sends it one message after the detail query so the view update happens here rather than in
     * the billing callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty list means no SKU details arrived, so the error view offers a retry that
            // reruns initPlay.
            if (suks == null || suks.size() == 0) {
                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPlay();
                    }
                });
            } else {
                initView();
            }
        }
    };
    /**
     * Format templates: baseDetailStr takes the localized price string, and baseSave takes a
     * percentage plus a literal "%".
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * onAddSku reads moth[i], so mSku must hold at most three entries, in this order.
     */
    int[] moth = {1, 3, 6};//按照从小到大的顺序


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.payment_title_color), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tool_bar_bg));
        setCenterTitle(R.string.label_subscription);
        setCenterTitleColor(R.color.payment_title_color);
    }

    /**
     * A row tap resets all three rows to the normal background and hides tvSave6, then highlights
     * only the tapped row. buyIndex 0, 1 and 2 map to the 6-, 3- and 1-month rows, matching the
     * reversed order of suks. The subscribe button buys whichever index was chosen last.
     */
    @OnClickEvent(ids = {"rlItem6", "llItem3", "llItem1", "btnSubscription"})
    public void onClickEvent(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btnSubscription) {
            toBuyGooglepay(buyIndex);
        } else {
            rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_normal));
            tvSave6.setVisibility(View.GONE);

            if (viewId == R.id.rlItem6) {
                buyIndex = 0;
                rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
                // The savings label is visible only while the 6-month row is selected.
                tvSave6.setVisibility(View.VISIBLE);
            } else if (viewId == R.id.llItem3) {
                buyIndex = 1;
                llItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            } else if (viewId == R.id.llItem1) {
                buyIndex = 2;
                llItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.pay_line_most));
            }
        }
    }

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mProgressCombineView.showLoading();
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");

        // Pieces are not trimmed, so the resource must have no spaces around the commas.
        String[] skus = getString(R.string.google_play_skus).split(",");
        for (int i = 0; i < skus.length; i++) {
            mSku.add(skus[i]);
        }

        // Clearing first means only the three banner pages below are shown.
        payBannerBeans.clear();

        PayBannerBean message = new PayBannerBean();
        message.setImageId(R.drawable.icon_payment_message);
        message.setTitleId(R.string.label_payment_title_messages);
        message.setDescId(R.string.label_payment_title_messages_de);
        payBannerBeans.add(message);

        PayBannerBean search = new PayBannerBean();
        search.setImageId(R.drawable.icon_payment_search);
        search.setTitleId(R.string.label_payment_title_search);
        search.setDescId(R.string.label_payment_title_search_de);
        payBannerBeans.add(search);

        PayBannerBean visited = new PayBannerBean();
        visited.setImageId(R.drawable.icon_payment_visitor);
        visited.setTitleId(R.string.label_payment_title_visited);
        visited.setDescId(R.string.label_payment_title_visited_de);
        payBannerBeans.add(visited);

        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getApplicationContext());
        bannerPagerAdapter.addSkuList(payBannerBeans);
        view_page.setAdapter(bannerPagerAdapter);
        view_page.setCurrentItem(0);
        // The round indicator follows the pager to mark the current page.
        redRound.attach2ViewPage(view_page);

        // Billing setup and the blocking queryInventory call start on this thread instead of the
        // main thread; retries from the error view call initPlay directly from the click.
        HandlerThread mBackThread = new HandlerThread("mybackthread");
        mBackThread.start();
        Handler mBackHandler = new Handler(mBackThread.getLooper());
        mBackHandler.post(new Runnable() {
            @Override
            public void run() {
                initPlay();
            }
        });
    }

    private void initPlay() {
        // Each run replaces any earlier helper with a fresh one.
        mHelper = new IabHelper(PaymentActivityScorpio.this, getString(R.string.google_play_key));

        // debug logging stays off
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "初始化完成.");
                // On failure only a log line is written; no fields change.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);
                    return;
                } else {
                    iap_is_ok = true;
                    if (mHelper != null) {
                        Log.i(TAG, "Google初始化成功.");
                        if (iap_is_ok) {
                            try {
                                Log.i(TAG, "开始获取商品详情");
                                // Passing true fetches details for every id in mSku and blocks
                                // until Play answers; an IabException switches to the retry view.
                                mInventory = mHelper.queryInventory(true, mSku);
                                Log.i(TAG, "获取商品详情结束");

                                // Details are converted in list order so that index 0 sets
                                // minPrice before later indexes use it; a SKU with no details is
                                // skipped by onAddSku.
                                for (int i = 0; i < mSku.size(); i++) {
                                    onAddSku(mInventory.getSkuDetails(mSku.get(i)), i);
                                }
                                // One message hands the result to mHandler, which picks between
                                // the price rows and the retry view.
                                mHandler.sendMessage(new Message());

                            } catch (IabException ex) {
                                ex.printStackTrace();
                                mProgressCombineView.showNetworkError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initPlay();
                                    }
                                });
                            }
                            // IAB is fully set up. Now, let's get an inventory of stuff we own.
                            mHelper.queryInventoryAsync(true, mGotInventoryListener);

                        } else {
                            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initPlay();
                                }
                            });
                            Log.i(TAG, "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付！");

                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one display bean from a SKU's details: the total price label, a month count, a weekly
     * price and, for every index except 0, a savings percentage against the index-0 plan.
     */
    private void onAddSku(SkuDetails details, int i) {

        if (details == null) {
            return;
        }
        SkuShowTextBean skuShowTextBean = new SkuShowTextBean();
        String priceInfo = details.getPrice();
        GooglePayUtils.findPriceShow(priceInfo);
        // findPriceInt reduces the localized price to a numeric string that must parse as a float.
        String priceInt = GooglePayUtils.findPriceInt(priceInfo);
        float sumPrice = Float.parseFloat(priceInt);
        String detailStr = String.format(baseDetailStr, priceInfo);
        //第一条金额最少的数据作为价格比例基础
        if (i == 0) {
            // minPrice must be set before any later index computes its savings.
            minPrice = sumPrice;
        }

        skuShowTextBean.setSku(details.getSku());
        skuShowTextBean.setPaySumPrice(detailStr);
        skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[i]));
        // Weekly price is the total divided by months times 4. For example, 30.00 over 3 months
        // gives 30 / 12 = 2.5, formatted with the currency unit from findUnit.
        skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), GooglePayUtils.findUnit(priceInfo), sumPrice / (moth[i] * 4)));
        // True when Play reports the type "subs"; toBuyGooglepay uses it to choose the
        // subscription or one-time flow.
        skuShowTextBean.setSub(details.getType().equalsIgnoreCase("subs"));

        if (i != 0) {
            // 商品价格进行比较计算
            float percentage = (sumPrice / (minPrice * moth[i])) * 100;
            skuShowTextBean.setPaySave(String.format(baseSave, percentage, "%"));
        }
        // Inserting at index 0 reverses the processing order.
        suks.add(0, skuShowTextBean);

    }

    /**
     * Price of the SKU at index 0, the base for every savings percentage.
     */
    private float minPrice = 0;

    private void initView() {

        // Positions 0, 1 and 2 fill the 6-, 3- and 1-month rows; with fewer entries the remaining
        // rows keep their layout text. Only entry 0 sets the savings label.
        for (int i = 0; i < suks.size(); i++) {
            SkuShowTextBean skuShowTextBean = suks.get(i);
            if (i == 0) {
                tvSave6.setText(skuShowTextBean.getPaySave());
                tvSumPrice6.setText(skuShowTextBean.getPaySumPrice());
                tvWeekPrice6.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 1) {
                tvSumPrice3.setText(skuShowTextBean.getPaySumPrice());
                tvWeekPrice3.setText(skuShowTextBean.getPayMoPrice());
            }
            if (i == 2) {
                tvSumPrice1.setText(skuShowTextBean.getPaySumPrice());
                tvWeekPrice1.setText(skuShowTextBean.getPayMoPrice());
            }
        }

        // Content becomes visible only after the rows are filled.
        mProgressCombineView.showContent();
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "查询库存完成.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "查询库存失败: " + result);
                return;
            }

            Log.i(TAG, "查询库存成功.");

            // Check for purchased items in our Inventory
            List<Purchase> purchases = inventory.getAllPurchases();
            if (purchases != null && purchases.size() > 0) {
                for (int i = 0; i < purchases.size(); i++) {
                    verifyDeveloperPayload(purchases.get(i));
                    boolean debuger = false;
                    if (debuger) {
                        if (purchases.get(i).isAutoRenewing()) {
                            mHelper.consumeAsync(purchases.get(i), mConsumeFinishedListener);
                        }
                    }
                }


            } else {
                Log.i(TAG, "初始库存查询完成.");
            }

        }


    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

            if (mHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                Log.i(TAG, "消费成功。Provisioning.");
                finish();
            } else {
                Log.i(TAG, "Error while consuming: " + result);
            }

        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
                return;
            }
            verifyDeveloperPayload(purchase);
            Log.i(TAG, "购买完成.");
            Log.i(TAG, "购买的是" + purchase.getSku());
        }
    };


    /**
     * Does nothing when mActivity is null. tvAutoRenewing opens the Settings page with a bundle
     * whose values that page reads.
     */
    @Override
    @OnClickEvent(ids = {"tvAutoRenewing", "tvResotre"})
    public void onClick(View v) {
        if (mActivity == null) return;
        int i = v.getId();
        if (i == R.id.tvAutoRenewing) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("extra_target_page", 274);
            bundle1.putInt("target_tab", 1025);
            openPage("Settings", bundle1);
        } else if (i == R.id.tvResotre) {
        }
    }

    /**
     * The JSON payload of username and index becomes the purchase's developer payload, and
     * verifyDeveloperPayload later compares its username with the current user. index must be
     * within suks. A launch exception shows a failure toast.
     */
    private void toBuyGooglepay(int index) {
        Log.i(TAG, "开始购买");

        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        PayExtraData extraData = new PayExtraData();
        extraData.username = getCurrentUser().getUsername();
        extraData.index = index;
        String extraDataStr = JSON.toJSONString(extraData);

        if (suks.get(index).isSub()) {

            try {
                mHelper.launchSubscriptionPurchaseFlow(this, suks.get(index).getSku(), RC_REQUEST, mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }
        } else {
            try {
                mHelper.launchPurchaseFlow(this, suks.get(index).getSku(), RC_REQUEST, mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }
        }

    }

    /**
     * For RC_REQUEST the helper parses the result and calls mPurchaseFinishedListener; when it
     * handles the result, the loading dialog is closed here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        // Returns early when mHelper is null.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Shows the loading dialog and checks the purchase. It reports the purchase to the server only
     * if the payload names the current user.
     */
    private void verifyDeveloperPayload(final Purchase purchase) {
        boolean isGold = App.getCurrentUser().isGolden();
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // A golden user's subscription whose SKU lacks "coin" (any case) returns before any
        // report. For example, an owned subscription found at setup for a golden user is not sent
        // again.
        if (isGold && "subs".equals(purchase.getItemType()) && !TextUtils.isEmpty(purchase.getSku()) && !purchase.getSku().toLowerCase().contains("coin")) {
            return;
        }
        String extraDataStr = purchase.getDeveloperPayload();
        // An empty payload is rejected with a toast and the dialog closed.
        if (TextUtils.isEmpty(extraDataStr)) {
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }

        PayExtraData extraData = JSON.parseObject(extraDataStr, PayExtraData.class);
        // The payload's username must equal the current user's, or the purchase is rejected the
        // same way.
        if (!extraData.username.equals(App.getCurrentUser().getUsername())) {
            ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            mLoadingDialog.dismiss();
            return;
        }


        // The purchase is sent with an empty second argument and the upgrade source from the
        // intent.
        HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                mLoadingDialog.dismiss();
                updateGold();
                EventBus.getDefault().post(new PaySuccessEvent(false));
                // "inapp" items are consumed so they can be bought again, and the consume listener
                // then closes the screen; other types close it at once.
                if (purchase.getItemType().equals("inapp")) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } else {
                    finish();
                }
            }

            @Override
            public void onFinish(Call<GooglePlayResult> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                super.onFailure(call, t);
                mLoadingDialog.dismiss();
                // Picks between two offline messages by current network availability.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }

            }

            @Override
            public void onError(BaseBean baseBean) {
                // Closes the dialog before showing the failure toast.
                mLoadingDialog.dismiss();
                if ("903".equals(baseBean.getErrcode().trim())) {
                    if ("907".equals(baseBean.getErrcode().trim())) {
                        if ("911".equals(baseBean.getErrcode().trim())) {
                            return;
                        }
                    }
                }
                ToastUtils.textToast(PaymentActivityScorpio.this, R.string.payment_fail_2_pay);

            }
        });


    }

    /**
     * Clears the guest flag, saves the user and posts a UserGoldServiceEvent with isGold true for
     * its listeners.
     */
    private void updateGold() {
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);

    }
}
