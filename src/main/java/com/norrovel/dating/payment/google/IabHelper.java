// Stand-in for Google Play's in-app billing (the IabHelper over the Play Store's billing service), which can't be had here.
package com.norrovel.dating.payment.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The billing helper with the calls of Google's: setup, product and purchase queries, purchase
 * flows and consumption. No store can be reached, so it stands in for one on this device: setup
 * succeeds, product details and prices come from the store's listing below, and the store's
 * purchase screen answers at once, as a user who leaves it without paying (the purchase flow ends
 * "User canceled."). Nothing is ever paid, so queries show no purchases. Only a test's own call,
 * {@link #payNextPurchaseForTest()}, makes the screen report the next purchase as paid; the store
 * then owns it (a consumable until it is consumed) like a real one, and keeps its receipt, which
 * the store's purchase check, {@link #issuedReceipt(String)}, answers to a server.
 */
public class IabHelper {

    /**
     * Response codes as the store reports them, which getResponseDesc turns into labels.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Codes the helper raises itself; all are negative, so they never clash with the store's
     * codes.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Extra keys of the purchase screen's result Intent: launchPurchaseFlow writes them and
     * handleActivityResult reads them.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final String TAG = "IabHelper";

    /** The store's listing: product id to {type, price in cents (USD)}. */
    private static final Map<String, Object[]> LISTING = new LinkedHashMap<>();

    static {
        // Prices are in cents, so 2999 shows as $29.99 and 29,990,000 micros in the details.
        // Entries never change after this block, which is why LISTING is read without the OWNED
        // lock.
        LISTING.put("gold_1_month", new Object[]{ITEM_TYPE_SUBS, 2999});
        LISTING.put("gold_3_months", new Object[]{ITEM_TYPE_SUBS, 5999});
        LISTING.put("gold_6_months", new Object[]{ITEM_TYPE_SUBS, 8999});
        LISTING.put("gold_5_days", new Object[]{ITEM_TYPE_INAPP, 499});
        LISTING.put("coins_100", new Object[]{ITEM_TYPE_INAPP, 499});
        LISTING.put("coins_300", new Object[]{ITEM_TYPE_INAPP, 1299});
        LISTING.put("coins_1000", new Object[]{ITEM_TYPE_INAPP, 3499});
    }

    /** What the store's account on this device owns, by product id. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    /** The receipt of every purchase the store issued, by purchase token. */
    private static final Map<String, String> ISSUED = new LinkedHashMap<>();
    /** Purchases the store's screen will report as paid; set by tests only. */
    private static int sPaidPurchases = 0;

    /**
     * Keeps the application context, so the helper never holds an activity; only its package name
     * is read.
     */
    private final Context mContext;
    /**
     * Purchase results and async callbacks are all posted here, so listeners run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    /**
     * Only one purchase flow, query or consume may be in flight: flagStartAsync throws on a second
     * one, and flagEndAsync clears the flag.
     */
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * Holds the request code of the last launched purchase, 0 before any. handleActivityResult
     * ignores every other code.
     */
    private int mRequestCode;
    /**
     * Holds the item type of the flow in progress, used to build the Purchase from the returned
     * data.
     */
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * base64PublicKey is the app's licence key, with which Google's helper checks the store's
     * signatures; the purchases here come from this stand-in, which signs nothing.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The key is not kept.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Tests only: the store's purchase screen reports the next purchase as paid.
     */
    public static void payNextPurchaseForTest() {
        // OWNED is the one lock for OWNED, ISSUED and sPaidPurchases. Each call adds one, so two
        // calls make the next two purchase flows succeed.
        synchronized (OWNED) {
            sPaidPurchases++;
        }
    }

    /**
     * Tests only: the store forgets what its account owns and what it would report as paid.
     */
    public static void forgetPurchasesForTest() {
        synchronized (OWNED) {
            // ISSUED is left as is, so receipts already issued still answer issuedReceipt.
            OWNED.clear();
            sPaidPurchases = 0;
        }
    }

    /**
     * The store's purchase check, which a server asks about a receipt it was sent: the receipt the
     * store issued under this purchase token, or null when it issued none.
     */
    public static String issuedReceipt(String purchaseToken) {
        synchronized (OWNED) {
            // A consumed purchase keeps its receipt here, so this check still answers for it.
            return ISSUED.get(purchaseToken);
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // A second setup throws, and a disposed helper throws earlier, in checkNotDisposed.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // The helper is marked done before the listener runs, so the listener may query or buy at
        // once. The callback runs on the caller's thread and is not posted.
        mSetupDone = true;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // After this, calls that check checkNotDisposed throw, and async callbacks still pending
        // are dropped by their mDisposed test.
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // One-time products and subscriptions share one flow, and the type passed must match the
        // listing.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Opens the store's purchase screen for sku; its answer reaches act's onActivityResult with
     * requestCode, which passes it on to handleActivityResult, and that tells listener.
     */
    private void launchPurchaseFlow(final Activity act, String sku, String itemType, final int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        // The async flag is taken only after the checks that can throw, so a failed check leaves
        // it clear.
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // A sku missing from LISTING, or listed under the other type, is unavailable. For example,
        // gold_1_month bought through launchPurchaseFlow as inapp gets 4, and an owned product
        // gets 7 until it is consumed.
        Object[] listed = LISTING.get(sku);
        int response = BILLING_RESPONSE_RESULT_OK;
        synchronized (OWNED) {
            if (listed == null || !itemType.equals(listed[0])) {
                response = BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE;
            } else if (OWNED.containsKey(sku)) {
                response = BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
            }
        }
        // Refusals end here: the async flag is cleared so a new flow can start, and the listener
        // hears the code at once with no purchase.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            flagEndAsync();
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            }
            return;
        }
        logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
        // These three values are stored for handleActivityResult to read when the result comes
        // back.
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;

        final Intent data = new Intent();
        final int resultCode;
        synchronized (OWNED) {
            // Each flow uses up one paid purchase; with none left, the screen answers as a cancel.
            if (sPaidPurchases > 0) {
                sPaidPurchases--;
                String purchaseData = purchaseJson(sku, itemType, extraData);
                try {
                    Purchase purchase = new Purchase(itemType, purchaseData, "");
                    // The purchase is recorded before the result is delivered, so a query from the
                    // listener already sees it and a repeat buy gets 7.
                    OWNED.put(sku, purchase);
                    ISSUED.put(purchase.getToken(), purchaseData);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                // Carries code 0, the purchase JSON and an empty signature.
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, purchaseData);
                data.putExtra(RESPONSE_INAPP_SIGNATURE, "");
                resultCode = Activity.RESULT_OK;
            } else {
                // A cancel carries code 1 with RESULT_CANCELED, which handleActivityResult turns
                // into -1005, "User canceled."
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        // The result is posted rather than called, so it arrives after launchPurchaseFlow has
        // returned.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(act, requestCode, resultCode, data);
            }
        });
    }

    private String purchaseJson(String sku, String itemType, String extraData) {
        try {
            JSONObject o = new JSONObject();
            // The orderId is GPA. followed by the first 18 characters of a random UUID,
            // upper-cased.
            o.put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18).toUpperCase(Locale.US));
            o.put("packageName", mContext.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            // A null payload is written as an empty string, so the field is always present.
            o.put("developerPayload", extraData == null ? "" : extraData);
            // The token is a random UUID without dashes, 32 hex characters; it keys ISSUED and is
            // compared by consume.
            o.put("purchaseToken", UUID.randomUUID().toString().replace("-", ""));
            // Only subscriptions are marked auto-renewing.
            o.put("autoRenewing", ITEM_TYPE_SUBS.equals(itemType));
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase screen's result, handed to the activity that started it. */
    private static void deliverResult(Activity act, int requestCode, int resultCode, Intent data) {
        // A finishing activity gets nothing, so handleActivityResult never runs for that flow and
        // the async flag stays set until flagEndAsync is called.
        if (act.isFinishing()) {
            return;
        }
        try {
            // onActivityResult is protected, hence the reflection; invoke still dispatches to the
            // activity's own override.
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(act, requestCode, resultCode, data);
        } catch (Exception e) {
            // Failures are only logged, and the listener is then not told.
            Log.e(TAG, "Could not hand the purchase result to " + act, e);
        }
    }

    /**
     * Reads the answer of the purchase screen started with requestCode; false for any other
     * request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This check comes first, so results of other requests return false even on a disposed
        // helper.
        if (requestCode != mRequestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flow has ended whatever the outcome, so the next one may start.
        flagEndAsync();
        IabResult result;
        // Null data gives -1002 and no purchase.
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
            return true;
        }
        // A missing code counts as OK, so RESULT_OK with code 0 or with no code is a success.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // There are four outcomes: paid, where the listener gets the Purchase; RESULT_OK with a
        // non-zero code, which passes that code; cancel, which gives -1005; and any other result
        // code, which gives -1006. Only the first passes a purchase.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Successful resultcode from purchase activity.");
            Purchase purchase;
            try {
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                // Purchase data that cannot be parsed fails with -1002 and no purchase.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (mPurchaseListener != null) {
                    mPurchaseListener.onIabPurchaseFinished(result, null);
                }
                return true;
            }
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabResult(responseCode, "Problem purchashing item.");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (mPurchaseListener != null) {
                mPurchaseListener.onIabPurchaseFinished(result, null);
            }
        }
        return true;
    }

    /**
     * Blocking: the purchases the store's account owns and, when querySkuDetails, the details of
     * moreSkus and of the owned products.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        List<String> skus = new ArrayList<>();
        // Owned purchases are copied under the lock, and their skus come first in the details
        // lookup.
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                inv.addPurchase(purchase);
                skus.add(purchase.getSku());
            }
        }
        // Details are looked up only on request, with moreSkus appended after the owned skus.
        if (querySkuDetails) {
            if (moreSkus != null) {
                skus.addAll(moreSkus);
            }
            for (String sku : skus) {
                Object[] listed = LISTING.get(sku);
                // Unlisted skus are skipped without error, and a sku named twice, once owned and
                // once in moreSkus, gets only one entry.
                if (listed != null && !inv.hasDetails(sku)) {
                    inv.addSkuDetails(details(sku, listed));
                }
            }
        }
        return inv;
    }

    private static SkuDetails details(String sku, Object[] listed) throws IabException {
        // For example, 1299 cents gives price "$12.99" (1299/100 = 12, 1299%100 = 99) and
        // 12,990,000 micros. The %02d keeps 5 cents as "$0.05", and the long multiply keeps the
        // micros in a long.
        int cents = (Integer) listed[1];
        try {
            JSONObject o = new JSONObject();
            o.put("productId", sku);
            o.put("type", listed[0]);
            o.put("price", String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100));
            o.put("price_amount_micros", cents * 10000L);
            o.put("price_currency_code", "USD");
            return new SkuDetails(o.toString());
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Runs on a new thread, and the result is posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                // The flag is cleared on the worker before posting, so the listener can start the
                // next operation.
                flagEndAsync();
                final IabResult result1 = result;
                final Inventory inv1 = inv;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the helper was disposed while the query ran, the callback is dropped.
                        if (!mDisposed && listener != null) {
                            listener.onQueryInventoryFinished(result1, inv1);
                        }
                    }
                });
            }
        }).start();
    }

    /** Uses up a bought consumable, so the store's account no longer owns it. */
    void consume(Purchase itemInfo) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Subscriptions cannot be consumed and fail with -1010; a null or empty token fails with
        // -1007.
        if (!ITEM_TYPE_INAPP.equals(itemInfo.getItemType())) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + itemInfo.getItemType() + "' can't be consumed.");
        }
        String token = itemInfo.getToken();
        if (token == null || token.equals("")) {
            throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                    + itemInfo.getSku() + " " + itemInfo);
        }
        synchronized (OWNED) {
            Purchase owned = OWNED.get(itemInfo.getSku());
            // The token must match the owned purchase, so an older Purchase for the same sku fails
            // with 8 and nothing is removed.
            if (owned == null || !token.equals(owned.getToken())) {
                throw new IabException(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + itemInfo.getSku());
            }
            // After removal the product can be bought again, and its receipt stays in ISSUED.
            OWNED.remove(itemInfo.getSku());
        }
        logDebug("Successfully consumed sku: " + itemInfo.getSku());
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    consume(purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                // The flag is released before the callback is queued, so the callback may start
                // another flow.
                flagEndAsync();
                final IabResult result1 = result;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDisposed && listener != null) {
                            listener.onConsumeFinished(purchase, result1);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Each label is the code, a colon and a name; an unknown code gives, for example, "3:Unknown".
     */
    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return "8:Item not owned";
            case IABHELPER_BAD_RESPONSE:
                return "-1002:Bad response received";
            case IABHELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return "-1006:Unknown purchase response";
            case IABHELPER_MISSING_TOKEN:
                return "-1007:Missing token";
            case IABHELPER_INVALID_CONSUMPTION:
                return "-1010:Invalid consumption attempt";
            default:
                return code + ":Unknown";
        }
    }

    /**
     * Throws IllegalStateException; the operation name only labels the message.
     */
    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * Synchronized because the async workers clear the flag from their own threads.
     */
    private synchronized void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation(" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Clears the flag unconditionally; because it is public, a caller can also end a flow whose
     * result never arrived.
     */
    public synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
