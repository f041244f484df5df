/*
 * Builds request parameter maps for the moments endpoints and hands them to one lazily created
 * Retrofit service. Every call puts the session path from RestClient.pathWithSession first.
 * Callers get back an unexecuted Call and choose whether it runs synchronously or asynchronously.
 * Optional arguments are added only when non-empty, so the server's defaults apply to the rest.
 */
package com.norrovel.dating.moments.http;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.moments.model.ActivityCommentLikeListBean;
import com.norrovel.dating.moments.model.MomentCommentListBean;
import com.norrovel.dating.moments.model.MomentLikeListBean;
import com.norrovel.dating.moments.model.MomentLikeResultBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {

    private static HttpApiService httpApiService;

    /**
     * Uses double-checked locking on RestClient.class so only one service instance is created.
     */
    public static HttpApiService getClient() {
        if (httpApiService == null) {
            synchronized(RestClient.class){
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * Always sends page_num, match_gender 0, v1 1 and offset, and adds the remaining parameters
     * only when they are set.
     */
    public static Call<ActivityBean> getMoments(String prof_id, String activityType,String activityTime,
                                                int commentCount, int pageSize, int offset,MomentsFilterBean filterBean) {
        HashMap<String, Object> res = new HashMap<>();
        boolean isMyMoments = false;
        if (!TextUtils.isEmpty(prof_id)) {
            res.put("prof_id", prof_id);
            // Viewing your own moments disables the filter block below, so your own list is never
            // narrowed by the filter settings.
            isMyMoments = prof_id.equals(App.getCurrentUser().getUsr_id());
        }
        if (!TextUtils.isEmpty(activityType)) {
            res.put("activity_type", activityType);
        }
        if (commentCount>0) {
            res.put("comment_cnt", commentCount + "");
        }
        // The page size is sent under the key page_num.
        res.put("page_num", pageSize);
        res.put("match_gender", 0);
        res.put("v1",1);
        res.put("offset",offset);

        if(filterBean != null && !isMyMoments){
            // A filter overrides the default v1 of 1.
            res.put("v1",filterBean.getV1());
            if(!TextUtils.isEmpty(filterBean.getMinAge())){
                res.put("match_min_age",filterBean.getMinAge());
            }
            if(!TextUtils.isEmpty(filterBean.getMaxAge())){
                res.put("match_max_age",filterBean.getMaxAge());
            }
            //filter gender(default)= -10000 for all (0,1,2)
            if(!TextUtils.isEmpty(filterBean.getGender()) && !filterBean.getGender().equals("-10000")){
                res.put("match_gender",filterBean.getGender());
            }
            if(!TextUtils.isEmpty(filterBean.getPhotoOnly())){
                res.put("photo_only",filterBean.getPhotoOnly());
            }

            if(!TextUtils.isEmpty(filterBean.getSortBy())){
                res.put("sort_by",filterBean.getSortBy());
            }
        }

        return getClient().getMoments(RestClient.pathWithSession(), res);
    }

    /**
     * Sends the given id under the key prof_id, and sends time only when it is non-null.
     */
    public static Call<MomentLikeListBean> getMomentLikes(String activity_id,String activityTime) {
        Map<String, Object> res = new HashMap<>();
        res.put("prof_id", activity_id);
        if (activityTime != null)
            res.put("time", activityTime);
        return getClient().getMomentLikes(RestClient.pathWithSession(), res);
    }

    public static Call<MomentCommentListBean> getMomentComments(String activity_id,String activityTime) {
        Map<String, Object> res = new HashMap<>();
        res.put("prof_id", activity_id);
        if (activityTime != null)
            res.put("time", activityTime);
        return getClient().getMomentComments(RestClient.pathWithSession(), res);
    }

    //get_activity_comments
    public static Call<MomentCommentListBean> getMomentComments(String activityId, int from, int offset, String time, String prof_id) {
        Map<String, Object> res = new HashMap<>();
        if (!TextUtils.isEmpty(activityId)) {
            res.put("activity_id", activityId);
        }
        res.put("from", from + "");
        res.put("offset", offset + "");
        if (!TextUtils.isEmpty(time)) {
            res.put("time", time);
        }

        if (!TextUtils.isEmpty(prof_id)) {
            res.put("prof_id", prof_id);
        }
        res.put("show_self_data", "1");
        return getClient().getMomentComments(RestClient.pathWithSession(), res);
    }

    public static Call<ActivityBean> getActivityDetails(String activityId, String showSelfData, String activity_comment_id) {
        Map<String, Object> res = new HashMap<>();
        res.put("activity_id", activityId);
        // The counts of 9999 ask for all comments and likes with the detail.
        res.put("comment_cnt", 9999);
        res.put("like_cnt", 9999);
        // A null or empty showSelfData is sent as "0".
        res.put("show_self_data", TextUtils.isEmpty(showSelfData) ? "0" : showSelfData);
        if (!TextUtils.isEmpty(activity_comment_id)) {
            res.put("activity_comment_id", activity_comment_id);
        }
        return getClient().getActivityDetails(RestClient.pathWithSession(), res);
    }

    public static Call<MomentLikeListBean> getActivityLikeList(String activityId, int pageSize, int offset, String showSelfData) {
        Map<String, Object> res = new HashMap<>();
        res.put("activity_id", activityId);
        // from is pageSize times offset. For example, pageSize 20 and offset 2 send from "40" and
        // offset "2".
        res.put("from", (pageSize * offset) + "");
        res.put("offset", offset + "");
        res.put("show_self_data", TextUtils.isEmpty(showSelfData) ? "0" : showSelfData);
        return getClient().getActivityLikeList(RestClient.pathWithSession(), res);
    }

    public static Call<ActivityCommentLikeListBean> getActivityCommentLike(String activityId,
                                                                    String profId, int from, int offset) {
        Map<String, Object> res = new HashMap<>();
        res.put("from", from + "");
        res.put("offset", offset + "");
        // load_more is sent only for pages after the first, meaning any nonzero from.
        if (from != 0) {
            res.put("load_more", "1");
        }
        if (!TextUtils.isEmpty(activityId)) {
            res.put("activity_id", activityId);
        }
        if (!TextUtils.isEmpty(profId)) {
            res.put("prof_id", profId);
        }
        return getClient().getActivityCommentLike(RestClient.pathWithSession(), res);
    }


    public static Call<BaseBean> postMommentCommentLike(String commentId) {
        Map<String, Object> res = new HashMap<>();
        res.put("comment_id", commentId);
        return getClient().postMommentCommentLike(RestClient.pathWithSession(), res);
    }

    public static Call<String> postActivityComment(String activityId, String comment) {
        Map<String, Object> res = new HashMap<>();
        res.put("activity_id", activityId);
        res.put("comment", comment);
        return getClient().postActivityComment(RestClient.pathWithSession(), res);
    }
    public static Call<BaseBean> deleteMoments(String activity_id) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("activity_id", activity_id);
        return getClient().deleteMoments(RestClient.pathWithSession(), paramsMap);
    }

    public static Call<MomentLikeResultBean> postActivityLike(String activityId, boolean like) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("activity_id", activityId);
        // The boolean is sent as "1" to like and "0" to unlike.
        paramsMap.put("like", like ? "1" : "0");
        return getClient().postActivityLike(RestClient.pathWithSession(), paramsMap);
    }
}
