/*
 * Parses one store purchase from its JSON once, in the constructor. The raw text and the signature
 * are kept next to the fields read from them, so the exact receipt can be sent on for
 * verification. Malformed JSON throws JSONException, and then no object is made.
 */
package com.norrovel.dating.payment.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the original JSON (the receipt the server verifies), its
 * signature and the fields read from it, among them the developer payload the app wrote when it
 * started the purchase.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final long mPurchaseTime;
    private final String mDeveloperPayload;
    private final String mToken;
    private final boolean mIsAutoRenewing;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // The opt readers give empty text, 0 or false for a key that is absent, so a missing key
        // never fails; only unparsable JSON does.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        // The token is read from "token" first and from "purchaseToken" when that key is absent.
        // With neither key the token is empty text.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        // The signature is stored as given and may be null; HttpApiClient.googlePlaystore sends
        // empty text in that case.
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
