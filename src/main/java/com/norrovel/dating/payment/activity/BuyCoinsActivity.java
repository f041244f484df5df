/*
 * Shows the current user's coin balance and a list of coin packages loaded through a Google Play
 * billing service, and starts a purchase when a package is tapped. initUI connects the service
 * with this activity as its listener. onObtainInfoFinished then receives the inventory,
 * setCoinsList turns coin SKUs into ItemInfo rows with prices and savings, and setItemData binds
 * them to the RecyclerView. A tap goes through pay2Coins, which blocks the purchase while a
 * matching or unhandled purchase exists. onPlayFinished handles the result and cancels the
 * mLoadingDialog that pay2Coins opened.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.event.BuyCoinsSuccessEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NetworkRequestView;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.adapt.PaymentCoinItemAdapter;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 购买虚拟币的Activity
 */
@BindLayoutById(layoutId = "activity_buy_coins")
public class BuyCoinsActivity extends BasePaymentActivity {
    @BindViewById
    private ProgressCombineView pvCoins;  // 获取数据状态的布局
    @BindViewById
    private TextView tvMyCoinCount;  // 我的虚拟币数量
    @BindViewById
    private RecyclerView rvCoinsList;  // 虚拟币套餐列表
    private PaymentCoinItemAdapter coinItemAdapter;
    /**
     * Regex for the number part of a price: digits with an optional thousands comma and decimals.
     * Removing it from "$1,299.99" leaves "$", the currency mark used in each item's detail text.
     */
    private final String mMarkNum = "\\d+,?\\d*\\.?\\d*";

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.coins);
    }


    @Override
    protected void initUI() {
        // Without a logged-in user the screen closes at once and no billing connection is made.
        if (App.getCurrentUser() == null) {
            // 用户数据为空时直接关闭页面
            finish();
        } else {
            pvCoins.showLoading();

            //1 初始化支付连接
            mPaymentService = new WeakReference<>(GooglePlayServiceImpl.getInstanceByCoinSKU(App.getInstance()));
            //2 初始化监听
            mPaymentService.get().setServiceListener(this);
            //3 初始化连接流程
            init();
            // The balance comes from the cached profile; with no profile it reads 0.
            if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null) {
                UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
                tvMyCoinCount.setText(userProfileBean.getCoins() + "");
            } else {
                tvMyCoinCount.setText("0");
            }
        }
    }

    /**
     * 支付获取信息的回调
     *
     * @param obj 具体的数据内容
     */
    @Override
    public void onObtainInfoFinished(Object obj) {
        PaymentInfo result = (PaymentInfo) obj;
        // Only paymentStyle 0 is handled; for any other style pvCoins keeps the loading state set
        // in initUI.
        switch (result.paymentStyle) {
            case 0:
                // Status 11005 builds the list from result.obj, which setCoinsList casts to
                // Inventory; any other status switches pvCoins to its custom view.
                if (result.resultStatus == 11005) {  // 获取成功
                    setCoinsList(result.obj);
                    pvCoins.showContent();
                } else { // 获取失败
                    pvCoins.showCustom();
                }
                break;
        }
    }


    @Override
    protected void setItemData(List<ItemInfo> data) {
        // A new layout manager and adapter are created on every call, replacing any earlier list,
        // and taps are routed to onCoinItemClickListener.
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvCoinsList.setLayoutManager(llm);
        coinItemAdapter = new PaymentCoinItemAdapter(data, mContext, onCoinItemClickListener);
        rvCoinsList.setAdapter(coinItemAdapter);
        coinItemAdapter.notifyDataSetChanged();
    }

    /**
     * 虚拟币item 点击事件监听
     */
    private PaymentCoinItemAdapter.OnCoinItemClickListener onCoinItemClickListener = new PaymentCoinItemAdapter.OnCoinItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The adapter position is passed straight to pay2Coins, which uses it as an index into
            // the service's SKU list.
            pay2Coins(position);
        }
    };


    //空方法
    @Override
    protected void hideContent() {

    }

    @Override
    protected void showContent() {

    }


    @Override
    protected NetworkRequestView getRequestView() {
        return null;
    }

    /**
     * Checks run in a fixed order. A stored purchase with the same SKU blocks the buy and names
     * its owner. Otherwise an unhandled purchase blocks it and sends the pending purchases for
     * confirmation. Only when neither applies is a loader shown and the purchase flow launched.
     * Nothing happens when the service is not a GooglePlayServiceImpl.
     */
    private void pay2Coins(int index) {
        if (mPaymentService.get() instanceof GooglePlayServiceImpl) { // google支付的处理
            GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService.get();
            // 判断其他purchase是否存在相同的订单
            String sku = "";
            try {
                // A failed lookup, such as an index past the SKU list, is swallowed and leaves sku
                // empty, so the same-SKU check below is skipped.
                if (googlePlayService.getSkus() != null && googlePlayService.getSkus().size() > 0) {
                    sku = googlePlayService.getSkus().get(index);
                }
            } catch (Exception e) {
            }
            String tempUsername = "";
            boolean isExistSameSkuPurchase = false; // 这个sku是否已经存在
            // The loop stops at the first purchase whose SKU matches.
            if (!TextUtils.isEmpty(sku) && googlePlayService.mOtherInAppPurchaseList != null && googlePlayService.mOtherInAppPurchaseList.size() > 0) {
                for (Purchase p : googlePlayService.mOtherInAppPurchaseList) {
                    if (!TextUtils.isEmpty(p.getSku()) && p.getSku().equals(sku)) {
                        String extraDataStr = p.getDeveloperPayload();
                        try {
                            // The payload is read as JSON for its username. If that throws, the
                            // text after the first "@" is used instead, so "abc@user1" gives
                            // "user1".
                            IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
                            tempUsername = extraData.username;
                        } catch (Exception e) {
                            if (extraDataStr != null) {
                                int indexEx = extraDataStr.indexOf("@");
                                if (indexEx > -1) {
                                    tempUsername = extraDataStr.substring(indexEx + 1);
                                }
                            }
                        }
                        isExistSameSkuPurchase = true;
                        break;
                    }
                }
            }

            if (isExistSameSkuPurchase) {
                // The owner suffix is added only when a username was found, giving " with user1.";
                // otherwise the message just ends with ".".
                show1BtnDialog(getString(R.string.payment_own_this_coin_item) + (!TextUtils.isEmpty(tempUsername) ? (" with " + tempUsername + ".") : "."));

            } else if (googlePlayService.isUnhandPurchases()) {  // 存在未处理的订单
                show1BtnDialog(getString(R.string.payment_has_charged_wait_all_ok));
                if (googlePlayService.isUnhandPurchases()) {
                    // Each unhandled purchase is sent to the service's server confirmation while
                    // the dialog shows. An owned subscription purchase is confirmed too.
                    for (Purchase p : googlePlayService.getUnhandlePurchases()) {
                        googlePlayService.confirmFromMasonServer(p);
                    }
                }
                if (googlePlayService.isOwnSubPurchase()) {
                    googlePlayService.confirmFromMasonServer(googlePlayService.getSubPurchase());
                }
            } else {
                // 0 开启一个loading
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
                // The loader stays in mLoadingDialog so that onPlayFinished can cancel it when the
                // result arrives.
                mLoadingDialog.show();
                // 1 开始支付流程
                googlePlayService.launchPSPurchaseFlow(this, index, 1, 806, payJsonInfo(index));
            }
        }
    }

    /**
     * 支付结果的回调
     *
     * @param obj 支付的信息
     */
    @Override
    public void onPlayFinished(Object obj) {
        Log.e("google service", "onPlayFinished: " + obj);
        PaymentInfo result = (PaymentInfo) obj;
        // Only item type "inapp" takes the coin path; any other type, including an empty one, goes
        // to the else branch.
        if (!TextUtils.isEmpty(result.itemType) && "inapp".equals(result.itemType)) {  // google 支付虚拟币逻辑
            switch (result.resultStatus) {
                // Statuses 10006 and 11007 share one path: a success toast, a BuyCoinsSuccessEvent
                // posted through EventUtils and an AppsFlyer purchase event. The loader is then
                // dismissed and the activity closes.
                case 10006:
                case 11007:

                    ToastUtils.textToast(App.getInstance(), R.string.coin_buy_success, ToastUtils.TOAST_LEVEL_SUCCESS);
                    BuyCoinsSuccessEvent buyCoinsSuccessEvent = new BuyCoinsSuccessEvent();
                    EventUtils.post(buyCoinsSuccessEvent);
                    //AppsFlyer 内购收入统计
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                    // Revenue is the result's price, with the currency fixed as "USD".
                    eventValue.put("af_revenue", result.price);
                    eventValue.put("af_content_type", result.itemType);
                    eventValue.put("af_content_id", result.sku);
                    eventValue.put("af_currency", "USD");
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_purchase", eventValue);

                    if (mLoadingDialog != null) {
                        mLoadingDialog.cancel();
                        mLoadingDialog = null;
                    }
                    finish();
                    break;
                // Status -1005 only dismisses the loader, without any message.
                case -1005:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.cancel();
                        mLoadingDialog = null;
                    }
                    break;
                // Status 10000 leaves the loader showing, because nothing is done for it here.
                case 10000:
                    break;
                // Any other status dismisses the loader and shows a payment failure toast.
                default:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.cancel();
                        mLoadingDialog = null;
                    }
                    ToastUtils.textToast(App.getInstance(), R.string.payment_fail_2_pay);
                    break;
            }
        } else {
            // For other item types the loader is always dismissed, and only status -1005 shows a
            // dialog that offers the feedback page.
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }

            if (result.resultStatus == -1005) {
                CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.builder().setCanceledOnTouchOutside(true)
                        .setTitle(R.string.cancel_buy_coins)
                        .setPositiveButton(R.string.btn_send_feedback, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The feedback page is opened by its "Feedback" name with
                                // feedback_topic 0.
                                bundle.putInt("feedback_topic", 0);
                                ActivityUtils.getInstance().openPage(mContext, "Feedback", bundle);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null);
                dialog.show();
            }
        }
    }

    /**
     * 显示只有一个按钮的对话框
     *
     * @param content 对话框内容
     */
    private void show1BtnDialog(String content) {
        // The activity itself is the positive button's click listener.
        CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
        dialog.setMsg(content)
                .setPositiveButton(R.string.payment_button_ok, this)
                .show();
    }

    /**
     * 设置购买套餐
     */
    private void setCoinsList(Object obj) {
        Inventory inv = (Inventory) obj;
        GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService.get();
        ArrayList<String> skus = googlePlayService.getSkus();
        List<ItemInfo> items = new LinkedList<>();

        // coinBase starts negative, so the first kept SKU becomes the base for price and coin
        // count.
        float coinBase = -1f;
        int coinBaseNum = 0;
        int index = 0;
        // Only SKUs whose id contains "coin" in any case and that have details in the inventory
        // are kept.
        for (String sku : skus) { // 遍历SKU，只取Inventory中有详情的虚拟币SKU
            if (sku.toLowerCase().contains("coin") && inv.hasDetails(sku)) {
                SkuDetails skuDetails = inv.getSkuDetails(sku);
                String priceInfo = skuDetails.getPrice();
                String _priceNum = GooglePlayServiceImpl.findPrice2(priceInfo);
                String priceNum = GooglePlayServiceImpl.findPrice(priceInfo);
                float itemPrice = Float.parseFloat(priceNum);
                String saveRate = "";
                // The coin count comes from the SKU id, so "coins_500" gives 500.
                int coinNum = getSkuCoinNum(sku);
                // Later packages are priced against the base's price per coin. With a base of 100
                // coins at 0.99, a 500-coin package would cost 4.95, so at 3.99 the saving is
                // (4.95 - 3.99) / 4.95 * 100 = 19.39. No rate is shown when either coin count is 0
                // or the package is not cheaper.
                if (coinBase < 0) {
                    //第一个套餐作为计算增益的基准
                    coinBase = itemPrice;
                    coinBaseNum = coinNum;
                } else {
                    //判断是否需要计算增益率
                    if (coinBaseNum > 0 && coinNum > 0 && (((float) coinNum / (float) coinBaseNum * coinBase) - itemPrice) > 0) {
                        //求出增益率，并转换为整型
                        float rate = (((float) coinNum / (float) coinBaseNum * coinBase) - itemPrice) / ((float) coinNum / (float) coinBaseNum * coinBase) * 100;
                        // intValue truncates, so 19.39 becomes "19%".
                        saveRate = new Float(rate).intValue() + "%";
                    }
                }
                String priceInfo2Mark = priceInfo.replaceAll(mMarkNum, "");

                ItemInfo itemInfo = new ItemInfo();
                // With a coin count of 0 the button text stays unset.
                if (coinNum > 0) {
                    itemInfo.btnStr = coinNum + " " + ViewUtils.getString(R.string.coins);
                }
                itemInfo.detailStr = String.format(ViewUtils.getString(R.string.coin_item_price),
                        priceInfo2Mark, itemPrice);
                itemInfo.isSub = skuDetails.getType().equalsIgnoreCase("subs");
                itemInfo.price = priceInfo;
                itemInfo.num = _priceNum;
                itemInfo.saveStr = saveRate;
                // index counts only kept SKUs in SKU-list order, while add(0, ...) prepends each
                // item, so the list is shown in reverse SKU order.
                itemInfo.index = index++;
                items.add(0, itemInfo);
            }
        }
        if (items.size() > 0) {
            setItemData(items);
        } else {
            if (pvCoins != null) {
                pvCoins.showCustom();
            }
        }
    }

    /**
     * 从sku中解析币的个数（下划线后的数字）
     *
     * @param sku 商品id
     * @return 币的个数，解析失败时返回0
     */
    private int getSkuCoinNum(String sku) {
        try {
            // The part after the first underscore is parsed. "coins_500" gives 500, while "coins",
            // "coins_abc" or "coins_-5" give 0, and parse errors are swallowed.
            if (sku.contains("_")) {
                String[] skuArr = sku.split("_");
                if (skuArr != null && skuArr.length > 1) {
                    int parseInt = Integer.parseInt(skuArr[1]);
                    if (parseInt > 0) {
                        return parseInt;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

}
