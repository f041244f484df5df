package com.norrovel.dating.basic.http;

import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

/**
 * The basic module's endpoints. Calls made before login use "5.0/..."; the others start with the
 * session segment from RestClient.pathWithSession().
 */
public interface HttpApiService {

    @FormUrlEncoded
    @POST("5.0/check_account")
    Call<BaseBean> checkAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/get_captcha")
    Call<VerifyCodeBean> getCaptcha(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/check_phone_number")
    Call<CheckPhoneEnableRegisterBean> checkPhoneNumberEnableRegister(@FieldMap Map<String, Object> params);

    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params);

    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("{session}/5.0/phone_verify")
    Call<CheckPhoneEnableRegisterBean> phoneVerify(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/facebook_connect")
    Call<BaseBean> facebookConnect(@Path("session") String session, @FieldMap Map<String, Object> params);

    @POST("{session}/5.0/agree_guideline")
    Call<BaseBean> agreeGuideLine(@Path("session") String session);
}
