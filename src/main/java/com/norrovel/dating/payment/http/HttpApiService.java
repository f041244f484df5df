package com.norrovel.dating.payment.http;

import com.norrovel.dating.payment.bean.PaymentTitleBean;
import com.norrovel.dating.payment.model.GooglePlayResult;
import com.norrovel.dating.payment.model.PurchaseInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The payment module's endpoints.
 */
public interface HttpApiService {

    /**
     * The wording of the upgrade screen.
     */
    @GET("{session}/5.0/payment_title")
    Call<PaymentTitleBean> getPaymentTitle(@Path("session") String session);

    /**
     * The user's purchases, newest first.
     */
    @GET("{session}/5.0/purchase_history")
    Call<PurchaseInfo> getPurchaseHistory(@Path("session") String session);

    /**
     * Hands a store receipt to the server, which verifies it and gives what was bought.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/google_playstore")
    Call<GooglePlayResult> googlePlaystore(@Path("session") String session, @FieldMap Map<String, Object> params);
}
