package com.norrovel.dating.browse.http;

import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The browse module's endpoints. Lists are paged with page_num (page index, from 0) and offset
 * (page size).
 */
public interface HttpApiService {

    /**
     * Users matching the browse filter, in the filter's sort order.
     */
    @GET("{session}/5.0/browse")
    Call<BrowseBean> getBrowserList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Members whose income is verified (certified millionaires).
     */
    @GET("{session}/5.0/certified_millionaires")
    Call<BrowseBean> getVerifyMillionaireList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Members whose photo is verified.
     */
    @GET("{session}/5.0/verified_photo_members")
    Call<BrowseBean> getVerifiedPhotoMembersList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Members online now.
     */
    @GET("{session}/5.0/online_list")
    Call<OnlineListBean> getOnlineList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Members of the month, most popular first.
     */
    @GET("{session}/5.0/monthly_stars")
    Call<MonthlyStartListBean> getStarList(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Whether the current user may still start a free chat ("1") or not ("0").
     */
    @GET("{session}/5.0/free_chat_status")
    Call<ChatFreeStatusBean> getFreeChatStatus(@Path("session") String session);

    /**
     * Likes (or passes on) a user in Let's Meet; answers the users matched by it.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> params);
}
