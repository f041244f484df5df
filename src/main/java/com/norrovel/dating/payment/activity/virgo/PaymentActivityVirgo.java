/*
 * Shows a three-option Google Play purchase screen and sends each completed purchase to the server
 * for confirmation. initUI reads the SKU list from a resource and runs initPlay on a background
 * thread. initPlay sets up IabHelper, queries SKU details synchronously, turns each one into a
 * SkuShowTextBean through onAddSku, then messages mHandler to fill the price views or show a retry
 * view. A click starts a subscription or one-time purchase flow carrying a JSON payload, and the
 * result returns through onActivityResult and mPurchaseFinishedListener to verifyDeveloperPayload,
 * which also receives owned purchases replayed by the async inventory query.
 */
package com.norrovel.dating.payment.activity.virgo;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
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
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_virgo")
public class PaymentActivityVirgo extends BaseActivity implements ActivityIntentConfig {

    /**
     * Request code passed to both launch flows, so handleActivityResult can recognise the billing
     * result when it reaches onActivityResult.
     */
    static final int RC_REQUEST = 1001;

    @BindViewById
    ProgressCombineView item_pay_pcv;
    /**
     * Per-month price labels and the savings label, filled by initView from suks.
     */
    @BindViewById
    private TextView item_pay_tv_1_price_mo, item_pay_tv_3_price_mo, item_pay_tv_6_price_mo, item_pay_tv_6_save;

    /**
     * The helper object
     */
    private IabHelper mHelper;

    /**
     * Local inventory data.
     */
    public Inventory mInventory;
    /**
     * Comes from the "masonPayItFrom" intent extra and is forwarded unchanged to the server call
     * in verifyDeveloperPayload.
     */
    private String mUpgradeSource;

    /**
     * Sku's we are interested in.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    /**
     * Shown when a purchase starts or a verification begins; dismissed by onActivityResult and by
     * every server callback.
     */
    CustomProgressDialog mLoadingDialog = null;

    private String TAG = "PaymentActivityVirgo";

    /**
     * Becomes true only after billing setup reports success.
     */
    boolean iap_is_ok = false;

    /**
     * SKU ids in resource order; position i is paired with moth[i] and decides which entry sets
     * the savings baseline.
     */
    private List<String> mSku = new ArrayList<>();

    /**
     * Receives the single message sent after SKU details are loaded; an empty suks means no detail
     * came back for any SKU, so a retry view is shown instead of prices.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (suks == null || suks.size() == 0) {
                item_pay_pcv.showNetworkError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry runs the whole setup again, creating a new helper.
                        initPlay();
                    }
                });
            } else {
                initView();
            }
        }
    };

    /**
     * Format strings used by onAddSku for the total-price text and the savings text.
     */
    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * Month counts by SKU position: the first SKU is treated as 1 month, the second as 3, the
     * third as 6.
     */
    int moth[] = new int[]{1, 3, 6};
    /**
     * Total price of the first SKU, used as the 1-month baseline when savings are computed.
     */
    private float minPrice = 0;

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");

        // The comma-separated order matters: initView and onClick expect exactly three entries,
        // ordered 1, 3 and 6 months.
        String[] skus = getString(R.string.google_play_skus).split(",");
        for (int i = 0; i < skus.length; i++) {
            mSku.add(skus[i]);
        }
        item_pay_pcv.showLoading();
        // initPlay performs a blocking queryInventory call, so it is started on a separate looper
        // thread instead of the main thread.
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


    @Override
    protected void onResume() {
        super.onResume();
        StatusBarCompat.setStatusBarColor(this, R.color.text_theme, true);

    }

    /**
     * 服务启动
     **/
    private void initPlay() {
        // The signing key comes from a string resource; each call replaces any helper from an
        // earlier attempt.
        mHelper = new IabHelper(this, getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "初始化完成.");
                if (!result.isSuccess()) {
                    Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);
                } else {
                    iap_is_ok = true;
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {

                    } else {
                        Log.i(TAG, "Google初始化成功.");
                        if (iap_is_ok) {
                            try {
                                Log.i(TAG, "开始获取商品详情");
                                // Synchronous query with details requested for mSku; it throws
                                // IabException on failure, which leads to the retry view below.
                                mInventory = mHelper.queryInventory(true, mSku);
                                Log.i(TAG, "获取商品详情结束");

                                // The index is passed along so each SKU is matched with its month
                                // count and the first one sets minPrice.
                                for(int i = 0;i<mSku.size();i++){
                                    onAddSku(mInventory.getSkuDetails(mSku.get(i)),i);
                                }
                                // Only reached when the query did not throw; mHandler then chooses
                                // between showing content and showing the retry view.
                                mHandler.sendMessage(new Message());
                            } catch (final IabException e) {
                                e.printStackTrace();
                                item_pay_pcv.showNetworkError(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initPlay();
                                    }
                                });
                            }
                            // A second, asynchronous query whose listener looks at owned purchases
                            // rather than prices.
                            mHelper.queryInventoryAsync(true, mGotInventoryListener);
                        } else {
                            item_pay_pcv.showNetworkError(new View.OnClickListener() {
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
     * 查询库存，在找到一个<code>Purchase</code>   <code>SkuDetails</code>的过程中
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.i(TAG, "查询库存完成.");

            // 发现了错误: abort
            if (mHelper == null) return;
            if (result.isFailure()) {
                Log.e(TAG, "查询库存失败: " + result);
                return;
            } else {
                Log.i(TAG, "查询库存成功.");
            }

            //查询什么都没有充值过的记录  其实内部就是判断可能丢单  找回来的
            List<Purchase> gasPurchases = inventory.getAllPurchases();
            // Each purchase still held by the account is sent through verification again, so the
            // server confirms orders it may not have received the first time.
            if (gasPurchases != null && gasPurchases.size() > 0) {

                for (int i = 0; i < gasPurchases.size(); i++) {
                    //因为之前没有服务器确认  所以需要再请求一次
                    //在此处需要做一个二次验证,确保服务器已经接收到订单
                    verifyDeveloperPayload(gasPurchases.get(i));

                    boolean debuger = false;
                    if (debuger) {
                        //自动续费的消耗掉
                        if (gasPurchases.get(i).isAutoRenewing()) {
                            mHelper.consumeAsync(gasPurchases.get(i), mConsumeFinishedListener);
                        }
                    }

                }
            } else {
                Log.i(TAG, "初始库存查询完成.");
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    private void verifyDeveloperPayload(Purchase p) {
        //在后台做二次验证
        boolean isGold = App.getCurrentUser().isGolden();
        // The loading dialog is shown before the checks, so the rejection branches below must
        // dismiss it themselves.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        // Submission is skipped only when the user is already gold and the purchase is a
        // subscription whose sku is non-empty and does not contain "coin"; for example, a gold
        // user's "coin_pack" purchase is still submitted.
        if (!isGold || !"subs".equals(p.getItemType()) || TextUtils.isEmpty(p.getSku()) || p.getSku().toLowerCase().contains("coin")) {  // 订单重发前不需要提交收据
            String extraDataStr = p.getDeveloperPayload();

            // An empty payload means the purchase was not started by toBuyGooglepay, which always
            // attaches a JSON payload.
            if (TextUtils.isEmpty(extraDataStr)) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                mLoadingDialog.dismiss();
            } else {
                // The payload username must match the current user, so a purchase made under
                // another account is not credited here.
                PayExtraData extraData = JSON.parseObject(extraDataStr, PayExtraData.class);
                if (!extraData.username.equals(App.getCurrentUser().getUsername())) {
                    ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                    mLoadingDialog.dismiss();
                } else {
                    CustomCallBack callBack = new CustomCallBack<GooglePlayResult>() {
                        @Override
                        public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                            mLoadingDialog.dismiss();
                            // After the server accepts, the user is marked gold locally and a
                            // PaySuccessEvent is broadcast before the purchase is handled further.
                            updateGold();

                            EventBus.getDefault().post(new PaySuccessEvent(false));
                            // One-time items are consumed so they can be bought again, and the
                            // consume listener closes the screen; subscriptions are not consumed,
                            // and the screen closes at once.
                            if (p.getItemType().equals("inapp")) {
                                mHelper.consumeAsync(p, mConsumeFinishedListener);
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

                            // The failure toast is chosen by whether a network connection is
                            // currently available.
                            if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                                ToastUtils.textToastOnce(R.string.network_offline);
                            } else {
                                ToastUtils.textToastOnce(R.string.network_offline_msg);
                            }
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            mLoadingDialog.dismiss();

                            if (!"903".equals(errorBean.getErrcode().trim())
                                    && !"907".equals(errorBean.getErrcode().trim())
                                    && !"911".equals(errorBean.getErrcode().trim())) {
                            }
                            ToastUtils.textToast(PaymentActivityVirgo.this, R.string.payment_fail_2_pay);

                        }
                    };
                    // Sends the purchase, an empty string and the upgrade source to the
                    // store-validation endpoint; the result comes back through the callbacks
                    // above.
                    HttpApiClient.googlePlaystore(p, "", mUpgradeSource).enqueue(callBack);
                }
            }
        }
    }

    /**
     * 消耗掉用户消费的项<code>Purchase</code>的事件.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Called after consumeAsync; the screen closes only when consumption succeeds.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                // 数据为合法的，就消费掉
                Log.i(TAG, "消费成功。Provisioning.");
                finish();
            } else {
                Log.i(TAG, "Error while consuming: " + result);
            }
        }
    };

    /**
     * 通知监听器支付事件的完成和是否成功.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Receives the outcome of launchPurchaseFlow or launchSubscriptionPurchaseFlow.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) {
                return;
            }

            // On failure only a log line is written; onActivityResult has already dismissed the
            // loading dialog.
            if (result.isFailure()) {
                Log.i(TAG, "Error purchasing: " + result);
                return;
            } else {
               // A successful purchase goes through the same server verification as replayed
               // purchases.
               verifyDeveloperPayload(purchase);
                Log.i(TAG, "购买完成.");
                Log.i(TAG, "购买的是" + purchase.getSku());
            }
        }
    };

    /**
     * 从Google Play API中向我们的本地支付项<code>Purchase</code>中添加了<code>SkuDetails</code>.
     */
    private void onAddSku(SkuDetails sku, int i) {
        // A null detail (a SKU unknown to Play) is skipped, so suks can end up with fewer entries
        // than mSku.
        if (sku != null) {

            SkuShowTextBean skuShowTextBean = new SkuShowTextBean();

            String priceInfo = sku.getPrice();
            GooglePayUtils.findPriceShow(priceInfo);
            // findPriceInt extracts the numeric part of the formatted price; parseFloat throws
            // NumberFormatException if that text is not a number.
            String priceInt = GooglePayUtils.findPriceInt(priceInfo);
            float sumPrice = Float.parseFloat(priceInt);
            String detailStr = String.format(baseDetailStr, sku.getPriceCurrencyCode() + priceInfo);

            // Only the first SKU sets the baseline, so later SKUs compare against the 1-month
            // total.
            if (i == 0) {
                minPrice = sumPrice;
            }

            skuShowTextBean.setSku(sku.getSku());
            skuShowTextBean.setPaySumPrice(detailStr);
            skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs), moth[i]));
            // Per-month price is total divided by months; for example, a 6-month total of 60 shows
            // 10 per month, prefixed with the currency code and the unit from findUnit.
            skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo), sku.getPriceCurrencyCode() + GooglePayUtils.findUnit(priceInfo), sumPrice / moth[i]));
            skuShowTextBean.setSub(sku.getType().equalsIgnoreCase("subs"));
            if (i != 0) {
                // saveVal is this plan's total as a percentage of the baseline cost over the same
                // months; for example, a baseline of 10 and a 6-month total of 45 give 45 / 60 *
                // 100 = 75.
                float saveVal = (sumPrice / (minPrice * moth[i])) * 100;
                skuShowTextBean.setPaySave(String.format(baseSave, saveVal, "%"));
            }
            // Each entry is inserted at the front, so suks is reversed: with three SKUs, suks[0]
            // is the 6-month plan and suks[2] the 1-month plan.
            suks.add(0, skuShowTextBean);
        }
    }

    private void initView() {
        if (suks != null && suks.size() > 0) {
            // Reads indexes 0, 1 and 2 directly, which assumes three entries in that reversed
            // order.
            String price_mo_6 = suks.get(0).getPayMoPrice();

            item_pay_tv_6_price_mo.setText(String.valueOf(price_mo_6));
            item_pay_tv_6_save.setText(String.valueOf(suks.get(0).getPaySave()));
            item_pay_tv_3_price_mo.setText(String.valueOf(suks.get(1).getPayMoPrice()));
            item_pay_tv_1_price_mo.setText(String.valueOf(suks.get(2).getPayMoPrice()));
            item_pay_pcv.showContent();
        }
    }

    @OnClickEvent(ids = {"ll6Mo", "ll3Mo", "ll1Mo"})
    @Override
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        int i = v.getId();
        // The click indexes follow the reversed suks order: 0 is six months, 1 is three months, 2
        // is one month.
        if (i == R.id.ll6Mo) {
            toBuyGooglepay(0);

        } else if (i == R.id.ll3Mo) {
            toBuyGooglepay(1);

        } else if (i == R.id.ll1Mo) {
            toBuyGooglepay(2);

        }
    }

    /**
     * Called when a buying process starts with SKU.
     */
    private void toBuyGooglepay(int index) {
        Log.i(TAG, "开始购买");
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        // The payload carries the username and chosen index; verifyDeveloperPayload later reads it
        // back to check the username.
        PayExtraData extraData = new PayExtraData();
        extraData.username = getCurrentUser().getUsername();
        extraData.index = index;
        String extraDataStr = JSON.toJSONString(extraData);
        // isSub comes from the SKU type reported by Play, and it decides which launch method is
        // used.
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
     * 获取从Google Play API中返回来的数据,来检查我们的取消或支付
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper is null until initPlay has run on the background thread.
        if (mHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // The billing result was handled by the helper, which then calls
            // mPurchaseFinishedListener; verification shows the dialog again if it runs.
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        }
    }

    private void updateGold() {
        // Clears the guest flag, persists the user and posts an event marking the account as gold.
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    /**
     * The "ivBlack" view closes the screen without any purchase.
     */
    @OnClickEvent(ids = {"ivBlack"})
    public void onClickEvent(View view) {
        finish();
    }
}
