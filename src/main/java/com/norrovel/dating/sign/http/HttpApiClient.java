/*
 * Builds the sign-up and sign-in network requests. The check and register requests go through a
 * lazily created Retrofit service for HttpApiService, while login and loginFB use the shared
 * RestClient. login reloads the stored user and copies its credentials into the static
 * UserSerializeBean.userBean. It then waits for a GPS callback before posting, and loginConflict's
 * Relogin button starts that same flow. register builds a multipart form from the RegisterBean and
 * FacebookBean singletons, so they must be filled first; methods returning a Call send nothing
 * until the caller enqueues or executes it.
 */
package com.norrovel.dating.sign.http;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserSerializeBean;
import com.norrovel.dating.lib.db.UniversalDao;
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
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.model.RegisterBean;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

public class HttpApiClient {
    /**
     * Created once by getClient and shared by every check and register call in this class.
     */
    private static HttpApiService mHttpApiService;
    private static String time_format9 = "M/d, yyyy h:mma";
    private static SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9);

    /**
     * Double-checked creation: the unlocked null test skips the lock once the service exists, and
     * the second test inside the lock stops two racing threads from each building a service.
     */
    public static HttpApiService getClient() {
        if (mHttpApiService == null) {
            // Locks on RestClient.class, so creation is serialized with any other code that locks
            // on that class.
            synchronized (RestClient.class) {
                if (mHttpApiService == null) {
                    mHttpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
                }
            }
        }
        return mHttpApiService;
    }

    /**
     * Shows a non-cancellable relogin prompt. OK clears the saved user and Relogin runs login with
     * the same context.
     */
    public static void loginConflict(final Context context) {
        String title = ViewUtils.getString(R.string.relogin_title);
        // The English locale keeps month names in English whatever the device language. Minutes
        // are not zero-padded, so five past nine prints as 9:5 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, y h:m a", Locale.ENGLISH);
        Date date = new Date(System.currentTimeMillis());
        String time = sdf.format(date);
        // The relogin_title resource is a format string, and the current time fills its
        // placeholder.
        title = String.format(title, time);

        // Touching outside cannot dismiss the dialog, so the user has to pick one of the two
        // buttons.
        CustomAlertDialog dialog = new CustomAlertDialog(context).builder().setTitle(title).setMsg(R.string.relogin_message).setCanceledOnTouchOutside(false)
                .setNegativeButton(R.string.OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing null to App.saveUser drops the current user instead of logging
                        // in again.
                        App.saveUser(null);
                    }
                }).setPositiveButton(R.string.Relogin, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login(context);
                    }
                });
        dialog.show();
        // Clears every notification this app has posted, not only ones tied to the conflicting
        // session.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();//关闭通知栏消息

    }

    /**
     * Silent relogin from the locally stored user. The progress dialog is shown first and closed
     * on every exit: dismissed on the early return, cancelled in the callback's onFinish.
     */
    public static void login(final Context context) {
        final CustomProgressDialog loadingDialog = new CustomProgressDialog(context);
        loadingDialog.show();

        UniversalDao db = new UniversalDao(context);
        UserBean userBean = db.queryUser();

        // Username, password and real username must all be present, because the request below
        // sends the real username and password. If any is missing, nothing is sent.
        if (userBean == null || TextUtils.isEmpty(userBean.getUsername()) || TextUtils.isEmpty(userBean.getPassword()) || TextUtils.isEmpty(userBean.getRealUsername())) {
            loadingDialog.dismiss();
            return;
        }

        // These values go into the static UserSerializeBean.userBean so the callbacks below can
        // read them after the asynchronous GPS lookup returns.
        UserSerializeBean.userBean.setUserName(userBean.getUsername());
        UserSerializeBean.userBean.setPassword(userBean.getPassword());
        UserSerializeBean.userBean.setUserID(userBean.getUsr_id());
        UserSerializeBean.userBean.setRealUsername(userBean.getRealUsername());

        new LocationCustomManager().getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
            @Override
            public void onLocationCustomManagerCallBack(int state, LocationBean data) {
                // Coordinates default to empty strings, so a failed or partial location lookup
                // still lets the login go ahead without position.
                String gps_lat = "";
                String gps_lon = "";
                if (data != null) {
                    if (!TextUtils.isEmpty(data.getGps_latitude())) {
                        gps_lat = data.getGps_latitude();
                    }
                    if (!TextUtils.isEmpty(data.getGps_longitude())) {
                        gps_lon = data.getGps_longitude();
                    }
                }
                RestClient.login(UserSerializeBean.userBean.getRealUsername(), UserSerializeBean.userBean.getPassword(), gps_lat, gps_lon).enqueue(new CustomCallBack<UserBean>() {
                    @Override
                    public void onSuccess(Call<UserBean> call, UserBean response) {
                        // Copies the locally held password onto the server's UserBean before it is
                        // saved, so the saved user carries the password this method later checks
                        // for.
                        response.setPassword(UserSerializeBean.userBean.getPassword());
                        App.saveUser(response);
                        RestClient.login(StartServiceType.TYPE.LOGIN.toString());
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
                        // Activity, and starting an activity from a non-activity context requires
                        // it.
                        ActivityUtils.getInstance().openPage(context, "Main", Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Shows the server's error message as a toast and does not retry.
                        ToastUtils.textToast(errorBean.getErrmsg());
                    }

                    @Override
                    public void onFinish(Call<UserBean> call) {
                        super.onFinish(call);
                        // The loading dialog is closed here rather than in onSuccess, so it also
                        // closes when the call ends in error.
                        loadingDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<UserBean> call, Throwable tr) {
                        super.onFailure(call, tr);
                    }
                });
            }
        });
    }

    /**
     * Builds a Facebook login request with the same device and app fields as a normal login. It is
     * sent through RestClient's client, not this class's service.
     */
    public static Call<UserBean> loginFB(String facebookId, String token, String gps_lat, String gps_lon) {
        Map<String, Object> httpParams = new HashMap<>();
        httpParams.put("facebook_id", facebookId);
        httpParams.put("facebook_token", token);
        // Each coordinate is sent only when non-empty, so the server sees the field missing rather
        // than blank.
        if (!TextUtils.isEmpty(gps_lat)) {
            httpParams.put("gps_lat", gps_lat);
        }
        if (!TextUtils.isEmpty(gps_lon)) {
            httpParams.put("gps_lon", gps_lon);
        }
        // app_type is sent as the integer 2, while register sends it as the text "2".
        httpParams.put("app_type", 2);
        // The Firebase token can be empty before registration finishes, and device_id is then left
        // out.
        if (!TextUtils.isEmpty(FirebaseInstanceId.getInstance().getToken())) {
            httpParams.put("device_id", FirebaseInstanceId.getInstance().getToken());
        }
        httpParams.put("app_bundleid", App.getInstance().getString(R.string.app_bundleid));
        httpParams.put("app_version", PackageUtils.getVersionName(App.getInstance()));
        Call<UserBean> call = RestClient.getClient().login(httpParams);
        return call;
    }

    /**
     * Each check method posts one form field and returns the Call unsent.
     */
    public static Call<BaseBean> checkEmail(String email) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        return getClient().checkEmail(params);
    }

    public static Call<BaseBean> checkNickname(String nickname) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        return getClient().checkNickname(params);
    }

    /**
     * Each text value is wrapped as a multipart/form-data body. Most fields are added only when
     * non-empty (strings) or non-null (boxed numbers); app_type, app_bundleid, app_version,
     * disability and tid are always sent.
     */
    public static Call<UserBean> register() {
        Call<UserBean> register;
        Map<String, RequestBody> httpParams = new HashMap<>();
        httpParams.put("app_type", RequestBody.create(MediaType.parse("multipart/form-data"), "2"));
        String deviceId = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(deviceId)) {
            httpParams.put("device_id", RequestBody.create(MediaType.parse("multipart/form-data"), deviceId));
        }
        String model = Utils.getSystemModel();
        if (!TextUtils.isEmpty(model)) {
            httpParams.put("device_string", RequestBody.create(MediaType.parse("multipart/form-data"), model));
        }
        httpParams.put("app_bundleid", RequestBody.create(MediaType.parse("multipart/form-data"), ViewUtils.getString(R.string.app_bundleid)));
        httpParams.put("app_version", RequestBody.create(MediaType.parse("multipart/form-data"), PackageUtils.getVersionName(App.getInstance())));

        // Facebook fields are included only when a Facebook sign-in filled FacebookBean; otherwise
        // they are omitted.
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_id())) {
            httpParams.put("facebook_id", RequestBody.create(MediaType.parse("multipart/form-data"), FacebookBean.getInstance().getFacebook_id()));
        }
        if (!TextUtils.isEmpty(FacebookBean.getInstance().getFacebook_token())) {
            httpParams.put("facebook_token", RequestBody.create(MediaType.parse("multipart/form-data"), FacebookBean.getInstance().getFacebook_token()));
        }

        RegisterBean registerBean = RegisterBean.getInstance();
        if (!TextUtils.isEmpty(registerBean.getUsername())) {
            httpParams.put("username", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getUsername()));
        }
        if (!TextUtils.isEmpty(registerBean.getNickname())) {
            httpParams.put("nickname", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getNickname()));
        }
        if (!TextUtils.isEmpty(registerBean.getPassword())) {
            httpParams.put("password", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getPassword()));
        }
        if (!TextUtils.isEmpty(registerBean.getEmail())) {
            httpParams.put("email", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getEmail()));
        }
        // Numbers are turned into text by concatenation, so a gender of 1 becomes "1". A null
        // value is skipped rather than sent as "null".
        if (registerBean.getGender() != null) {
            httpParams.put("gender", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGender() + ""));
        }
        // Several bean fields go out under other keys: lookingfor as match_gender, myrole as
        // role_type, income as type, bodyType as body.
        if (registerBean.getLookingfor() != null) {
            httpParams.put("match_gender", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getLookingfor() + ""));
        }
        if (registerBean.getMyrole() != null) {
            httpParams.put("role_type", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getMyrole() + ""));
        }
        if (registerBean.getMinage() != null) {
            httpParams.put("match_age_min", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getMinage() + ""));
        }
        if (registerBean.getMaxage() != null) {
            httpParams.put("match_age_max", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getMaxage() + ""));
        }
        if (!TextUtils.isEmpty(registerBean.getIncome())) {
            httpParams.put("type", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getIncome()));
        }
        if (!TextUtils.isEmpty(registerBean.getBodyType())) {
            httpParams.put("body", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getBodyType()));
        }
        if (registerBean.getAge() != null) {
            httpParams.put("age", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge() + ""));
        }
        if (!TextUtils.isEmpty(registerBean.getAge_day())) {
            httpParams.put("age_day", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge_day()));
        }
        if (!TextUtils.isEmpty(registerBean.getAge_month())) {
            httpParams.put("age_month", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge_month()));
        }
        if (!TextUtils.isEmpty(registerBean.getAge_year())) {
            httpParams.put("age_year", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getAge_year()));
        }
        if (!TextUtils.isEmpty(registerBean.getM_type())) {
            httpParams.put("m_type", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getM_type()));
        }
        // disability is always sent, straight from the public liveWithTotal field, with no empty
        // check.
        httpParams.put("disability", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.liveWithTotal + ""));
        if (!TextUtils.isEmpty(registerBean.getP_id())) {
            httpParams.put("p_id", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getP_id()));
        }

        // The phone number is sent only when both parts exist, joined with no separator, so "44"
        // and "7000" become "447000".
        if (!TextUtils.isEmpty(registerBean.getCountry_code()) && !TextUtils.isEmpty(registerBean.getPhone_number())) {
            httpParams.put("phone", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCountry_code() + registerBean.getPhone_number()));
        }
        if (!TextUtils.isEmpty(registerBean.getVerify_code())) {
            httpParams.put("verify_code", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getVerify_code()));
        }
        // A fixed tid of "androidapp" goes with every registration.
        httpParams.put("tid", RequestBody.create(MediaType.parse("multipart/form-data"), "androidapp"));
        if (!TextUtils.isEmpty(registerBean.getState())) {
            // The state id goes under r_state_id and the short state name under r_state; height
            // goes under height_all.
            httpParams.put("r_state_id", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getState()));
        }
        if (!TextUtils.isEmpty(registerBean.getCountry())) {
            httpParams.put("r_country", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCountry()));
        }
        if (!TextUtils.isEmpty(registerBean.getCountryName())) {
            httpParams.put("r_country_name", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCountryName()));
        }
        if (!TextUtils.isEmpty(registerBean.getStateShortName())) {
            httpParams.put("r_state", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getStateShortName()));
        }
        if (!TextUtils.isEmpty(registerBean.getCityName())) {
            httpParams.put("r_city", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCityName()));
        }
        if (!TextUtils.isEmpty(registerBean.getGps_zip())) {
            httpParams.put("r_zip", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGps_zip()));
        }
        if (!TextUtils.isEmpty(registerBean.getGps_lon())) {
            httpParams.put("gps_lon", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGps_lon()));
        }
        if (!TextUtils.isEmpty(registerBean.getGps_lat())) {
            httpParams.put("gps_lat", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getGps_lat()));
        }
        if (!TextUtils.isEmpty(registerBean.getEthnicity())) {
            httpParams.put("ethnicity", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getEthnicity()));
        }
        if (!TextUtils.isEmpty(registerBean.getHeight())) {
            httpParams.put("height_all", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getHeight()));
        }
        if (!TextUtils.isEmpty(registerBean.getCustom_filed_first())) {
            httpParams.put("custom_filed_first", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getCustom_filed_first()));
        }
        if (!TextUtils.isEmpty(registerBean.getPositive_for())) {
            httpParams.put("positive_for", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getPositive_for()));
        }
        if (!TextUtils.isEmpty(registerBean.getPicture_url())) {
            httpParams.put("picture_url", RequestBody.create(MediaType.parse("multipart/form-data"), registerBean.getPicture_url()));
        }
        // With a photo, the request uses the overload that adds a file part; without one, it uses
        // the plain field map.
        Bitmap bitmap = registerBean.getPhotoBitmap();
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The photo is compressed to JPEG at quality 70, and the resulting bytes are both
            // uploaded and hashed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            byte[] array = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The md5 field is the hash of exactly the uploaded bytes, so it must be computed from
            // the same array passed to createFilePart.
            String md5 = Md5Utils.getMD5ByStream(array);
            httpParams.put("md5", RequestBody.create(MediaType.parse("multipart/form-data"), md5));
            register = getClient().register(httpParams, RestClient.createFilePart("file", array));
        } else {
            register = getClient().register(httpParams);
        }
        return register;
    }

    /**
     * Posts the chosen username on its own and returns the Call unsent.
     */
    public static Call<BaseBean> checkUsername(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", name);
        return getClient().checkUsername(params);
    }

}
