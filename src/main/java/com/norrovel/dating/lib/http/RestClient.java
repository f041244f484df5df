/*
 * Builds every app request in one place: the static helpers collect form or query parameters into
 * maps, add the session path segment and hand them to the single ApiService instance, returning
 * the unexecuted Call to the caller. All requests go through one shared OkHttpClient whose
 * interceptor rewrites each request with the common headers, and getClient() builds the service
 * lazily from the public builder. Maps made by params() leave out null values, appParams() adds
 * the app and device fields for the pre-login calls, and the multipart helpers turn values and
 * images into parts. It also starts and stops the chat connection through a routed MessageManager.
 */
package com.norrovel.dating.lib.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.ActivityBean;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.BrowseBean;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.MomentTextResultBean;
import com.norrovel.dating.lib.bean.MomentsFilterBean;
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
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.widget.ImageClipData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's REST client: one OkHttp client that adds the shared headers (HttpUtils.makeHead) to
 * every request, the Retrofit builder the modules build their services from, and one static
 * method per endpoint of ApiService.
 */
public class RestClient {

    /**
     * Media type of every text part built by part(); each field value is sent as its own multipart
     * part of this type.
     */
    private static final MediaType FORM_DATA = MediaType.parse("multipart/form-data");

    /**
     * Shared by the Retrofit services and by getInsPhotos, so all of them use one connection pool
     * and the same timeouts: 30 seconds to connect and 60 each for reads and writes.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    // The request is rebuilt from the builder that HttpUtils.makeHead returns for
                    // this chain, so every call carries the shared headers, including calls from
                    // services that other modules create from this builder.
                    return chain.proceed(HttpUtils.makeHead(chain).build());
                }
            })
            .build();

    /**
     * Public and shared: other modules pass it to createHttpService, so a change to it affects
     * every service built afterwards, but not the ApiService already cached in apiService.
     */
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(HttpConstant.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create());

    /**
     * Built on first use by getClient() and then reused for the life of the process.
     */
    private static ApiService apiService;

    /**
     * Each call builds a new Retrofit from the builder and then asks it for an implementation of
     * the given interface.
     */
    public static <T> T createHttpService(Class<T> serviceClass, Retrofit.Builder retrofitBuilder) {
        return retrofitBuilder.build().create(serviceClass);
    }

    public static ApiService getClient() {
        // Double-checked creation: the unlocked check keeps later calls cheap, and the second
        // check inside the lock stops two threads that both saw null from building two services.
        if (apiService == null) {
            synchronized (RestClient.class) {
                if (apiService == null) {
                    apiService = createHttpService(ApiService.class, builder);
                }
            }
        }
        return apiService;
    }

    /**
     * The session segment that starts each logged-in path; empty before login.
     */
    public static String pathWithSession() {
        // Yields an empty string when there is no current user or the user has no session id,
        // because Retrofit refuses a null path value.
        UserBean user = App.getCurrentUser();
        String session = user == null ? null : user.getSession_id();
        return session == null ? "" : session;
    }

    public static MultipartBody.Part createFilePart(String name, byte[] data) {
        // The file name is the part name plus .jpg, so createFilePart("file", data) sends file.jpg
        // with type image/jpeg.
        return MultipartBody.Part.createFormData(name, name + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), data));
    }

    /**
     * The bitmap is sent as a JPEG at quality 70.
     */
    public static MultipartBody.Part createFilePart(String name, Bitmap bitmap) {
        // The whole compressed JPEG is built in memory and then sent through the byte array
        // overload.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return createFilePart(name, baos.toByteArray());
    }

    private static RequestBody part(Object value) {
        // A null value becomes an empty part instead of being dropped as in params(); any other
        // value goes through String.valueOf, so 3 becomes "3".
        return RequestBody.create(FORM_DATA, value == null ? "" : String.valueOf(value));
    }

    private static Map<String, Object> appParams() {
        // Fields the pre-login calls, login and enableAccount, send: the platform, the app bundle
        // id, the version name and, when available, the push token as the device id.
        Map<String, Object> params = new HashMap<>();
        params.put(HttpUtils.HTTP_PARAM_APP_TYPE, HttpUtils.HEADER_PLATFORM_ANDROID);
        String deviceId = FirebaseInstanceId.getInstance().getToken();
        // The token can be null or empty before the push service has one; then the device id field
        // is left out rather than sent empty.
        if (!TextUtils.isEmpty(deviceId)) {
            params.put(HttpUtils.HTTP_PARAM_DEVICE_ID, deviceId);
        }
        params.put(HttpUtils.HTTP_PARAM_APP_BUNDLE_ID, App.getInstance().getString(R.string.app_bundleid));
        params.put(HttpUtils.HTTP_PARAM_APP_VERSION, PackageUtils.getVersionName(App.getInstance()));
        return params;
    }

    /**
     * Builds a map from alternating keys and values: params("a", 1, "b", null, "c") gives {a=1},
     * because null values are skipped and a trailing key without a value is ignored; keys must be
     * Strings or the cast fails.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /* ---------- session / account ---------- */

    /**
     * Starts the chat (IM) connection service: LOGIN after a fresh login, RESTART to log in again
     * with the saved session.
     */
    public static void login(String type) {
        // The chat manager is looked up by route name; when no implementation is registered, the
        // call does nothing.
        MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.connectServer(type);
        }
    }

    public static void closeIMConnection() {
        // Same lookup as login(type); without a registered manager there is nothing to disconnect.
        MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.disconnectServer();
        }
    }

    /**
     * Logs in by username or email and password.
     */
    public static Call<UserBean> login(String username, String password, String gps_lat, String gps_lon) {
        // Starts from appParams() so the login carries the app and device fields; each gps field
        // is added only when non-empty, so a missing location sends no coordinates at all.
        Map<String, Object> params = appParams();
        params.put("username", username);
        params.put("password", password);
        if (!TextUtils.isEmpty(gps_lat)) {
            params.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            params.put("gps_lon", gps_lon);
        }
        return getClient().login(params);
    }

    /**
     * Login that answers a captcha: the code typed and the key/time the captcha answer's headers
     * gave.
     */
    public static Call<UserBean> login(String username, String password, String gps_lat, String gps_lon,
                                       String confirmNumber, String GDSIKey, String GDSITime) {
        Map<String, Object> params = appParams();
        params.put("username", username);
        params.put("password", password);
        if (!TextUtils.isEmpty(gps_lat)) {
            params.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            params.put("gps_lon", gps_lon);
        }
        // Each captcha field is sent only when non-empty, so with all three empty the request is
        // the same as the plain login.
        if (!TextUtils.isEmpty(confirmNumber)) {
            params.put("verify_code", confirmNumber);
        }
        if (!TextUtils.isEmpty(GDSIKey)) {
            params.put("gdsi_key", GDSIKey);
        }
        if (!TextUtils.isEmpty(GDSITime)) {
            params.put("gdsi_time", GDSITime);
        }
        return getClient().login(params);
    }

    public static Call<UserBean> enableAccount(String username, String password) {
        // username and password go in without a check; a null one makes Retrofit reject the field
        // map when the request is built.
        Map<String, Object> params = appParams();
        params.put("username", username);
        params.put("password", password);
        return getClient().enableAccount(params);
    }

    /**
     * Disables (hides) the account, or deletes it when isDelete is set.
     */
    public static Call<BaseBean> disableAccount(String password, String deviceId, String usrId, String comment,
                                                boolean isDelete, String reason, String reasonCode) {
        // isDelete is sent as delete "1" or "0"; any other argument that is null is left out of
        // the form by params().
        Map<String, Object> params = params("password", password, "device_id", deviceId, "usr_id", usrId,
                "comment", comment, "delete", isDelete ? "1" : "0", "reason", reason, "reason_code", reasonCode);
        return getClient().disableAccount(pathWithSession(), params);
    }

    public static Call<BaseBean> forgotPassword(String email) {
        // Sent without a session segment, since the account is not logged in.
        return getClient().forgotPassword(params("email", email));
    }

    public static Call<BaseBean> updateDeviceId(String deviceId) {
        return getClient().updateDeviceId(pathWithSession(), params("device_id", deviceId));
    }

    public static Call<PpSaBean> checkServiceAndPrivacy(boolean agree) {
        // The boolean is sent as "1" or "0", the same convention the other flag fields use.
        return getClient().checkServiceAndPrivacy(pathWithSession(), params("agree", agree ? "1" : "0"));
    }

    public static Call<JSONObject> requestRegisterCount() {
        return getClient().requestRegisterCount();
    }

    public static Call<BaseBean> confirmTaskPopupWindow(int type) {
        // type is an int; the form map turns it into its decimal string.
        return getClient().confirmTaskPopupWindow(pathWithSession(), params("type", type));
    }

    public static Call<RedeemedPromoCodeBean> redeemedPromoCode(String promoCode) {
        return getClient().redeemedPromoCode(pathWithSession(), params("promo_code", promoCode));
    }

    /* ---------- profiles ---------- */

    public static Call<UserProfileBean> getUserProfile(String userId) {
        // Without album types, no album_type field is sent.
        return getUserProfile(userId, null);
    }

    /**
     * albumTypes adds those albums (e.g. "9", the luxury album) to the answer.
     */
    public static Call<UserProfileBean> getUserProfile(String userId, String[] albumTypes) {
        Map<String, Object> params = params("prof_id", userId);
        // Album types are joined with commas, so {"1", "9"} is sent as album_type=1,9; a null or
        // empty array sends none.
        if (albumTypes != null && albumTypes.length > 0) {
            params.put("album_type", TextUtils.join(",", albumTypes));
        }
        return getClient().getUserProfile(pathWithSession(), params);
    }

    /**
     * A profile opened from the nearby list counts as a visit from there.
     */
    public static Call<UserProfileBean> getUserProfile(String userId, String[] albumTypes, boolean isFromNearBy, boolean includeLuxury) {
        Map<String, Object> params = params("prof_id", userId);
        if (albumTypes != null && albumTypes.length > 0) {
            params.put("album_type", TextUtils.join(",", albumTypes));
        }
        // Both flags are always sent here as 1 or 0, whereas the shorter overloads send neither.
        params.put("from_nearby", isFromNearBy ? "1" : "0");
        params.put("include_luxury", includeLuxury ? "1" : "0");
        return getClient().getUserProfile(pathWithSession(), params);
    }

    public static Call<UserProfileBean> getUserProfileByName(String username) {
        // Same endpoint as getUserProfile, but the profile is picked by username instead of
        // prof_id.
        return getClient().getUserProfile(pathWithSession(), params("username", username));
    }

    /**
     * userIds: comma separated.
     */
    public static Call<UsersProfileItemBean> getUsersProfileByIds(String userIds) {
        return getClient().getUsersProfile(pathWithSession(), params("usr_ids", userIds));
    }

    /**
     * usernames: comma separated.
     */
    public static Call<UsersProfileItemBean> getUsersProfileByUserName(String usernames) {
        return getClient().getUsersProfile(pathWithSession(), params("usernames", usernames));
    }

    public static Call<UserProfileBean> updateProfile(Map<String, Object> params) {
        // The caller's map is sent as it is, so it must not hold null keys or values.
        return getClient().updateProfile(pathWithSession(), params);
    }

    public static Call<UserProfileBean> updateProfile(String name, String value) {
        Map<String, Object> params = new HashMap<>();
        // A null value is sent as an empty string, where params() would have dropped the field.
        params.put(name, value == null ? "" : value);
        return getClient().updateProfile(pathWithSession(), params);
    }

    public static Call<BaseBean> changeProfilePrivacy(String type, String value) {
        // type and value are sent as form fields, and either one is left out when null.
        return getClient().changeProfilePrivacy(pathWithSession(), params("type", type, "value", value));
    }

    public static Call<CityBean> getCityByState(String countryId, String stateId) {
        // Sent as query parameters; a null stateId is left out of the URL.
        return getClient().getCityByState(pathWithSession(), params("country", countryId, "state", stateId));
    }

    public static Call<QuestionBean> question() {
        return getClient().question(pathWithSession());
    }

    /**
     * The question after the one with this order and id.
     */
    public static Call<QuestionResBean> getQuestion(String order, String questionId) {
        // Either field is left out of the form when null, through params().
        return getClient().getQuestion(pathWithSession(), params("order", order, "question_id", questionId));
    }

    /* ---------- photos / albums ---------- */

    /**
     * Uploads a photo as part "file" with its moment id, album type, text and luxury category.
     */
    public static Call<PicturesBean> uploadPhoto(String momentsId, int photoType, String about, ImageClipData imageClipData, String luxuryCategory) {
        Map<String, RequestBody> params = new HashMap<>();
        // The moment id, the text and the luxury category become parts only when non-empty;
        // album_type is always sent, as the decimal of photoType.
        if (!TextUtils.isEmpty(momentsId)) {
            params.put("app_generated_id", part(momentsId));
        }
        params.put("album_type", part(photoType));
        if (!TextUtils.isEmpty(about)) {
            params.put("about", part(about));
        }
        if (!TextUtils.isEmpty(luxuryCategory)) {
            params.put("luxury_category", part(luxuryCategory));
        }
        // The image is taken from the clip data as a bitmap and sent as a JPEG part named "file",
        // so imageClipData must not be null.
        return getClient().uploadPhoto(pathWithSession(), params, createFilePart("file", imageClipData.getBitmap()));
    }

    public static Call<NewAllPhotosBean> uploadPhotoFromUrl(String url) {
        return getClient().uploadPhotoFromUrl(pathWithSession(), params("url", url));
    }

    public static Call<NewAllPhotosBean> uploadExtraPhotoFromUrl(int albumType, String url) {
        // Same endpoint as uploadPhotoFromUrl; album_type picks the album here, while the
        // one-argument form sends only the url.
        return getClient().uploadPhotoFromUrl(pathWithSession(), params("album_type", albumType, "url", url));
    }

    /**
     * order: the album's photo ids in their new order.
     */
    public static Call<BaseBean> setAlbumOrder(String albumType, String[] order) {
        // The ids are joined with commas, so {"4", "2", "7"} becomes order=4,2,7.
        return getClient().setAlbumOrder(pathWithSession(), params("album_type", albumType, "order", TextUtils.join(",", order)));
    }

    public static Call<ResultBean> canUploadPhoto(int albumType) {
        return getClient().canUploadPhoto(pathWithSession(), params("album_type", albumType));
    }

    public static Call<BaseBean> requestPrivateAlbum(String userId) {
        return getClient().requestPrivateAlbum(pathWithSession(), params("prof_id", userId));
    }

    /**
     * Stops sharing my private album with the user (the profiles' "Stop sharing private photos").
     */
    public static Call<ResultBean> approvePrivateAlbumRequest(String userId) {
        // Delegates with approve 0, the take-back value.
        return approvePrivateAlbumRequest(userId, 0);
    }

    /**
     * approve 1 grants the user access to my private album, 0 takes it back.
     */
    public static Call<ResultBean> approvePrivateAlbumRequest(String userId, int approve) {
        return getClient().approvePrivateAlbumRequest(pathWithSession(), params("prof_id", userId, "approve", approve));
    }

    public static Call<BaseBean> openPrivateAlbumToUser(String userId) {
        return getClient().openPrivateAlbumToUser(pathWithSession(), params("prof_id", userId));
    }

    /**
     * Asks the user to add a photo.
     */
    public static Call<BaseBean> sendPhotoRequest(String userId) {
        return getClient().sendPhotoRequest(pathWithSession(), params("prof_id", userId));
    }

    /**
     * Reports a photo seen in a message, with screenshots as parts "file0", "file1"...
     */
    public static Call<BaseBean> report_message_photo(String userId, String photoUrl, String reason, String moreDetail, List<File> files) {
        Map<String, RequestBody> params = new HashMap<>();
        // Every field is a text part, and a null value is sent as an empty part instead of being
        // skipped.
        params.put("prof_id", part(userId));
        params.put("type", part("message_photo"));
        params.put("photo_url", part(photoUrl));
        params.put("reason", part(reason));
        params.put("more_detail", part(moreDetail));
        List<MultipartBody.Part> parts = new ArrayList<>();
        if (files != null) {
            // Part names follow list positions, so three files become file0, file1 and file2, each
            // keeping its own file name and sent as image/jpeg; a null list sends no files.
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                parts.add(MultipartBody.Part.createFormData("file" + i, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file)));
            }
        }
        return getClient().report(pathWithSession(), params, parts);
    }

    /**
     * The user's recent media from the photo-sharing service the user signed in to, read with
     * its access token; the raw JSON answer goes to the caller.
     */
    public static okhttp3.Call getInsPhotos(String accessToken) {
        // Built by hand on the shared client, so it gets the shared headers and timeouts but no
        // converter, and the access token is appended to the query string.
        Request request = new Request.Builder()
                .url(HttpConstant.BASE_URL + "instagram/v1/users/self/media/recent?access_token=" + accessToken)
                .build();
        return client.newCall(request);
    }

    /* ---------- interactions ---------- */

    /**
     * The wink messages the server offers (App.winkMessageList).
     */
    public static Call<HttpWinkResBean> getWinkTypes() {
        // Takes only the session segment and answers with an HttpWinkResBean.
        return getClient().getWinkTypes(pathWithSession());
    }

    /**
     * appMessageId: the id the app gives the wink message, so both sides can match it.
     */
    public static Call<WinkBean> sendWink(String appMessageId, String userId, String winkType) {
        // All three fields go into the form, and a null one is dropped.
        return getClient().sendWink(pathWithSession(), params("app_message_id", appMessageId, "prof_id", userId, "wink_type", winkType));
    }

    public static Call<FaveResultBean> addFavor(String userId) {
        return getClient().addFavor(pathWithSession(), params("prof_id", userId));
    }

    public static Call<BaseBean> removeFavor(String userId) {
        return getClient().removeFavor(pathWithSession(), params("prof_id", userId));
    }

    /**
     * action: "block" or "un_block".
     */
    public static Call<BaseBean> block(String action, String userId) {
        // A single endpoint for block and un_block; a null action or id is left out of the form.
        return getClient().block(pathWithSession(), params("action", action, "prof_id", userId));
    }

    public static Call<BaseBean> removeWinkedMe(String userId) {
        return getClient().removeWinkedMe(pathWithSession(), params("prof_id", userId));
    }

    public static Call<BaseBean> buyGift(String userId, String toUserId, int giftType) {
        // userId goes in as usr_id and toUserId as prof_id; giftType is sent as its decimal
        // string.
        return getClient().buyGift(pathWithSession(), params("usr_id", userId, "prof_id", toUserId, "gift_type", giftType));
    }

    public static Call<VisitorBean> getVisitorList(int from) {
        // from is the paging start, sent as a query parameter.
        return getClient().getVisitorList(pathWithSession(), params("from", from));
    }

    public static Call<BrowseBean> getUserNameSearchList(int from, String username, boolean exact, int pageNum, int offset) {
        // exact is sent as "1" or "0", and a null username is left out of the query.
        return getClient().getUserNameSearchList(pathWithSession(), params("from", from, "username", username,
                "exact", exact ? "1" : "0", "page_num", pageNum, "offset", offset));
    }

    /* ---------- moments / blog ---------- */

    /**
     * Same query as the moments module's list: filters apply only to other users' moments.
     */
    public static Call<ActivityBean> getMoments(String prof_id, String activityType, String activityTime,
                                                int commentCount, int pageSize, int offset, MomentsFilterBean filterBean) {
        Map<String, Object> res = new HashMap<>();
        // Set when prof_id is the current user's own id; the filter below is then ignored.
        boolean isMyMoments = false;
        if (!TextUtils.isEmpty(prof_id)) {
            res.put("prof_id", prof_id);
            // Needs a current user whenever prof_id is given, since its usr_id is read here.
            isMyMoments = prof_id.equals(App.getCurrentUser().getUsr_id());
        }
        if (!TextUtils.isEmpty(activityType)) {
            res.put("activity_type", activityType);
        }
        if (!TextUtils.isEmpty(activityTime)) {
            res.put("time", activityTime);
        }
        // A count of zero or less sends no comment_cnt field.
        if (commentCount > 0) {
            res.put("comment_cnt", commentCount + "");
        }
        res.put("page_num", pageSize);
        // Defaults of match_gender 0 and v1 1, which the filter below can replace.
        res.put("match_gender", 0);
        res.put("v1", 1);
        res.put("offset", offset);
        // With a filter on another user's moments, v1 always comes from the filter; a gender of
        // "-10000" leaves match_gender at 0, while a gender of "2" sends match_gender=2.
        if (filterBean != null && !isMyMoments) {
            res.put("v1", filterBean.getV1());
            if (!TextUtils.isEmpty(filterBean.getMinAge())) {
                res.put("match_min_age", filterBean.getMinAge());
            }
            if (!TextUtils.isEmpty(filterBean.getMaxAge())) {
                res.put("match_max_age", filterBean.getMaxAge());
            }
            if (!TextUtils.isEmpty(filterBean.getGender()) && !filterBean.getGender().equals("-10000")) {
                res.put("match_gender", filterBean.getGender());
            }
            if (!TextUtils.isEmpty(filterBean.getPhotoOnly())) {
                res.put("photo_only", filterBean.getPhotoOnly());
            }
            if (!TextUtils.isEmpty(filterBean.getSortBy())) {
                res.put("sort_by", filterBean.getSortBy());
            }
        }
        return getClient().getMoments(pathWithSession(), res);
    }

    public static Call<MomentTextResultBean> uploadMomentText(String momentsId, String text) {
        // app_generated_id ties the text to the same moment id that uploadPhoto sends for the
        // moment's photos.
        return getClient().uploadMomentText(pathWithSession(), params("app_generated_id", momentsId, "text", text));
    }

    public static Call<MostBlogOwnersBean> getMostBlogOwners() {
        return getClient().getMostBlogOwners(pathWithSession());
    }

    public static Call<BaseBean> blogFollowing(String userId, String blogOwnerId) {
        // Follow and cancel share one endpoint and differ only in the follow field, 1 here and 0
        // in cancelBlogFollowing.
        return getClient().blogFollowing(pathWithSession(), params("usr_id", userId, "prof_id", blogOwnerId, "follow", "1"));
    }

    public static Call<BaseBean> cancelBlogFollowing(String userId, String blogOwnerId) {
        return getClient().blogFollowing(pathWithSession(), params("usr_id", userId, "prof_id", blogOwnerId, "follow", "0"));
    }

    public static Call<BaseBean> blogSetting(String blogName, String blogDesc) {
        // Either field is left out when null, so the form can carry only the one that is given.
        return getClient().blogSetting(pathWithSession(), params("blog_name", blogName, "blog_description", blogDesc));
    }

    /* ---------- notifications ---------- */

    public static Call<NoticeBean> getNewMessages() {
        return getClient().getNewMessages(pathWithSession());
    }

    public static Call<ActivityBlogNotificationListBean> getNotifications() {
        return getClient().getNotifications(pathWithSession());
    }

    public static Call<BaseBean> removeNotification(String notificationId) {
        // notification_id names the entry to remove; a null id is dropped by params(), leaving an
        // empty form.
        return getClient().removeNotification(pathWithSession(), params("notification_id", notificationId));
    }
}
