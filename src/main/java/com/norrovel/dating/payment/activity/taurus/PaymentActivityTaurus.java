/*
 * Shows Google Play subscriptions and one-time products as swipeable cards, then runs the purchase
 * and its server confirmation. initUI reads product ids from a comma-separated string resource and
 * runs initPlay on a background HandlerThread. initPlay sets up the billing helper, queries
 * product details and turns each one into a display bean through onAddSku, then messages mHandler,
 * which on the main thread either builds the pager in initView or shows a retry view. A card click
 * launches a purchase that carries a JSON payload with the username and card index, and the result
 * comes back through onActivityResult to mPurchaseFinishedListener. verifyDeveloperPayload checks
 * that payload, reports the purchase to the server, marks the user gold and consumes in-app items
 * before the activity finishes; it also runs for each purchase the asynchronous inventory query
 * finds already owned.
 */
package com.norrovel.dating.payment.activity.taurus;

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
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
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
import com.norrovel.dating.payment.view.CardPagerAdapter;
import com.norrovel.dating.payment.view.PaymentViewPager;
import com.norrovel.dating.payment.view.ViewPageRoundView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_payment_taurus")
public class PaymentActivityTaurus extends ToolbarActivity implements View.OnTouchListener, View.OnClickListener,
        ActivityIntentConfig {

    /**
     * Request code passed to both purchase-launch calls, so mHelper.handleActivityResult can
     * recognise the billing result that comes back in onActivityResult.
     */
    static final int RC_REQUEST = 1001;
    @BindViewById
    private PaymentViewPager view_page;
    @BindViewById
    private ViewPageRoundView redRound;
    /**
     * Display beans built by onAddSku. Each one is inserted at the front, so this list ends up in
     * the reverse of mSku order. Card positions from the pager index into this list, not into
     * mSku.
     */
    List<SkuShowTextBean> suks = new ArrayList<>();
    CustomProgressDialog mLoadingDialog = null;
    /**
     * 升级的来源
     */
    private String mUpgradeSource;
    private String TAG = "PaymentActivityTaurus";
    boolean iap_is_ok = false;
    public Inventory mInventory;
    @BindViewById
    ProgressCombineView mProgressCombineView;
    /**
     * Product ids in resource order. Position i picks the month count in moth, and the first id
     * sets the base price for the saving figure.
     */
    private List<String> mSku = new ArrayList<>();
    /**
     * 显示的内容更新需要在主线程更新
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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

    @Override
    @OnClickEvent(ids = {"tvAutoRenewing", "tvResotre"})
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tvAutoRenewing) {
            // Opens the Settings page through openPage, with the target page and tab ids as bundle
            // extras.
            Bundle bundleIn = new Bundle();
            bundleIn.putInt("extra_target_page", 274);
            bundleIn.putInt("target_tab", 1025);
            openPage("Settings", bundleIn);

        } else if (i == R.id.tvResotre) {

        }

    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The tint is applied to the drawable read back after setting it, and SRC_IN keeps only
        // the icon's shape in the white_light colour.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white_light),
                                                    PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");

        mToolbar.setBackground(ContextCompat.getDrawable(this, R.drawable.theme_bg_gradient));
        setCenterTitle(R.string.Upgrade_Now);
        setCenterTitleColor(R.color.white);

    }

    @Override
    protected void initUI() {
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        // Source given by the caller; it is sent to the server with each verified purchase.
        mUpgradeSource = getIntent().getStringExtra("masonPayItFrom");
        // For example, a resource "a,b,c" gives three ids. Because moth has three entries, this
        // resource may hold at most three ids.
        String[] skus = getString(R.string.google_play_skus).split(",");

        for (int i = 0; i < skus.length; i++) {
            mSku.add(skus[i]);
        }

        mProgressCombineView.showLoading();
        // Billing setup and the blocking inventory query run off the main thread, and the loaded
        // products reach the UI through mHandler.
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

    private IabHelper mHelper;

    private void initPlay() {
        // A new helper is built on every call, so a retry from the error view repeats setup from
        // the start.
        mHelper = new IabHelper(this, getString(R.string.google_play_key));
        mHelper.enableDebugLogging(false);
        // 步骤2： 连接到Google Play  (最好是异步方式)
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "初始化完成.");
                if (!result.isSuccess()) {
                    Log.i(TAG, "Problem setting up in-app billing:初始化失败 " + result);

                } else {
                    iap_is_ok = true;
                    // 步骤3.请求产品清单
                    if (mHelper == null) {
                        return;
                    }
                    Log.i(TAG, "Google初始化成功.");

                    if (iap_is_ok) {
                        try {
                            Log.i(TAG, "开始获取商品详情");
                            // Blocking query that returns product details for every id in mSku.
                            // Any exception here, including one thrown from onAddSku, skips card
                            // building and shows the retry view.
                            mInventory = mHelper.queryInventory(true, mSku);
                            Log.i(TAG, "获取商品详情结束");

                            // Index i is passed on so onAddSku can pick the month count and tell
                            // which entry sets minPrice. Ids without details are skipped there but
                            // still advance i.
                            for (int i = 0; i < mSku.size(); i++) {
                                onAddSku(mInventory.getSkuDetails(mSku.get(i)), i);
                            }
                            // An empty message is enough, because handleMessage looks only at suks
                            // to choose between initView and the error view.
                            mHandler.sendMessage(new Message());
                        } catch (Exception e) {
                            e.printStackTrace();
                            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initPlay();
                                }
                            });
                        }
                        // Second, asynchronous query for purchases already owned; its listener
                        // sends them through verifyDeveloperPayload.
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
        });
    }

    String baseDetailStr = ViewUtils.getString(R.string.paymenm_item_detail);
    String baseSave = ViewUtils.getString(R.string.paymenm_item_save);
    /**
     * Month count for each product position; i in onAddSku must stay below this length of three.
     */
    int moth[] = {1, 3, 6};
    private float minPrice = 0;

    /**
     * Turns one product's details into a card bean holding the full price text, the period label,
     * the per-month price and, for every entry after the first, a saving percentage. Example with
     * a first price of 10 and a three-month price of 24: minPrice becomes 10, the per-month value
     * is 24 / 3 = 8, and the saving value is 24 / (10 * 3) * 100 = 80.
     */
    private void onAddSku(SkuDetails skuDetails, int i) {
        if (skuDetails == null) {
            return;
        }
        SkuShowTextBean skuShowTextBean = new SkuShowTextBean();
        String priceInfo = skuDetails.getPrice();
        GooglePayUtils.findPriceShow(priceInfo);
        String priceInt = GooglePayUtils.findPriceInt(priceInfo);
        // findPriceInt must return text that Float.parseFloat accepts. Otherwise the
        // NumberFormatException reaches the catch in initPlay and the error view is shown.
        float sumPrice = Float.parseFloat(priceInt);

        String detailStr = String.format(baseDetailStr, priceInfo);

        // Only position 0 sets the base price. If its details are null the method has already
        // returned, and minPrice keeps its earlier value.
        if (i == 0) {
            minPrice = sumPrice;
        }

        skuShowTextBean.setSku(skuDetails.getSku());
        skuShowTextBean.setPaySumPrice(detailStr);
        // A single month uses its own label string; other counts share one format filled with the
        // month number.
        if (moth[i] == 1) {
            skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_one_month_taurs),
                                                     moth[i]));
        } else {
            skuShowTextBean.setPayTime(String.format(ViewUtils.getString(R.string.payment_item_taurs),
                                                     moth[i]));
        }

        skuShowTextBean.setPayMoPrice(String.format(ViewUtils.getString(R.string.payment_item_taurs_mo),
                                                    GooglePayUtils.findUnit(priceInfo), sumPrice / moth[i]));
        // The card is marked as a subscription when its type is "subs"; this later selects the
        // subscription purchase flow.
        skuShowTextBean.setSub(skuDetails.getType()
                                         .equalsIgnoreCase("subs"));
        if (i != 0) {
            float saveVal = (sumPrice / (minPrice * moth[i])) * 100;
            skuShowTextBean.setPaySave(String.format(baseSave, saveVal, "%"));
        }
        suks.add(0, skuShowTextBean);

    }

    private void initView() {
        CardPagerAdapter cardAdapter = new CardPagerAdapter(getApplicationContext());
        cardAdapter.addSkuList(suks);

        // Sizes the pager from the screen width. With clipToPadding turned off, the padded area
        // shows the neighbouring cards.
        int mWidth = getWindowManager().getDefaultDisplay()
                                       .getWidth();

        float heightRatio = 0.85f;

        int maxFactor = mWidth / 25;
        cardAdapter.setMaxElevationFactor(maxFactor);
        int mWidthPading = mWidth / 8;
        int xx = ScreenUtils.dip2px(this, 3);
        // Example with a width of 1080 and xx of 9: maxFactor is 43 and mWidthPading is 135, so
        // heightMore = 64.5 + 9 - 52 * 0.85 = 29.3, and mHeightPading = (int) (114.75 - 29.3) =
        // 85.
        float heightMore = maxFactor * (1.5f) + xx - (maxFactor + xx) * (heightRatio);
        int mHeightPading = (int) (mWidthPading * heightRatio - heightMore);

        view_page.setPadding(mWidthPading, mHeightPading, mWidthPading, mHeightPading);

        view_page.setClipToPadding(false);
        view_page.setAdapter(cardAdapter);

        view_page.showTransformer(0.2f);
        // Item 0 is the bean added last, because suks is filled from the front.
        view_page.setCurrentItem(0);
        redRound.attach2ViewPage(view_page);
        cardAdapter.setOnCardItemClickListener(new CardPagerAdapter.OnCardItemClickListener() {

            @Override
            public void onClick(int position) {
                // position indexes suks, the same list given to the adapter.
                toBuyGooglepay(position);

            }
        });
        mProgressCombineView.showContent();
    }

    /**
     * Runs after the asynchronous inventory query. A disposed helper or a failed result ends it
     * without any UI change.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
            // 步骤４：商品详情已获取,检查购买情况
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

            List<Purchase> gasPurchases = inventory.getAllPurchases();
            if (gasPurchases != null && gasPurchases.size() > 0) {

                for (int i = 0; i < gasPurchases.size(); i++) {
                    // Every owned purchase goes through the same payload check and server report
                    // as a new one, so owned purchases are reported again whenever this query
                    // runs.
                    verifyDeveloperPayload(gasPurchases.get(i));
                    boolean debuger = false;
                    // 购买后的成功消耗在产品版本不是必需要的.他在这里以便于你在开发阶段可以很轻松的重新购买相同的产品.
                    if (debuger && gasPurchases.get(i)
                                               .isAutoRenewing()) {

                        mHelper.consumeAsync(gasPurchases.get(i), mConsumeFinishedListener);
                    }

                }
            } else {
                Log.i(TAG, "初始库存查询完成.");
            }

        }
    };
    /**
     * Reached after an in-app item is consumed following a purchase the server accepted; only a
     * successful consume closes the activity.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // 步骤8：消耗完毕
            Log.i(TAG, "消耗完。购买（Purchase）： " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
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
    /**
     * On failure it only logs. The loading dialog was already dismissed in onActivityResult when
     * the helper handled the result.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }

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
     * 验证Google验证订单返回的值
     *
     * @param purchase
     */
    
    private void verifyDeveloperPayload(final Purchase purchase) {
        // Gold status is read first. For a gold user's subscription whose sku does not contain
        // "coin", the payload check and the server report are both skipped.
        boolean isGold = App.getCurrentUser().isGolden();
        // 处理订单之前显示出Loading...
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }

        if (isGold && "subs".equals(purchase.getItemType())
                && !TextUtils.isEmpty(purchase.getSku()) && !purchase.getSku().toLowerCase().contains("coin")) {
        } else {
            // The payload is the JSON built in toBuyGooglepay. An empty payload, or one whose
            // username differs from the logged-in user, is treated as a failed purchase.
            String extraDataStr = purchase.getDeveloperPayload();
            if (TextUtils.isEmpty(extraDataStr)) { //购买失败
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                mLoadingDialog.dismiss();
            } else {
                PayExtraData extraData = JSON.parseObject(extraDataStr, PayExtraData.class);
                if (!extraData.username.equals(App.getCurrentUser()
                                                  .getUsername())) { //购买失败
                    ToastUtils.textToast(this, R.string.payment_fail_2_pay);
                    mLoadingDialog.dismiss();
                } else {
                    // The purchase is sent with an empty second argument and the upgrade source,
                    // and the callbacks below run once the server answers.
                    HttpApiClient.googlePlaystore(purchase, "", mUpgradeSource)
                                 .enqueue(new CustomCallBack<GooglePlayResult>() {
                                     @Override
                                     public void onSuccess(Call<GooglePlayResult> call,
                                                           GooglePlayResult response) {
                                         // On acceptance the user is marked gold locally and
                                         // PaySuccessEvent is posted. An in-app item is then
                                         // consumed so it can be bought again, which leaves finish
                                         // to mConsumeFinishedListener, while a subscription
                                         // finishes at once.
                                         mLoadingDialog.dismiss();
                                         updateGold();
                                         EventBus.getDefault().post(new PaySuccessEvent(false));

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
                                         // Which toast is shown depends on NetworkUtil's
                                         // availability result for the application instance.
                                         if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                                             ToastUtils.textToastOnce(R.string.network_offline);
                                         } else {
                                             ToastUtils.textToastOnce(R.string.network_offline_msg);
                                         }
                                     }

                                     @Override
                                     public void onError(BaseBean errorBean) {
                                         mLoadingDialog.dismiss();
                                         if ("903".equals(errorBean.getErrcode()
                                                                   .trim()) ||
                                                 "907".equals(errorBean.getErrcode()
                                                                       .trim()) ||
                                                 "911".equals(errorBean.getErrcode()
                                                                       .trim())) {
                                         }

                                         // Every error code, including the three tested above,
                                         // ends with the same failure toast.
                                         ToastUtils.textToast(PaymentActivityTaurus.this, R.string.payment_fail_2_pay);
                                     }
                                 });
                }
            }
        }
    }

    /**
     * Returns false, so no touch is consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * index comes from the card click and selects the bean in suks. It is also written into the
     * payload next to the username that verifyDeveloperPayload compares later.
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
        // Subscriptions and one-time items use different launch calls. If either call throws, only
        // a failure toast is shown.
        if (suks.get(index)
                .isSub()) {
            try {
                mHelper.launchSubscriptionPurchaseFlow(this,
                                                       suks.get(index)
                                                           .getSku(), RC_REQUEST, mPurchaseFinishedListener,
                                                       extraDataStr);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }
        } else {
            try {

                mHelper.launchPurchaseFlow(this, suks.get(index)
                                                     .getSku(),
                                           RC_REQUEST, mPurchaseFinishedListener, extraDataStr);
            } catch (Exception e) {
                ToastUtils.textToast(this, R.string.payment_fail_2_pay);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHelper == null) {
            return;
        }
        // A true result means the returning activity result belongs to the helper's purchase flow;
        // only in that case is the dialog shown by toBuyGooglepay dismissed.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    }


    /**
     * Clears the guest flag, saves the user and posts a UserGoldServiceEvent with isGold set for
     * the event's subscribers.
     */
    private void updateGold() {
        getCurrentUser().setIsGuest(0);
        saveUser(); // 更新用户数据

        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

}
