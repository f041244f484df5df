/*
 * Declares the Retrofit calls for connection lists and friend and match actions. Every path starts
 * with the session, filled into {session}, then 5.0. The GET lists take their paging in one of
 * three forms: page_num, size with offset, or a QueryMap whose keys are sent as they are. The POST
 * actions send form fields. Each method only builds a Call, and nothing is sent until that Call is
 * executed or enqueued. Most lists parse into FavoriteBean, and the actions parse into BaseBean.
 */
package com.norrovel.dating.connection.http;

import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.LetsMeetLikesBean;
import com.norrovel.dating.connection.model.MutualListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The connection endpoints: lists of who faved, winked at, liked or befriended the user and whom
 * the user did, and the friend and match actions.
 */
public interface HttpApiService {

    /**
     * Users who favourited me (page_num, load_more).
     */
    @GET("{session}/5.0/faved_me")
    Call<FavoriteBean> getFavedAtMe(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Users I favourited.
     */
    @GET("{session}/5.0/my_faves")
    Call<FavoriteBean> getMyFaves(@Path("session") String session, @Query("page_num") int pageNum);

    /**
     * Users who liked me (from, offset, load_more).
     */
    @GET("{session}/5.0/who_likes_me")
    Call<FavoriteBean> whoLikesYou(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Users who winked at me.
     */
    @GET("{session}/5.0/winked_me")
    Call<FavoriteBean> getWinkedMe(@Path("session") String session, @Query("page_num") int pageNum);

    /**
     * Users I liked, matches (mutual likes) first.
     */
    @GET("{session}/5.0/meet_mutually_like")
    Call<FavoriteBean> getMeetMutuallyLike(@Path("session") String session, @Query("page_num") int pageNum);

    /**
     * The friend list, paged by size and offset in the same way as the three request lists below
     * it.
     */
    @GET("{session}/5.0/friend_list")
    Call<FavoriteBean> getFriendList(@Path("session") String session, @Query("size") int size, @Query("offset") int offset);

    /**
     * Friend requests sent to me and not answered yet.
     */
    @GET("{session}/5.0/friend_requests")
    Call<FavoriteBean> getFriendRequests(@Path("session") String session, @Query("size") int size, @Query("offset") int offset);

    /**
     * Friend requests I sent and that are not answered yet.
     */
    @GET("{session}/5.0/friend_my_requests")
    Call<FavoriteBean> getFriendMyRequests(@Path("session") String session, @Query("size") int size, @Query("offset") int offset);

    /**
     * Requests both ways with their state: status 1 sent by me, 2 waiting for me, 3 accepted.
     */
    @GET("{session}/5.0/friend_all_requests")
    Call<FavoriteBean> getALLRequestForFriendList(@Path("session") String session, @Query("size") int size, @Query("offset") int offset);

    /**
     * One action on a friend request or friend: decline_friend_request, accept_friend_request,
     * cancel_friend or hide_friend_my_request.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/friend_action")
    Call<BaseBean> friendActions(@Path("session") String session, @Field("action") String action, @Field("prof_id") String userId);

    /**
     * Takes back my like of match_id; remove 0 also keeps the user from being shown again.
     */
    @FormUrlEncoded
    @POST("{session}/5.0/unmatch")
    Call<BaseBean> unMatch(@Path("session") String session, @FieldMap Map<String, Object> params);

    /**
     * My matches, the new ones (un_see) apart from those already seen (had_see).
     */
    @GET("{session}/5.0/meet_my_matched")
    Call<VisitorBean> meetMyMatched(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Users I liked (from, offset, load_more).
     */
    @GET("{session}/5.0/meet_you_like")
    Call<LetsMeetLikesBean> meetYouLike(@Path("session") String session, @QueryMap Map<String, Object> params);

    /**
     * Users who favourited me and whom I favourited (page_num, offset).
     */
    @GET("{session}/5.0/fav_each_other")
    Call<MutualListBean> favEachOther(@Path("session") String session, @QueryMap Map<String, Object> params);
}
