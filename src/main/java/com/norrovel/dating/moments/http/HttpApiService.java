/*
 * Declares the Retrofit endpoints used by HttpApiClient. Every path begins with a session segment
 * filled from the path argument. GET methods send a query map, while POST methods are form encoded
 * and send a field map.
 */
package com.norrovel.dating.moments.http;

import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.moments.model.ActivityCommentLikeListBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.model.MomentLikeListBean;
import com.norrovel.dating.moments.model.MomentLikeResultBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface HttpApiService {

    /**
     * get activity (Moments)
     */
    @GET("{session}/5.0/activity")
    Call<ActivityBean> getMoments(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Shares the get_activity_like endpoint with getActivityLikeList. The two differ only in the
     * parameters their callers put in the map.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_like")
    Call<MomentLikeListBean> getMomentLikes(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_comments")
    Call<MomentCommentListBean> getMomentComments(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_detail")
    Call<ActivityBean> getActivityDetails(@Path("session") String session, @FieldMap Map<String, Object> params);
    
    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_like")
    Call<MomentLikeListBean> getActivityLikeList(@Path("session") String session, @FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("{session}/5.0/get_activity_comment_like")
    Call<ActivityCommentLikeListBean> getActivityCommentLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment_like")
    Call<BaseBean> postMommentCommentLike(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * The response is typed as a String rather than a bean, so the caller parses the body itself.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_comment")
    Call<String> postActivityComment(@Path("session") String session, @FieldMap Map<String, Object> params);
    
    /**
     * Deletion uses GET, so activity_id travels in the query string rather than in a form body.
     */
    @GET("{session}/5.0/delete_moment")
    Call<BaseBean> deleteMoments(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * The result bean carries the like outcome, and the like field in the map is "1" to like and
     * "0" to unlike.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/post_activity_like")
    Call<MomentLikeResultBean> postActivityLike(@Path("session") String session, @FieldMap Map<String, Object> params);
}
