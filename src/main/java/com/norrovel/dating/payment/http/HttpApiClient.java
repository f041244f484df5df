/*
 * Exposes the payment endpoints as static calls. getClient lazily builds one shared Retrofit
 * service from RestClient's builder. Each helper puts the session path first, so callers never
 * handle it. The Call that comes back has not run yet; the caller enqueues or executes it.
 */
package com.norrovel.dating.payment.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Static helpers that wrap HttpApiService calls and supply the session path as the first argument
 * of each request.
 */
public class HttpApiClient {
    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        // The lock on RestClient.class is taken only while the service is unset. The second check
        // stops a thread that waited on the lock from building another service.
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    public static Call<PaymentTitleBean> getPaymentTitle() {
        return getClient().getPaymentTitle(RestClient.pathWithSession());
    }

    public static Call<PurchaseInfo> getPurchaseHistory() {
        return getClient().getPurchaseHistory(RestClient.pathWithSession());
    }

    /**
     * Sends the purchase's receipt (the store's original JSON) and signature; extra, when not
     * empty, and the screen the upgrade was started from go along.
     */
    public static Call<GooglePlayResult> googlePlaystore(Purchase purchase, String extra, String upgradeSource) {
        Map<String, Object> params = new HashMap<>();
        params.put("receipt", purchase.getOriginalJson());
        // A null signature goes as empty text, so the form always has this field.
        params.put("signature", purchase.getSignature() == null ? "" : purchase.getSignature());
        params.put("item_type", purchase.getItemType());
        // An empty or null extra is left out entirely, so no blank field is sent.
        if (!TextUtils.isEmpty(extra)) {
            params.put("extra", extra);
        }
        if (!TextUtils.isEmpty(upgradeSource)) {
            params.put("source", upgradeSource);
        }
        return getClient().googlePlaystore(RestClient.pathWithSession(), params);
    }
}
