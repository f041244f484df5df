/*
 * Retrofit declarations for the message module's web calls. Each method returns a Call that the
 * caller runs, and most paths begin with the session as their first segment; error_infos is the
 * one path without it.
 */
package com.norrovel.dating.message.http;

import com.norrovel.dating.message.model.ConnectionsBean;
import com.norrovel.dating.message.model.EmailBean;
import com.norrovel.dating.message.model.ErrorInfoBean;
import com.norrovel.dating.message.model.ImageBean;

import java.util.Map;

import okhttp3.MultipartBody;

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
 * description: message api http method
 */
public interface HttpApiService {

    /**
     * 读取 mail 类消息的内容
     */
    @GET("{session}/5.0/show_mail")
    Call<EmailBean> showMail(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * 聊天图片上传
     */
    @Multipart
    @POST("{session}/5.0/upload_image")
    Call<ImageBean> uploadImage(@Path("session") String session, @PartMap Map<String, Object> params, @Part MultipartBody.Part file);

    /**
     * The session in the path identifies the user; the query map carries the request's other
     * parameters.
     */
    @GET("{session}/5.0/connections")
    Call<ConnectionsBean> getConnections(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Takes only the session and returns the same ConnectionsBean shape as getConnections.
     */
    @GET("{session}/5.0/might_like_members")
    Call<ConnectionsBean> getMightLikeMembers(@Path("session") String session);

    /**
     * Like getMightLikeMembers, a session-only request answered with a ConnectionsBean.
     */
    @GET("{session}/5.0/recommend_members")
    Call<ConnectionsBean> getRecommendMembers(@Path("session") String session);

    /**
     * The parameters are sent form-encoded in the body, and the answer is read as a String.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/reminder_of_delete_wink")
    Call<String> reminderOfDeleteWink(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * The only call without a session segment, so it can be made before a login.
     */
    @GET("5.0/error_infos")
    Call<ErrorInfoBean> getErrorInfos(@QueryMap Map<String, Object> params);
}
