/*
 * Maps each server endpoint of the basic module to a typed Retrofit Call that HttpApiClient builds
 * and returns. Form-encoded POSTs take a field map, GETs send the same kind of map as query
 * parameters, and multipart POSTs take RequestBody parts plus optional file parts. Each method
 * with a @Path("session") argument has that value put into the URL in place of {session}, so the
 * helpers pass RestClient.pathWithSession() there. Each annotation's relative path is resolved
 * against the base URL of the Retrofit instance that RestClient.createHttpService builds.
 */
package com.norrovel.dating.basic.http;

import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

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

    /**
     * Sign-up without a photo: only the text parts from HttpApiClient.register() are sent.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params);

    /**
     * Same path as the overload above, with one extra file part; register() picks this one only
     * when a photo exists.
     */
    @Multipart
    @POST("5.0/register")
    Call<UserBean> register(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Retrofit puts the session argument in place of {session}, URL-encoding it since the
     * annotation does not set encoded.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/phone_verify")
    Call<CheckPhoneEnableRegisterBean> phoneVerify(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/facebook_connect")
    Call<BaseBean> facebookConnect(@Path("session") String session, @FieldMap Map<String, Object> params);

    @POST("{session}/5.0/agree_guideline")
    Call<BaseBean> agreeGuideLine(@Path("session") String session);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_delete")
    Call<BaseBean> deletePhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_delete_denied")
    Call<BaseBean> deleteDeniedPhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_main")
    Call<BaseBean> setPhotoOrder(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_album_change")
    Call<BaseBean> changePhotoAlbum(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_desc")
    Call<BaseBean> updatePhotoDesc(@Path("session") String session, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/private_album_requests")
    Call<PhotoRequestResBean> privatePhotoRequests(@Path("session") String session, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/private_album_access")
    Call<PhotoRequestResBean> whoAccessPrivatePhoto(@Path("session") String session, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/photo_requests")
    Call<PhotoRequestResBean> getPhotoRequest(@Path("session") String session, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_request_remove")
    Call<BaseBean> deletePhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * The parts list may be empty; each part already carries its own name, file1 or file2, set
     * when HttpApiClient builds it.
     */
    @Multipart
    @POST("{session}/5.0/verify_upload")
    Call<BaseBean> uploadVerify(@Path("session") String session, @PartMap Map<String, RequestBody> params,
                                @Part List<MultipartBody.Part> files);

    @FormUrlEncoded
    @POST("{session}/5.0/verify_email")
    Call<BaseBean> verifyEmail(@Path("session") String session, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/gifts_received")
    Call<ReceivedGiftListBean> getGiftList(@Path("session") String session, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/rate_user")
    Call<BaseBean> rateUser(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/profile_comment_add")
    Call<BaseBean> commentUser(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/profile_comment_vote")
    Call<ProfileCommentsCountBean> commentsVote(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * meet_action is declared twice: this one reads the answer as MatchBean, userLessLike below
     * reads it as BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/unmatch")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Same path as meetAction, declared again so the less-like answer is read as a plain BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<BaseBean> userLessLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/change_username")
    Call<BaseBean> changeUsername(@Path("session") String session, @FieldMap Map<String, Object> params);

    /* ---------- settings ---------- */

    @GET("{session}/5.0/privacy")
    Call<PrivacyBean> getProfilePrivacy(@Path("session") String session);

    /**
     * A form-encoded POST whose fields are whatever notification keys the caller put in the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/notification_setting")
    Call<SettingNotificationBean> setNotification(@Path("session") String session, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/block_list")
    Call<BlockBean> getBlockList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Like agreeGuideLine, a POST with an empty body and only the session path.
     */
    @POST("{session}/5.0/facebook_disconnect")
    Call<BaseBean> disconnectFacebook(@Path("session") String session);

    @FormUrlEncoded
    @POST("{session}/5.0/google_recurring_status")
    Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/change_email")
    Call<BaseBean> changeEmail(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/change_password")
    Call<BaseBean> changePassword(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * No session segment in the path, so it is called without RestClient.pathWithSession().
     */
    @FormUrlEncoded
    @POST("5.0/feedback")
    Call<BaseBean> sendFeedback(@FieldMap Map<String, Object> params);
}
