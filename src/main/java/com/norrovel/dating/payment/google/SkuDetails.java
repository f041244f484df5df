/*
 * Reads a product listing from the store's JSON once, in the constructor. Missing keys become
 * empty text or 0 rather than errors, and the raw JSON is kept only for toString.
 */
package com.norrovel.dating.payment.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing as the store gives it: id, type ("inapp" or "subs") and its price, both as
 * display text ("$29.99") and in millionths of the currency unit.
 */
public class SkuDetails {
    private final String mSku;
    private final String mType;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        // A price in millionths keeps the amount exact, apart from the locale's text. A listing of
        // $29.99 carries 29990000 here.
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
