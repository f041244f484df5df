package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The Let's Meet endpoints: the cards to play, a like or pass on one, and the lists of who likes
 * me and whom I like (matches first).
 */
public interface HttpApiService {

    /**
     * The next cards, picked by the server for my match filter; users already liked or passed are
     * not dealt again.
     */
    @GET("{session}/5.0/meet_game")
    Call<LetsMeetGameListBean> getMeetGame(@Path("session") String session);

    /**
     * Likes (action "like") or passes (action "pass") a user; answers the users matched by it.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/meet_action")
    Call<MatchBean> meetAction(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * Users I liked, matches (mutual likes) first.
     */
    @GET("{session}/5.0/meet_mutually_like")
    Call<LetsMeetLikesBean> getMeetMutuallyLike(@Path("session") String session, @Query("page_num") int pageNum);

    /**
     * Users who liked me (from, offset).
     */
    @GET("{session}/5.0/who_likes_me")
    Call<LetsMeetLikesBean> whoLikesYou(@Path("session") String session, @QueryMap Map<String, Object> params);
}
