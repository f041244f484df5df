/*
 * Declares the Retrofit endpoints that RestClient calls: each method maps to one path and returns
 * a Call that does nothing until it is executed or enqueued. The form and query maps are built by
 * RestClient, and session paths take the value of RestClient.pathWithSession() as their first
 * segment. Answers are turned into the listed bean types by the converter of the Retrofit builder
 * the service was created from. Multipart methods carry text fields as a part map and files as
 * separate parts.
 */
package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSONObject;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MostBlogOwnersBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.PicturesBean;
import com.norrovel.dating.lib.bean.PpSaBean;
import com.norrovel.dating.lib.bean.QuestionBean;
import com.norrovel.dating.lib.bean.RedeemedPromoCodeBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.bean.profile.FaveResultBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UsersProfileItemBean;
import com.norrovel.dating.lib.bean.profile.WinkBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;
import com.norrovel.dating.lib.bean.usercenter.CityBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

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
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's own endpoints. Calls made before login use "5.0/..."; the others start with the
 * session segment from RestClient.pathWithSession(). Form maps turn each value into a string.
 */
public interface ApiService {

    /**
     * Retrofit rejects a null key or value in a field map, which is why RestClient drops null
     * parameters before calling these methods; the answer is a UserBean, the type whose
     * getSession_id() pathWithSession() later reads.
     */
    @FormUrlEncoded
    @POST("5.0/login")
    Call<UserBean> login(@FieldMap Map<String, Object> params);

    /**
     * Takes the same pre-login form as login, built from appParams(), and answers with a UserBean
     * just like login.
     */
    @FormUrlEncoded
    @POST("5.0/enable_account")
    Call<UserBean> enableAccount(@FieldMap Map<String, Object> params);

    /**
     * Sent without a session segment, since it is used before login, and answers with a plain
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("5.0/forgot_password")
    Call<BaseBean> forgotPassword(@FieldMap Map<String, Object> params);

    /**
     * Takes neither parameters nor a session; the answer is read into a generic JSON object
     * instead of a dedicated bean.
     */
    @GET("5.0/register_count")
    Call<JSONObject> requestRegisterCount();

    /**
     * The session value replaces the path segment; Retrofit requires a non-null value here, so
     * pathWithSession() returns an empty string before login.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/disable_account")
    Call<BaseBean> disableAccount(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/update_device_id")
    Call<BaseBean> updateDeviceId(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * The form carries the agree flag as 1 or 0, and the answer is a PpSaBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/service_privacy")
    Call<PpSaBean> checkServiceAndPrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/confirm_task_popup")
    Call<BaseBean> confirmTaskPopupWindow(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/redeem_promo_code")
    Call<RedeemedPromoCodeBean> redeemedPromoCode(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * One profile, by prof_id or by username.
     */
    @GET("{session}/5.0/profile")
    Call<UserProfileBean> getUserProfile(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Several profiles, by usr_ids or usernames (comma separated).
     */
    @GET("{session}/5.0/profiles")
    Call<UsersProfileItemBean> getUsersProfile(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Answers with the full profile bean; RestClient sends either a caller's whole map or a single
     * name and value pair here.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/profile_update")
    Call<UserProfileBean> updateProfile(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/profile_privacy")
    Call<BaseBean> changeProfilePrivacy(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Query maps go into the URL, so the country and state ids appear as query parameters; as with
     * field maps, Retrofit rejects null values.
     */
    @GET("{session}/5.0/cities")
    Call<CityBean> getCityByState(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Takes only the session segment, with no query parameters.
     */
    @GET("{session}/5.0/profile_question")
    Call<QuestionBean> question(@Path("session") String session);

    /**
     * Form POST carrying order and question_id, answered with a QuestionResBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_question")
    Call<QuestionResBean> getQuestion(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Each part map entry becomes a text part named by its key, and the file travels as one extra
     * part next to them.
     */
    @Multipart
    @POST("{session}/5.0/upload_photo")
    Call<PicturesBean> uploadPhoto(@Path("session") String session, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Shared by uploadPhotoFromUrl and uploadExtraPhotoFromUrl in RestClient, which differ in
     * whether album_type is sent.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/upload_photo_url")
    Call<NewAllPhotosBean> uploadPhotoFromUrl(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/album_order")
    Call<BaseBean> setAlbumOrder(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Answers with a ResultBean rather than a plain BaseBean, for the album type given in the
     * form.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/can_upload_photo")
    Call<ResultBean> canUploadPhoto(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/private_album_request")
    Call<BaseBean> requestPrivateAlbum(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * The approve field is sent as a number: RestClient passes 1 to grant access and 0 to take it
     * back.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/private_album_approve")
    Call<ResultBean> approvePrivateAlbumRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/private_album_open")
    Call<BaseBean> openPrivateAlbumToUser(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/photo_request")
    Call<BaseBean> sendPhotoRequest(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Files come as a list, so a report may carry any number of file parts; an empty list adds
     * none.
     */
    @Multipart
    @POST("{session}/5.0/report")
    Call<BaseBean> report(@Path("session") String session, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @GET("{session}/5.0/wink_types")
    Call<HttpWinkResBean> getWinkTypes(@Path("session") String session);

    /**
     * The form carries the app's message id, the receiver and the wink type, and the answer is a
     * WinkBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/wink")
    Call<WinkBean> sendWink(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Adding a favorite answers with a FaveResultBean, while removing one answers with a plain
     * BaseBean.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/favorite_add")
    Call<FaveResultBean> addFavor(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/favorite_remove")
    Call<BaseBean> removeFavor(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * One endpoint serves both block and un_block, chosen by the action field.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/block")
    Call<BaseBean> block(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/winked_me_remove")
    Call<BaseBean> removeWinkedMe(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/buy_gift")
    Call<BaseBean> buyGift(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * GET whose paging start is sent as the query parameter from.
     */
    @GET("{session}/5.0/visitors")
    Call<VisitorBean> getVisitorList(@Path("session") String session, @QueryMap Map<String, Object> params);

    @GET("{session}/5.0/search_username")
    Call<BrowseBean> getUserNameSearchList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * The query is built by RestClient.getMoments, which adds filter keys only when the moments
     * are not the current user's own.
     */
    @GET("{session}/5.0/activity")
    Call<ActivityBean> getMoments(@Path("session") String session, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_moment_text")
    Call<MomentTextResultBean> uploadMomentText(@Path("session") String session, @FieldMap Map<String, Object> params);

    @GET("{session}/5.0/most_blog_owners")
    Call<MostBlogOwnersBean> getMostBlogOwners(@Path("session") String session);

    /**
     * One endpoint serves both follow and unfollow; the follow field is 1 or 0.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/blog_follow")
    Call<BaseBean> blogFollowing(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/blog_setting")
    Call<BaseBean> blogSetting(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * GET without parameters, answered with a NoticeBean.
     */
    @GET("{session}/5.0/notice")
    Call<NoticeBean> getNewMessages(@Path("session") String session);

    @GET("{session}/5.0/notifications")
    Call<ActivityBlogNotificationListBean> getNotifications(@Path("session") String session);

    /**
     * The form carries the notification_id of the entry to remove.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/notification_remove")
    Call<BaseBean> removeNotification(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Downloads a file (the app update) from an absolute URL, streamed so it is not held in
     * memory.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadAPK(@Url String url);
}
