/*
 * Instances are cached for the process by their comma-separated product string. Repeated lookups
 * of the same list therefore share one helper, the last inventory, and the token sets of receipts
 * that are in flight or accepted. The first startSetup connects the helper; later calls only
 * re-query. A query sorts owned purchases by buyer, sends this account's unaccepted ones to the
 * server, then reports the inventory. A purchase from launchPSPurchaseFlow takes the same confirm
 * path: it reports paying, then accepted or refused. Accepted one-time products are consumed.
 */
package com.norrovel.dating.payment.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.payment.PaymentServiceListener;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.IabResult;
import com.norrovel.dating.payment.google.Inventory;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.google.SkuDetails;
import com.norrovel.dating.payment.http.HttpApiClient;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.IABExtraData;
import com.norrovel.dating.payment.model.PaymentInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Google Play payments for one list of products (the membership plans, the coin packs, or a single
 * product). startSetup connects to the store and queries the products and the purchases the store
 * holds; purchases of this account that the server has not yet accepted are sent to it, and
 * accepted one-time products are consumed. Results reach the listener as PaymentInfo. There is one
 * service per product list, so a check such as isUnhandPayment sees what an earlier setup found.
 */
public class GooglePlayServiceImpl implements PaymentService {
    private static final String TAG = "GooglePlayService";

    /**
     * Listeners compare against these numbers, so changing a value changes what every listener
     * sees.
     */
    private static final int STYLE_INFO = 0;
    private static final int STYLE_PLAY = 1;
    private static final int STATUS_INFO_OK = 11005;
    /**
     * Reported when the connection or the query fails; msg carries the store's message.
     */
    private static final int STATUS_INFO_FAILED = 11006;
    private static final int STATUS_PAYING = 10000;
    private static final int STATUS_PAID = 10006;
    private static final int STATUS_CONFIRMED = 11007;
    /**
     * Used for a receipt the server refused or could not be reached about, and for a purchase flow
     * that could not start.
     */
    private static final int STATUS_REFUSED = 10008;
    /** The server's code for a receipt it has accepted before. */
    private static final String ERR_RECEIPT_USED = "903";
    /**
     * Matches a run of digits, an optional comma with more digits, then an optional dot and
     * decimals. find takes the first such run, so a leading sign or letters are skipped: "$59.99"
     * yields "59.99".
     */
    private static final Pattern PRICE_NUMBER = Pattern.compile("\\d+,?\\d*\\.?\\d*");

    /**
     * Entries are never removed, so a service and everything it found outlive the screens that use
     * it.
     */
    private static final Map<String, GooglePlayServiceImpl> INSTANCES = new HashMap<>();

    private final Context mContext;
    private final ArrayList<String> mSkus;
    /**
     * Null before setup succeeds, after a failed setup, and after release. Every store call checks
     * it first.
     */
    private IabHelper mHelper;
    private PaymentServiceListener mListener;
    /**
     * The last successful query, used only to look up prices for purchase reports.
     */
    private Inventory mInventory;
    /** One-time products the store holds that were bought under another account. */
    public List<Purchase> mOtherInAppPurchaseList = new ArrayList<>();
    /** A subscription the store holds that was bought under another account. */
    public Purchase mOtherSubPurchase;
    /**
     * This account's subscription from the last query, whether or not the server has accepted it.
     */
    private Purchase mSubPurchase;
    /**
     * This account's purchases from the last query that still await the server. Each query
     * rebuilds it, and accepted removes entries.
     */
    private final List<Purchase> mUnhandlePurchases = new ArrayList<>();
    /** Tokens of purchases the server is checking now, and of those it accepted. */
    private final Set<String> mConfirming = new HashSet<>();
    /**
     * Kept across queries for the service's life, so an accepted subscription is not sent again
     * while the store still lists it.
     */
    private final Set<String> mHandled = new HashSet<>();

    private GooglePlayServiceImpl(Context context, String skus) {
        // The application context is kept so a cached service, which lives as long as the map,
        // holds no Activity.
        mContext = context.getApplicationContext();
        // Order is kept, so index n in launchPSPurchaseFlow is the n-th id in the string. Ids are
        // used exactly as split.
        mSkus = new ArrayList<>(Arrays.asList(skus.split(",")));
    }

    /** The membership plans (R.string.google_play_skus). */
    public static GooglePlayServiceImpl getInstance(Context context) {
        return getInstanceBySKU(context, context.getString(R.string.google_play_skus));
    }

    /** The coin packs (R.string.google_play_coin_skus). */
    public static GooglePlayServiceImpl getInstanceByCoinSKU(Context context) {
        return getInstanceBySKU(context, context.getString(R.string.google_play_coin_skus));
    }

    /** The products sku names, comma-separated. */
    public static GooglePlayServiceImpl getInstanceBySKU(Context context, String sku) {
        // The lock makes two threads asking for the same list at once get one service. The key is
        // the raw string, so the same ids in another order make a second service.
        synchronized (INSTANCES) {
            GooglePlayServiceImpl service = INSTANCES.get(sku);
            if (service == null) {
                service = new GooglePlayServiceImpl(context, sku);
                INSTANCES.put(sku, service);
            }
            return service;
        }
    }

    @Override
    public void setServiceListener(PaymentServiceListener listener) {
        // One listener at a time: a new one replaces the old, and release clears it.
        mListener = listener;
    }

    /**
     * While the server is checking purchases, their answers are awaited instead.
     */
    @Override
    public void startSetup() {
        if (!mConfirming.isEmpty()) {
            return;
        }
        // With a helper already connected, only a re-query runs, which refreshes the owned and
        // unhandled lists.
        if (mHelper != null) {
            queryInventory();
            return;
        }
        mHelper = new IabHelper(mContext, mContext.getString(R.string.google_play_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    // Cleared so the next startSetup builds a new helper and retries the
                    // connection.
                    mHelper = null;
                    PaymentInfo info = new PaymentInfo(STYLE_INFO, STATUS_INFO_FAILED);
                    info.msg = result.getMessage();
                    notifyInfo(info);
                } else {
                    queryInventory();
                }
            }
        });
    }

    private void queryInventory() {
        try {
            // The result arrives at mGotInventoryListener; nothing is reported when the query
            // starts.
            mHelper.queryInventoryAsync(true, mSkus, mGotInventoryListener);
        } catch (IllegalStateException e) {
            // A purchase or query is under way; its end reports to the listener.
            Log.i(TAG, "Inventory query not started: " + e.getMessage());
        }
    }

    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // A release between the start of a query and its callback nulls mHelper. The late
            // result is then dropped without a report.
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                PaymentInfo info = new PaymentInfo(STYLE_INFO, STATUS_INFO_FAILED);
                info.msg = result.getMessage();
                notifyInfo(info);
                return;
            }
            // mInventory is set before confirming, so the paying reports below already carry
            // prices.
            mInventory = inv;
            // The lists are rebuilt from this query alone, so purchases gone from the store drop
            // out.
            sortPurchases(inv.getAllPurchases());
            // A copy is walked so that removals made by accepted never touch the list being
            // iterated. Tokens already with the server are skipped inside confirm, so a re-query
            // does not resend them.
            for (Purchase purchase : new ArrayList<>(mUnhandlePurchases)) {
                confirm(purchase, STATUS_CONFIRMED);
            }
            // This report follows the confirmations started above, so the listener may hear
            // STATUS_PAYING before the inventory.
            PaymentInfo info = new PaymentInfo(STYLE_INFO, STATUS_INFO_OK);
            info.obj = inv;
            notifyInfo(info);
        }
    };

    /**
     * Splits the store's purchases by the buyer named in their payload: this account's ones the
     * server has not accepted yet are unhandled.
     */
    private void sortPurchases(List<Purchase> purchases) {
        // Reset first, so nothing from an earlier query or account survives.
        mOtherInAppPurchaseList = new ArrayList<>();
        mOtherSubPurchase = null;
        mSubPurchase = null;
        mUnhandlePurchases.clear();
        // With no current user, every purchase counts as another account's.
        UserBean user = App.getCurrentUser();
        for (Purchase purchase : purchases) {
            // Products outside this service's list are ignored, so the plan service and the coin
            // service each see only their own.
            if (!mSkus.contains(purchase.getSku())) {
                continue;
            }
            boolean sub = IabHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType());
            String buyer = buyerOf(purchase);
            // Another buyer's purchase is kept apart and never confirmed. Of several such
            // subscriptions, only the last is kept.
            if (user == null || !TextUtils.equals(buyer, user.getUsername())) {
                if (sub) {
                    mOtherSubPurchase = purchase;
                } else {
                    mOtherInAppPurchaseList.add(purchase);
                }
                continue;
            }
            if (sub) {
                mSubPurchase = purchase;
                // A subscription is not sent while the user is golden, or once the server has
                // accepted its token. This account's one-time products are always sent while the
                // store holds them.
                if (user.isGolden() || mHandled.contains(purchase.getToken())) {
                    continue;
                }
            }
            mUnhandlePurchases.add(purchase);
        }
    }

    private static String buyerOf(Purchase purchase) {
        String payload = purchase.getDeveloperPayload();
        try {
            // A JSON payload gives its username: {"username":"user1","index":2} gives "user1".
            IABExtraData extraData = JSON.parseObject(payload, IABExtraData.class);
            return extraData == null ? null : extraData.username;
        } catch (Exception e) {
            // A payload that is not JSON falls back to the text after its first '@': "3@user1"
            // gives "user1". Without an '@' the result is null.
            int at = payload == null ? -1 : payload.indexOf("@");
            return at > -1 ? payload.substring(at + 1) : null;
        }
    }

    public ArrayList<String> getSkus() {
        return mSkus;
    }

    /**
     * Reflects only the last query, and turns false as accepted removes entries.
     */
    public boolean isUnhandPurchases() {
        return !mUnhandlePurchases.isEmpty();
    }

    public List<Purchase> getUnhandlePurchases() {
        // A copy, so callers cannot change the service's list.
        return new ArrayList<>(mUnhandlePurchases);
    }

    public boolean isOwnSubPurchase() {
        return mSubPurchase != null;
    }

    public Purchase getSubPurchase() {
        return mSubPurchase;
    }

    @Override
    public boolean isUnhandPayment() {
        // Also true while any receipt is with the server, including one from a fresh purchase that
        // was not in the last query.
        return isUnhandPurchases() || !mConfirming.isEmpty();
    }

    /**
     * Starts the store's purchase of product index; type 2 is a subscription, 1 a one-time
     * product. extraData is the payload the purchase carries (the buyer's username).
     */
    public void launchPSPurchaseFlow(Activity activity, int index, int type, int requestCode, String extraData) {
        // An index outside mSkus throws IndexOutOfBoundsException here, before any report.
        final String sku = mSkus.get(index);
        // Any type other than 2 is treated as a one-time product.
        final String itemType = type == 2 ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP;
        IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                if (result.isFailure()) {
                    // The store's response code becomes resultStatus unchanged. Listeners tell
                    // store failures from this class's statuses by value.
                    PaymentInfo info = new PaymentInfo(STYLE_PLAY, result.getResponse());
                    info.msg = result.getMessage();
                    info.sku = sku;
                    info.itemType = itemType;
                    notifyPlay(info);
                } else {
                    // A new purchase takes the same confirm path as a queried one, but reports
                    // STATUS_PAID once accepted.
                    confirm(purchase, STATUS_PAID);
                }
            }
        };
        try {
            // Thrown only to reach the catch below, so a missing helper gets the same
            // STATUS_REFUSED report as a flow the helper will not start.
            if (mHelper == null) {
                throw new IllegalStateException("The store is not set up.");
            }
            if (type == 2) {
                mHelper.launchSubscriptionPurchaseFlow(activity, sku, requestCode, listener, extraData);
            } else {
                mHelper.launchPurchaseFlow(activity, sku, requestCode, listener, extraData);
            }
        } catch (IllegalStateException e) {
            PaymentInfo info = new PaymentInfo(STYLE_PLAY, STATUS_REFUSED);
            info.msg = e.getMessage();
            info.sku = sku;
            info.itemType = itemType;
            notifyPlay(info);
        }
    }

    /**
     * Sends a purchase of this account to the server again.
     */
    public void confirmFromMasonServer(Purchase purchase) {
        // Reports STATUS_CONFIRMED on acceptance, like a purchase found by a query. It does
        // nothing while the same token is already with the server.
        confirm(purchase, STATUS_CONFIRMED);
    }

    /**
     * Has the server verify the purchase; once it accepts, a one-time product is consumed and the
     * listener gets okStatus.
     */
    private void confirm(final Purchase purchase, final int okStatus) {
        // add returns false for a token already in the set, so one receipt is never sent twice at
        // once. The token leaves the set only in accepted or refused.
        if (!mConfirming.add(purchase.getToken())) {
            return;
        }
        // Reported synchronously, before the request is queued.
        notifyPlay(playInfo(STATUS_PAYING, purchase));
        // googlePlaystore leaves out the empty extra, and the null source means no source field is
        // sent.
        HttpApiClient.googlePlaystore(purchase, "", null).enqueue(new CustomCallBack<GooglePlayResult>() {
            @Override
            public void onSuccess(Call<GooglePlayResult> call, GooglePlayResult response) {
                accepted(purchase, okStatus);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A trimmed ERR_RECEIPT_USED code counts as acceptance, so the product is still
                // consumed and reported as accepted. Any other error is a refusal.
                if (ERR_RECEIPT_USED.equals(errorBean.getErrcode() == null ? null : errorBean.getErrcode().trim())) {
                    accepted(purchase, okStatus);
                } else {
                    refused(purchase, errorBean.getErrmsg());
                }
            }

            @Override
            public void onFailure(Call<GooglePlayResult> call, Throwable t) {
                // The base handling runs first. Then the token is freed, so a later query or
                // confirmFromMasonServer can send the receipt again.
                super.onFailure(call, t);
                refused(purchase, t == null ? null : t.getMessage());
            }
        });
    }

    private void accepted(final Purchase purchase, final int okStatus) {
        // Marked handled before consumption, so a query that runs meanwhile will not resend a
        // subscription.
        mHandled.add(purchase.getToken());
        mUnhandlePurchases.remove(purchase);
        // Only one-time products are consumed, which lets them be bought again; subscriptions stay
        // owned in the store.
        if (IabHelper.ITEM_TYPE_INAPP.equals(purchase.getItemType()) && mHelper != null) {
            try {
                mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase consumed, IabResult result) {
                        Log.i(TAG, "Consumed " + consumed.getSku() + ": " + result);
                        // The token leaves mConfirming only when consumption ends, whatever its
                        // result, so isUnhandPayment stays true until then.
                        mConfirming.remove(purchase.getToken());
                        notifyPlay(playInfo(okStatus, purchase));
                    }
                });
                // Returning here means the listener is told once, from the consume callback, and
                // not again below.
                return;
            } catch (IllegalStateException e) {
                // The product stays in the store until the next setup consumes it.
                Log.i(TAG, "Consumption not started: " + e.getMessage());
            }
        }
        // Reached for subscriptions, when there is no helper, or when consumption could not start;
        // the report goes out at once.
        mConfirming.remove(purchase.getToken());
        notifyPlay(playInfo(okStatus, purchase));
    }

    private void refused(Purchase purchase, String message) {
        mConfirming.remove(purchase.getToken());
        // A refused purchase stays in mUnhandlePurchases and out of mHandled, so the next query
        // sends it again.
        PaymentInfo info = playInfo(STATUS_REFUSED, purchase);
        info.msg = message;
        notifyPlay(info);
    }

    private PaymentInfo playInfo(int status, Purchase purchase) {
        PaymentInfo info = new PaymentInfo(STYLE_PLAY, status);
        info.obj = purchase;
        info.sku = purchase.getSku();
        info.itemType = purchase.getItemType();
        // The price is filled only after a query has stored details for this product; otherwise it
        // stays null.
        SkuDetails details = mInventory == null ? null : mInventory.getSkuDetails(purchase.getSku());
        if (details != null) {
            info.price = findPrice(details.getPrice());
        }
        return info;
    }

    private void notifyInfo(PaymentInfo info) {
        // With no listener, as after release, the report is dropped, not queued.
        if (mListener != null) {
            mListener.onObtainInfoFinished(info);
        }
    }

    private void notifyPlay(PaymentInfo info) {
        if (mListener != null) {
            mListener.onPlayFinished(info);
        }
    }

    /**
     * Leaves the store and forgets the listener; what the service found stays for its checks.
     */
    @Override
    public void release() {
        mListener = null;
        // While receipts are with the server the helper is kept, because accepted still needs it
        // to consume. Those results reach only a listener set afterwards.
        if (mHelper != null && mConfirming.isEmpty()) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False when no helper exists, so the caller handles the result itself.
        return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The number in a store price, without thousands commas: "US$1,299.00" gives "1299.00".
     */
    public static String findPrice(String value) {
        String price = findPrice2(value);
        // Null when the price has no digits.
        return price == null ? null : price.replaceAll(",", "");
    }

    /**
     * The number in a store price as written there: "US$1,299.00" gives "1,299.00".
     */
    public static String findPrice2(String value) {
        // A null value throws NullPointerException. Text with no digits gives null.
        Matcher matcher = PRICE_NUMBER.matcher(value);
        return matcher.find() ? matcher.group() : null;
    }
}
