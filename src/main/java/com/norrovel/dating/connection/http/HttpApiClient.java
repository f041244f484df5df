/*
 * Static helpers that build request calls for a connections feature: favourites, likes, winks,
 * friend lists, friend actions, matches and mutual favourites. Each helper gets the shared service
 * from getClient, which creates it on first use, and passes RestClient.pathWithSession() as the
 * first argument along with paging or action values. Paging takes three forms: a page number with
 * a load_more flag on later pages, a from/offset pair, or a fixed page size of 10 turned into an
 * offset. Each request helper returns a Retrofit Call that does nothing until the caller executes
 * or enqueues it.
 */
package com.norrovel.dating.connection.http;

import com.norrovel.dating.connection.model.FavoriteBean;
import com.norrovel.dating.connection.model.LetsMeetLikesBean;
import com.norrovel.dating.connection.model.MutualListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.connection.VisitorBean;
import com.norrovel.dating.lib.http.RestClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class HttpApiClient{
    /**
     * Created lazily by getClient, held in a static field and reused by every helper in this
     * class.
     */
    private static HttpApiService httpApiService;

    public static HttpApiService getClient() {
        if (httpApiService == null) {
            // Locks on RestClient.class; the inner null check stops two threads that both saw null
            // from each building a service.
            synchronized (RestClient.class) {
                if (httpApiService == null) {
                    httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return httpApiService;
    }

    /**
     * Favourites - Favourites Faved me
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getFavedAtMe(int page_num){
        Map<String,Object> requestParams = new HashMap<>();
        requestParams.put("page_num",page_num);
        // load_more is sent as the string "1" only after the first page: page 0 sends just
        // page_num=0, while page 2 sends page_num=2 and load_more="1".
        if (page_num != 0) {
            requestParams.put("load_more", "1");
        }
        return getClient().getFavedAtMe(RestClient.pathWithSession(),requestParams);
    }

    /**
     * Faveted By me
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getMyFaves(int page_num){
        // Unlike getFavedAtMe, the page number goes straight to the service and no load_more flag
        // is added.
        return getClient().getMyFaves(RestClient.pathWithSession(),page_num);
    }

    /**
     * //Who likes you
     * @param from
     * @param offset
     * @return
     */
    public static Call<FavoriteBean> whoLikesYou(int from,int offset){
        Map<String,Object> params = new HashMap<>();
        params.put("from",from);
        params.put("offset",offset);
        // The flag depends on from, not offset: from=0 with offset=20 sends no flag, while from=20
        // sends load_more="1".
        if (from != 0){
            params.put("load_more","1");
        }
        return getClient().whoLikesYou(RestClient.pathWithSession(),params);
    }

    /**
     * Connection - Winked Me
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getWinkedMe(int page_num){
        return getClient().getWinkedMe(RestClient.pathWithSession(),page_num);
    }

    /**
     * Connection - Meet Mutually Like
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getMeetMutuallyLike(int page_num){
        return getClient().getMeetMutuallyLike(RestClient.pathWithSession(),page_num);
    }

    /**
     * Connection - Friend List
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getFriendList(int page_num){
        // Fixed page size of 10 turned into a row offset, so page_num 0 gives offset 0 and
        // page_num 3 gives offset 30; the three friend-list helpers below use the same arithmetic.
        int size=10;
        int offset=size*page_num;
        return getClient().getFriendList(RestClient.pathWithSession(),size,offset);
    }
    /**
     * Connection - Friend Request
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getFriendRequests(int page_num){
        int size=10;
        int offset=size*page_num;
        return getClient().getFriendRequests(RestClient.pathWithSession(),size,offset);
    }
    /**
     * Connection - Friend My Request
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getFriendMyRequests(int page_num){
        int size=10;
        int offset=size*page_num;
        return getClient().getFriendMyRequests(RestClient.pathWithSession(),size,offset);
    }

    /**
     * Connection - all request for friend list.
     * @param page_num
     * @return
     */
    public static Call<FavoriteBean> getALLRequestForFriendList(int page_num){
        int size=10;
        int offset=size*page_num;
        return getClient().getALLRequestForFriendList(RestClient.pathWithSession(),size,offset);
    }
    /**
     * Decline friend requests
     * @param userID
     * @return
     */
    public static Call<BaseBean> declineFriendRequest(String userID){
        // All four friend actions share one service call and differ only in the action string sent
        // with the other user's id.
        return getClient().friendActions(RestClient.pathWithSession(),"decline_friend_request",userID);
    }
    /**
     * Accept friend request
     * @param userID
     * @return
     */
    public static Call<BaseBean> acceptFriendRequest(String userID){
        return getClient().friendActions(RestClient.pathWithSession(),"accept_friend_request",userID);
    }
    /**
     * Cancel friends
     * @param userID
     * @return
     */
    public static Call<BaseBean> cancelFriendRequest(String userID){
        return getClient().friendActions(RestClient.pathWithSession(),"cancel_friend",userID);
    }
    /**
     * Cancel my friend request
     * @param userID
     * @return
     */
    public static Call<BaseBean> cancelMyFriendRequest(String userID){
        return getClient().friendActions(RestClient.pathWithSession(),"hide_friend_my_request",userID);
    }

    public static Call<BaseBean> unMatch(String userMatchId, boolean neverShow){
        Map<String,Object> params = new HashMap<>();
        params.put("match_id",userMatchId);
        //1-delete it; 0-do not show this/Never showing again
        //0 未勾选（默认逻辑）不写此字段,请求端默认为１（传参１　删除）
        if (neverShow){
            params.put("remove",0);
        }
        return getClient().unMatch(RestClient.pathWithSession(),params);
    }
    /**
     * Connection - Meet My Matched
     * @param page_num
     * @return
     */
    public static Call<VisitorBean> meetMyMatched(int page_num){
        Map<String,Object> params = new HashMap<>();
        params.put("page_num",page_num);
        if (page_num != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetMyMatched(RestClient.pathWithSession(),params);
    }

    /**
     * Connection - Meet You Like
     * @param from
     * @return
     */
    public static Call<LetsMeetLikesBean> meetYouLike(int from, int offset){
        Map<String,Object> params = new HashMap<>();
        params.put("from",from);
        params.put("offset",offset);
        // As in whoLikesYou, the flag follows from and ignores offset.
        if (from != 0) {
            params.put("load_more", "1");
        }
        return getClient().meetYouLike(RestClient.pathWithSession(),params);
    }

    /**
     * Request Chatting
     * @return
     */
    public static Call<MutualListBean> favEachOther(int page_num, int offset){
        Map<String,Object> params = new HashMap<>();
        params.put("page_num",page_num);
        params.put("offset",offset);
        // No load_more flag is added here; page_num and offset are both sent exactly as given.
        return getClient().favEachOther(RestClient.pathWithSession(),params);
    }
}
