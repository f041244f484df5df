/*
 * Builds the query or form maps for the browse module's endpoints and hands them, with
 * RestClient.pathWithSession() as the session path segment, to one shared HttpApiService. The
 * service is created lazily on the first getClient() call and reused by every later request. Paged
 * lists start from pageParams, and getBrowserList then turns a FilterBean into query entries, with
 * putIfSet dropping empty strings. Each method only builds and returns a Retrofit Call; nothing is
 * sent until the caller enqueues or executes it.
 */
package com.norrovel.dating.browse.http;

import android.text.TextUtils;

import com.norrovel.dating.browse.bean.OnlineListBean;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.ChatFreeStatusBean;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.MonthlyStartListBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Static helpers that wrap HttpApiService calls and supply the session path as the first argument
 * of each request.
 */
public class HttpApiClient {
    /** Sort order of the nearby list; the order within it is the user's nearby sort choice. */
    private static final int SORT_BY_NEARBY = 4;

    /**
     * Shared by every request; null until the first getClient() call.
     */
    private static HttpApiService httpApiService;

    /**
     * Uses double-checked creation: the outer null test skips the lock once the service exists,
     * and the inner test stops two threads that both passed the outer test from each creating a
     * service.
     */
    public static HttpApiService getClient() {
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
     * Gives the two paging keys every list request starts with; callers add their own keys to the
     * same new map. For example, pageParams(2, 20) yields page_num=2 and offset=20.
     */
    private static Map<String, Object> pageParams(int pageNum, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        params.put("offset", offset);
        return params;
    }

    /**
     * Browse list: one page of the users that match filter. Empty filter values are left out, so
     * the server does not filter on them.
     */
    public static Call<BrowseBean> getBrowserList(int pageNum, int offset, int hstId, FilterBean filter) {
        // A null filter sends only the paging keys and hst_id, so the server applies no filtering.
        Map<String, Object> params = pageParams(pageNum, offset);
        params.put("hst_id", hstId);
        if (filter != null) {
            putIfSet(params, "min_age", filter.getMinage());
            putIfSet(params, "max_age", filter.getMaxage());
            putIfSet(params, "looking_for", filter.getLookingfor());
            // location_type, photo_only and sort_by are put as they are, without the empty check
            // that the string fields get.
            params.put("location_type", filter.getLocationType());
            putIfSet(params, "country", filter.getCountry());
            putIfSet(params, "state", filter.getState());
            // The "All cities" entry means no city filter.
            if (!TextUtils.isEmpty(filter.getCityItem()) && !filter.getCityItem().equals(ViewUtils.getString(R.string.All_cities))) {
                params.put("city", filter.getCityItem());
            }
            putIfSet(params, "distance", filter.getLocation());
            putIfSet(params, "hobby", filter.getHobby());
            params.put("photo_only", filter.getPhotoOnly());
            params.put("sort_by", filter.getSort_by());
            putIfSet(params, "gps_lat", filter.getGps_lat());
            putIfSet(params, "gps_lon", filter.getGps_lon());
            putIfSet(params, "custom_distance", filter.getCustom_distance());
            // Only the nearby sort (sort_by 4) reads the cached nearby sort choice and adds
            // nearby_sort; every other sort leaves that key out.
            if (filter.getSort_by() == SORT_BY_NEARBY) {
                params.put("nearby_sort", CacheUtils.getInstance().getNearBySort());
            }
        }
        // The map becomes the query string, one parameter per entry, and the session string fills
        // the {session} segment of the path.
        return getClient().getBrowserList(RestClient.pathWithSession(), params);
    }

    /**
     * Skips both null and "" values, so an unset filter field adds no key instead of sending an
     * empty parameter.
     */
    private static void putIfSet(Map<String, Object> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    public static Call<BrowseBean> getVerifyMillionaireList(int pageNum, int offset, int hstId) {
        Map<String, Object> params = pageParams(pageNum, offset);
        params.put("hst_id", hstId);
        return getClient().getVerifyMillionaireList(RestClient.pathWithSession(), params);
    }

    /**
     * picSize, when given, is the photo size (in pixels) the list asks the photos in.
     */
    public static Call<BrowseBean> getVerifiedPhotoMembersList(int pageNum, int offset, String picSize) {
        Map<String, Object> params = pageParams(pageNum, offset);
        putIfSet(params, "pic_size", picSize);
        return getClient().getVerifiedPhotoMembersList(RestClient.pathWithSession(), params);
    }

    public static Call<OnlineListBean> getOnlineList(int pageNum, int offset) {
        return getClient().getOnlineList(RestClient.pathWithSession(), pageParams(pageNum, offset));
    }

    public static Call<MonthlyStartListBean> getStarList(int pageNum, int offset) {
        return getClient().getStarList(RestClient.pathWithSession(), pageParams(pageNum, offset));
    }

    public static Call<ChatFreeStatusBean> getFreeChatStatus() {
        return getClient().getFreeChatStatus(RestClient.pathWithSession());
    }

    /**
     * Likes userId in Let's Meet; an empty action is a like, "pass" passes on the user.
     */
    public static Call<MatchBean> meetAction(String userId, String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        // A null or empty action is sent as "like"; any other value, such as "pass", goes through
        // unchanged.
        params.put("action", TextUtils.isEmpty(action) ? "like" : action);
        return getClient().meetAction(RestClient.pathWithSession(), params);
    }
}
