/*
 * Wraps the basic module's endpoints in static helpers that turn plain arguments into the field,
 * query or multipart maps HttpApiService expects, and return an unsent Retrofit Call for the
 * caller to enqueue or execute. Helpers for a logged-in user pass RestClient.pathWithSession() as
 * the session path, while sign-up, captcha and feedback calls go without it. One lazily built
 * service proxy is shared by every helper. Optional values are mostly left out of the maps when
 * null or empty, so the server sees them as absent rather than blank. The re-login flow is the one
 * path that runs by itself: the conflict dialog, then a GPS lookup, then the login request, then
 * saving the user and opening Main.
 */
package com.norrovel.dating.basic.http;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.BlockBean;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.basic.model.ProfileCommentsCountBean;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.model.VerifyCodeBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.PhotoRequestResBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftListBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.spark.MatchBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.Md5Utils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Retrofit proxy shared by every helper; it stays null until the first getClient() call builds
     * it.
     */
    private static HttpApiService mHttpApiService;

    /**
     * Double-checked lazy creation. The outer null check skips locking once the proxy exists, and
     * the inner check stops two threads that both saw null from each building a proxy. The lock is
     * RestClient.class, so it is shared with any other code that synchronizes on that class.
     */
    public static HttpApiService getClient() {
        if (mHttpApiService == null) {
            synchronized (RestClient.class) {
                if (mHttpApiService == null) {
                    mHttpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return mHttpApiService;
    }

    /**
     * Shows the "logged in elsewhere" dialog. OK clears the saved user, and Relogin logs in again
     * with the stored credentials.
     */
    public static void loginConflict(final Context context) {
        String title = ViewUtils.getString(R.string.relogin_title);
        // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device
        // locale is; the formatted current time fills the placeholder in the relogin title string.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, y h:m a", Locale.ENGLISH);
        title = String.format(title, sdf.format(new Date(System.currentTimeMillis())));

        // The dialog cannot be dismissed by a touch outside it, so it closes only through OK or
        // Relogin.
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder().setTitle(title).setMsg(R.string.relogin_message).setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves null as the current user; if App.getCurrentUser() then yields
                        // null, a later login() returns at its first check.
                        App.saveUser(null);
                    }
                }).setPositiveButton(R.string.Relogin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login(context);
                    }
                });
        dialog.show();
        // Cancels every notification this app has posted, right after the dialog is shown.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Logs in again with the stored user's credentials, then opens the Main page as a new task.
     */
    private static void login(final Context context) {
        final UserBean userBean = App.getCurrentUser();
        // Without a stored username and password there is nothing to log in with, so it returns
        // before the progress dialog is created and nothing is shown.
        if (userBean == null || TextUtils.isEmpty(userBean.getUsername()) || TextUtils.isEmpty(userBean.getPassword())) {
            return;
        }
        // The progress dialog stays up across both the GPS lookup and the login request; only the
        // login callback's onFinish closes it.
        final CustomProgressDialog loadingDialog = new CustomProgressDialog(context);
        loadingDialog.show();
        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                // Missing location data or empty coordinates become empty strings, so the login
                // still goes out without a position.
                String gpsLat = data == null || TextUtils.isEmpty(data.getGps_latitude()) ? "" : data.getGps_latitude();
                String gpsLon = data == null || TextUtils.isEmpty(data.getGps_longitude()) ? "" : data.getGps_longitude();
                // Held aside because the UserBean the server returns is given this password back
                // before it is saved.
                final String password = userBean.getPassword();
                RestClient.login(userBean.getUsername(), password, gpsLat, gpsLon).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean response) {
                        // Copies the password into the fresh UserBean so the saved user still
                        // carries it for the next re-login.
                        response.setPassword(password);
                        App.saveUser(response);
                        // Runs after the new user is saved; Main then opens with
                        // FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start it.
                        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        ActivityUtils.getInstance().openPage(context, "Main", Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Shows the server's error message as a toast; the user is not saved and
                        // no page opens.
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        // Both success and error end here, so the progress dialog closes either
                        // way, after the parent class's own finish step.
                        super.onFinish(call);
                        loadingDialog.cancel();
                    }
                });
            }
        });
    }

    /**
     * Builds the Facebook login request without enqueuing it. GPS and device_id are sent only when
     * known.
     */
    public static Call<UserBean> loginFB(String facebookId, String token, String gps_lat, String gps_lon) {
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", token);
        if (!TextUtils.isEmpty(gps_lat)) {
            httpParams.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            httpParams.put("gps_lon", gps_lon);
        }
        // An Integer here, while register() sends the string "2"; a form field turns both into the
        // text 2.
        httpParams.put("app_type", 2);
        // The Firebase token is read twice; device_id is sent only when that token is non-empty,
        // so a device with no token logs in without it.
        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            httpParams.put("device_id", FirebaseInstanceId.getInstance().getToken());
        }
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        // Built on RestClient's own service rather than this class's proxy, and with no session
        // path.
        return RestClient.getClient().login(httpParams);
    }

    /**
     * Links the logged-in account to the given Facebook account.
     */
    public static Call<BaseBean> facebookConnect(String facebookId, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("facebook_id", facebookId);
        params.put("facebook_token", token);
        // Needs a logged-in session, taken from RestClient.pathWithSession().
        return getClient().facebookConnect(RestClient.pathWithSession(), params);
    }

    /**
     * Asks for a login captcha for an account the server found at risk; its answer's headers carry
     * the key and time the captcha login sends back.
     */
    public static Call<VerifyCodeBean> getCaptcha(String account, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        return getClient().getCaptcha(params);
    }

    /**
     * Checks before sign-up that the email and username are free.
     */
    public static Call<BaseBean> check_account(String email, String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("username", username);
        return getClient().checkAccount(params);
    }

    public static Call<BaseBean> agreeGuideLine() {
        // POSTs with no fields; the session path is the only thing sent.
        return getClient().agreeGuideLine(RestClient.pathWithSession());
    }

    /**
     * Phone sign-up: type "check" asks whether the number may register, "send" sends it a code and
     * "verify" checks the code typed.
     */
    public static Call<CheckPhoneEnableRegisterBean> checkPhoneNumberEnableRegister(String type, String phone, String countryCode,
                                                                                    String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        // type and phone are always sent; country_code and verify_code only when non-empty, so a
        // "check" or "send" request can leave out the code.
        params.put("type", type);
        params.put("phone", phone);
        if (!TextUtils.isEmpty(countryCode)) {
            params.put("country_code", countryCode);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verify_code", verifyCode);
        }
        return getClient().checkPhoneNumberEnableRegister(params);
    }

    /**
     * Marks the logged-in user's phone verified with the code RegisterBean holds.
     */
    public static Call<CheckPhoneEnableRegisterBean> phoneVerify() {
        // Reads p_id and verify_code from the shared RegisterBean, so the sign-up screens must
        // have stored them first; with neither set an empty map is sent.
        RegisterBean registerBean = RegisterBean.getInstance();
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(registerBean.getP_id())) {
            params.put("p_id", registerBean.getP_id());
        }
        if (!TextUtils.isEmpty(registerBean.getVerify_code())) {
            params.put("verify_code", registerBean.getVerify_code());
        }
        return getClient().phoneVerify(RestClient.pathWithSession(), params);
    }

    /**
     * Builds the multipart sign-up request from RegisterBean and FacebookBean. Each optional field
     * becomes a part only when it is set.
     */
    public static Call<UserBean> register() {
        // Every value goes through put(), which drops nulls and empty strings, so unset fields are
        // simply missing parts; a numeric 0 is still sent as "0".
        Map<String, RequestBody> httpParams = new HashMap<>();
        put(httpParams, "app_type", "2");
        // Unlike loginFB, the token is not checked first; put() leaves it out when it is null or
        // empty.
        put(httpParams, "device_id", FirebaseInstanceId.getInstance().getToken());
        put(httpParams, "device_string", Utils.getSystemModel());
        put(httpParams, "app_bundleid", ViewUtils.getString(R.string.app_bundleid));
        put(httpParams, "app_version", PackageUtils.getVersionName(App.getInstance()));
        // Facebook fields come from the FacebookBean singleton and become parts only when set.
        put(httpParams, "facebook_id", FacebookBean.getInstance().getFacebook_id());
        put(httpParams, "facebook_token", FacebookBean.getInstance().getFacebook_token());

        RegisterBean registerBean = RegisterBean.getInstance();
        put(httpParams, "username", registerBean.getUsername());
        put(httpParams, "password", registerBean.getPassword());
        put(httpParams, "email", registerBean.getEmail());
        put(httpParams, "gender", registerBean.getGender());
        put(httpParams, "match_gender", registerBean.getLookingfor());
        put(httpParams, "role_type", registerBean.getMyrole());
        put(httpParams, "match_age_min", registerBean.getMinage());
        put(httpParams, "match_age_max", registerBean.getMaxage());
        put(httpParams, "type", registerBean.getIncome());
        put(httpParams, "body", registerBean.getBodyType());
        put(httpParams, "age", registerBean.getAge());
        put(httpParams, "age_day", registerBean.getAge_day());
        put(httpParams, "age_month", registerBean.getAge_month());
        put(httpParams, "age_year", registerBean.getAge_year());
        put(httpParams, "m_type", registerBean.getM_type());
        // Read as the liveWithTotal field rather than through a getter; its toString() is what is
        // sent.
        put(httpParams, "disability", registerBean.liveWithTotal);
        put(httpParams, "p_id", registerBean.getP_id());
        // The phone part is sent only when both pieces exist, as the country code directly
        // followed by the number, e.g. "44" and "7000" give "447000".
        if (!TextUtils.isEmpty(registerBean.getCountry_code()) && !TextUtils.isEmpty(registerBean.getPhone_number())) {
            put(httpParams, "phone", registerBean.getCountry_code() + registerBean.getPhone_number());
        }
        put(httpParams, "verify_code", registerBean.getVerify_code());
        put(httpParams, "tid", "androidapp");
        put(httpParams, "r_state_id", registerBean.getState());
        put(httpParams, "r_country", registerBean.getCountry());
        put(httpParams, "r_country_name", registerBean.getCountryName());
        put(httpParams, "r_state", registerBean.getStateShortName());
        put(httpParams, "r_city", registerBean.getCityName());
        put(httpParams, "r_zip", registerBean.getGps_zip());
        put(httpParams, "gps_lon", registerBean.getGps_lon());
        put(httpParams, "gps_lat", registerBean.getGps_lat());
        put(httpParams, "ethnicity", registerBean.getEthnicity());
        put(httpParams, "height_all", registerBean.getHeight());
        put(httpParams, "positive_for", registerBean.getPositive_for());
        put(httpParams, "headline", registerBean.getHeadline());
        put(httpParams, "about_me", registerBean.getAbout_me());
        put(httpParams, "about_my_match", registerBean.getAbout_my_match());

        // With a photo, the bitmap is JPEG-encoded at quality 70 once, and those same bytes are
        // both hashed for the md5 part and uploaded as the "file" part, so the hash matches what
        // the server receives.
        Bitmap bitmap = registerBean.getPhotoBitmap();
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] array = baos.toByteArray();
            put(httpParams, "md5", Md5Utils.getMD5ByStream(array));
            // md5 must be put into the map before this call is built, or the request would go
            // without it.
            return getClient().register(httpParams, RestClient.createFilePart("file", array));
        }
        // Without a photo, the overload with no file part is used and no md5 is sent.
        return getClient().register(httpParams);
    }

    /* ---------- profile: photos and albums ---------- */

    /**
     * Deletes one of my photos. isPrivate is "1" for a photo of the private or luxury album, null
     * for the public one.
     */
    public static Call<BaseBean> deletePhoto(String itemId, String isPrivate) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        // is_private is sent only when non-empty, so a public-album delete leaves it out.
        if (!TextUtils.isEmpty(isPrivate)) {
            params.put("is_private", isPrivate);
        }
        return getClient().deletePhoto(RestClient.pathWithSession(), params);
    }

    /**
     * Removes a photo the review turned down.
     */
    public static Call<BaseBean> deleteDeniedPhoto(String itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        return getClient().deleteDeniedPhoto(RestClient.pathWithSession(), params);
    }

    /**
     * Makes the photo the main one (first of the public album).
     */
    public static Call<BaseBean> setPhotoOrder(String itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        return getClient().setPhotoOrder(RestClient.pathWithSession(), params);
    }

    /**
     * Stores an album's order: albumType "" is the public album, "11" the private one and "9" the
     * luxury one; order holds the album's photo ids.
     */
    public static Call<BaseBean> setAlbumOrder(String albumType, String[] order) {
        Map<String, Object> params = new HashMap<>();
        params.put("album_type", albumType);
        // Ids are joined with commas, e.g. {"12","7","30"} becomes "12,7,30"; an empty array sends
        // an empty string.
        params.put("order", TextUtils.join(",", order));
        return getClient().setAlbumOrder(RestClient.pathWithSession(), params);
    }

    /**
     * Moves a photo between albums: action "to_extra" moves a public photo to the private album,
     * "to_pub" moves a private or luxury photo to the public one.
     */
    public static Call<BaseBean> changePhotoAlbum(String action, String itemId, String luxuryCategory) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("item_id", itemId);
        // luxury_category is sent only when given.
        if (!TextUtils.isEmpty(luxuryCategory)) {
            params.put("luxury_category", luxuryCategory);
        }
        return getClient().changePhotoAlbum(RestClient.pathWithSession(), params);
    }

    /**
     * Public-album description: no is_private field, unlike updateExtraPhotoDesc, which uses the
     * same endpoint.
     */
    public static Call<BaseBean> updatePhotoDesc(String itemId, String desc) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("about", desc);
        return getClient().updatePhotoDesc(RestClient.pathWithSession(), params);
    }

    /**
     * The description of a photo of the private or luxury album.
     */
    public static Call<BaseBean> updateExtraPhotoDesc(String itemId, String desc) {
        Map<String, Object> params = new HashMap<>();
        params.put("item_id", itemId);
        params.put("about", desc);
        params.put("is_private", "1");
        return getClient().updatePhotoDesc(RestClient.pathWithSession(), params);
    }

    /* ---------- profile: private album access and photo requests ---------- */

    /**
     * Users who asked to see my private album, from the from-th on.
     */
    public static Call<PhotoRequestResBean> privatePhotoRequests(int from, int offset) {
        // from is the index of the first entry and offset the number of entries asked for.
        return getClient().privatePhotoRequests(RestClient.pathWithSession(), pageParams(from, offset));
    }

    /**
     * Users who may see my private album.
     */
    public static Call<PhotoRequestResBean> whoAccessPrivatePhoto(int from, int offset) {
        return getClient().whoAccessPrivatePhoto(RestClient.pathWithSession(), pageParams(from, offset));
    }

    /**
     * Users who asked me to add a public photo, page pageNum of offset each.
     */
    public static Call<PhotoRequestResBean> getPhotoRequest(int pageNum, int offset) {
        // Paged by page number rather than by a start index like the private album lists above.
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", pageNum);
        params.put("offset", offset);
        return getClient().getPhotoRequest(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> deletePhotoRequest(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        return getClient().deletePhotoRequest(RestClient.pathWithSession(), params);
    }

    /**
     * Paging fields for the endpoints that take a start index (from) and a count (offset).
     */
    private static Map<String, Object> pageParams(int from, int offset) {
        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        params.put("offset", offset);
        return params;
    }

    /* ---------- profile: verification, gifts, rating, comments ---------- */

    /**
     * Sends a verification: types is a JSON list ("photo", "income"), each picture a part when
     * given. The server keeps it pending until reviewed.
     */
    public static Call<BaseBean> uploadVerify(String types, Bitmap file1, Bitmap file2) {
        Map<String, RequestBody> params = new HashMap<>();
        // put() leaves verify_type out when types is null or empty.
        put(params, "verify_type", types);
        // Only the pictures given become parts, named file1 and file2; with both null an empty
        // part list is sent.
        List<MultipartBody.Part> files = new ArrayList<>();
        if (file1 != null) {
            files.add(RestClient.createFilePart("file1", file1));
        }
        if (file2 != null) {
            files.add(RestClient.createFilePart("file2", file2));
        }
        return getClient().uploadVerify(RestClient.pathWithSession(), params, files);
    }

    public static Call<BaseBean> verifyEmail(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        return getClient().verifyEmail(RestClient.pathWithSession(), params);
    }

    /**
     * The gifts a user received, page pageNum of pageSize each, newest first.
     */
    public static Call<ReceivedGiftListBean> getGiftList(String userId, int pageNum, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        params.put("page_num", pageNum);
        // The page size goes in the offset field.
        params.put("offset", pageSize);
        return getClient().getGiftList(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> rateUser(String userId, int score) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        // score is sent as given; no range is checked here.
        params.put("score", score);
        return getClient().rateUser(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> commentUser(String userId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        params.put("content", content);
        return getClient().commentUser(RestClient.pathWithSession(), params);
    }

    /**
     * Votes for a profile comment, or takes the vote back when already given.
     */
    public static Call<ProfileCommentsCountBean> commentsVote(String commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        return getClient().commentsVote(RestClient.pathWithSession(), params);
    }

    /* ---------- profile: likes and matches ---------- */

    /**
     * Likes the user (action "" is a plain like). The answer lists the users matched by it.
     */
    public static Call<MatchBean> meetAction(String userId, String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        // A null or empty action is replaced by "like", so action "" sends a plain like.
        params.put("action", TextUtils.isEmpty(action) ? "like" : action);
        return getClient().meetAction(RestClient.pathWithSession(), params);
    }

    /**
     * Takes my like of the user back.
     */
    public static Call<BaseBean> unLike(String userId) {
        // Same request as unMatch without neverShow: only match_id is sent.
        return unMatch(userId, false);
    }

    /**
     * Takes my like of the user back; neverShow also drops their like of me.
     */
    public static Call<BaseBean> unMatch(String userId, boolean neverShow) {
        Map<String, Object> params = new HashMap<>();
        params.put("match_id", userId);
        if (neverShow) {
            // The remove field is present only when neverShow is true; otherwise the server gets
            // match_id alone.
            params.put("remove", 0);
        }
        return getClient().unMatch(RestClient.pathWithSession(), params);
    }

    /**
     * Shows fewer users like this one.
     */
    public static Call<BaseBean> userLessLike(String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("prof_id", userId);
        // Posts to the same meet_action endpoint as meetAction with the action fixed, and its
        // answer is read as a plain BaseBean.
        params.put("action", "less_like");
        return getClient().userLessLike(RestClient.pathWithSession(), params);
    }

    /**
     * Changes my username; the password confirms it.
     */
    public static Call<BaseBean> changeUsername(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return getClient().changeUsername(RestClient.pathWithSession(), params);
    }

    /* ---------- settings ---------- */

    public static Call<PrivacyBean> getProfilePrivacy() {
        return getClient().getProfilePrivacy(RestClient.pathWithSession());
    }

    /**
     * Turns on (isOpen) or off each notification named in its slot: message, connection, private
     * album request, email (for which "on" means mail may be sent: no_mail_to_real_email "0").
     * Empty slots stay as they are; with all four empty nothing changes. The answer holds all four.
     */
    public static Call<SettingNotificationBean> setNotification(String message, String connection, String request,
                                                                String email, boolean isOpen) {
        Map<String, Object> params = new HashMap<>();
        // Each non-empty key becomes a field set to "1" when isOpen and "0" when not, e.g. key k
        // with isOpen true sends k=1.
        for (String key : new String[]{message, connection, request}) {
            if (!TextUtils.isEmpty(key)) {
                params.put(key, isOpen ? "1" : "0");
            }
        }
        if (!TextUtils.isEmpty(email)) {
            // The reverse of the loop above: isOpen false sends "1" here but "0" for the other
            // three keys.
            params.put(email, isOpen ? "0" : "1");
        }
        return getClient().setNotification(RestClient.pathWithSession(), params);
    }

    /**
     * Entries per block-list page; getBlockList turns a page number into a start index with it.
     */
    private static final int BLOCK_LIST_PAGE_SIZE = 20;

    /**
     * The users I blocked, page pageNum (from 0) of BLOCK_LIST_PAGE_SIZE.
     */
    public static Call<BlockBean> getBlockList(int pageNum) {
        // Page 2 asks for 20 entries from index 40; pageNum * 20 overflows int only for pageNum
        // above about 107 million.
        return getClient().getBlockList(RestClient.pathWithSession(),
                pageParams(pageNum * BLOCK_LIST_PAGE_SIZE, BLOCK_LIST_PAGE_SIZE));
    }

    public static Call<BaseBean> disconnectFacebook() {
        return getClient().disconnectFacebook(RestClient.pathWithSession());
    }

    /**
     * Whether my Google Play subscription of this app still renews by itself.
     */
    public static Call<AutoRenewalStatusBean> checkGoogleRecurringStatus(String packageName) {
        Map<String, Object> params = new HashMap<>();
        // The package name comes from the caller rather than being read here.
        params.put("package_name", packageName);
        return getClient().checkGoogleRecurringStatus(RestClient.pathWithSession(), params);
    }

    /**
     * Changes my email address; my password confirms it.
     */
    public static Call<BaseBean> changeEmail(String email, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        return getClient().changeEmail(RestClient.pathWithSession(), params);
    }

    public static Call<BaseBean> changePassword(String password, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("new_password", newPassword);
        return getClient().changePassword(RestClient.pathWithSession(), params);
    }

    /**
     * Sends feedback on a topic (index in R.array.feedback_topics); username and email may be
     * empty.
     */
    public static Call<BaseBean> sendFeedback(int topic, String content, String username, String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic", topic);
        params.put("content", content);
        // A null username or email becomes an empty string, so both fields are always present.
        params.put("username", username == null ? "" : username);
        params.put("email", email == null ? "" : email);
        params.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        // Carries no session path, so it does not depend on pathWithSession().
        return getClient().sendFeedback(params);
    }

    /**
     * Adds a text part only when value is non-null and its toString() is non-empty; otherwise the
     * key is skipped, and any part already stored under that key stays as it was.
     */
    private static void put(Map<String, RequestBody> params, String key, Object value) {
        if (value != null && !TextUtils.isEmpty(value.toString())) {
            params.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), value.toString()));
        }
    }
}
