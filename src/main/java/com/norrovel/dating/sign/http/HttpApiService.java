/*
 * Declares the Retrofit endpoints the sign module calls through HttpApiClient. The three check
 * calls post form-encoded fields. register posts a multipart form, with or without a photo part.
 */
package com.norrovel.dating.sign.http;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;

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

public interface HttpApiService {

    /**
     * Each map entry becomes one url-encoded form field.
     */
    @FormUrlEncoded
    @POST("5.0/check_email")
    Call<BaseBean> checkEmail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/check_nickname")
    Call<BaseBean> checkNickname(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("5.0/check_username")
    Call<BaseBean> checkUsername(@FieldMap Map<String, Object> params);

    /**
     * Text-only registration; each map entry becomes a named part.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params);

    /**
     * Same endpoint with the photo attached as an extra file part.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

}
