/*
 * Wraps the Let's Meet endpoints of HttpApiService. getClient creates the Retrofit service once
 * from RestClient's builder. Each method then puts the session path from
 * RestClient.pathWithSession() and its parameters into a Call that the caller enqueues.
 */
package com.norrovel.dating.spark.http;

import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.spark.model.LetsMeetGameListBean;
import com.norrovel.dating.spark.model.LetsMeetLikesBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient {
    /** Rows in one page of who likes me. */
    public static final int PAGE_SIZE = 20;
    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        // The service is built on first use; the second null check under the lock keeps two
        // threads from both building it.
        if (httpApiService == null) {
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * The next cards of the game.
     */
    public static Call<LetsMeetGameListBean> getMeetGame() {
        return getClient().getMeetGame(RestClient.pathWithSession());
    }

    /**
     * Likes the user when like is true, else passes on him.
     */
    public static Call<MatchBean> meetAction(String userId, boolean like) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        // The server gets "like" or "pass" as the action value, with the user id as prof_id.
        params.put("action", like ? "like" : "pass");
        return getClient().meetAction(RestClient.pathWithSession(), params);
    }

    /**
     * One page of the users I liked, matches first.
     */
    public static Call<LetsMeetLikesBean> getMeetMutuallyLike(int pageNum) {
        return getClient().getMeetMutuallyLike(RestClient.pathWithSession(), pageNum);
    }

    /**
     * One page of the users who liked me.
     */
    public static Call<LetsMeetLikesBean> whoLikesYou(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        // "from" is the row to start at and "offset" is the row count, so page 0 asks for rows 0
        // to 19 and page 2 starts at row 40.
        params.put("from", pageNum * PAGE_SIZE);
        params.put("offset", PAGE_SIZE);
        return getClient().whoLikesYou(RestClient.pathWithSession(), params);
    }
}
