/*
 * Entry screen for signed-out users: optional intro pages in a ViewPager with dot indicators, plus
 * buttons that route to the login page, the register page or Facebook sign-in. Facebook sign-in is
 * a chain: FbOauthActivity returns through onActivityResult with request code 1000, FBLogin loads
 * the Graph profile into the FacebookBean singleton, a GPS lookup follows, then the server login
 * call decides between opening Main, opening Register with Facebook data, or showing a dialog or
 * toast. In debug builds that allow it, the first tap instead opens an environment picker that
 * restarts the app.
 */
package com.norrovel.dating.basic.splash.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.splash.widget.FirstPageLayout;
import com.norrovel.dating.basic.splash.widget.SecondPageLayout;
import com.norrovel.dating.basic.splash.widget.ThirdPageLayout;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.manager.LocationCustomManager;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_splash")
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ActivityIntentConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private LoginButton btnLoginWithFacebook;
    @BindViewById(id = "custom_facebook_btn")
    private View mCustomFacebookBtn;
    @BindViewById(id = "facebook_tip")
    private View mFacebookTip;

    /**
     * Read from splash_has_face_book_button in initView, and only when the stock LoginButton
     * exists in the layout; otherwise it stays false.
     */
    private boolean hasFacebookButton;

    @BindViewById
    private Button btnLogin, btnRegister;
    /**
     * Pages backing PageAdapter; empty unless app_support_multi_splash_page is set, in which case
     * it holds three pages.
     */
    private List<View> mPageViews = new ArrayList<>();

    private GraphRequest request;
    /**
     * Filled by the Graph me callback and kept as fields so the nested location and server
     * callbacks can read them later.
     */
    private String facebookId, name, email, birthday, gender;
    private String avator;
    /**
     * Server Facebook login call, kept so onDestroy can cancel it if it is still running.
     */
    private Call call;
    @BindViewById
    private LinearLayout lnlIndicator;
    private CustomProgressDialog loadingDialog;

    @BindViewById
    private ViewPager vpContent;
    /**
     * One indicator dot per intro page; created only for two or more pages and when the layout
     * contains lnlIndicator.
     */
    private ImageView[] tips;

    /**
     * Set true only by a successful server Facebook login; the register button keeps FacebookBean
     * data only when this is true.
     */
    private boolean isFacebookLoginSuccess = false;
    /**
     * When true, initUI triggers a Facebook button click itself instead of waiting for the user.
     */
    private boolean isUseFacebookLogin = false;

    @Override
    public void onBackPressed() {
        // Back is handed to App.appExit instead of the default back behaviour.
        App.appExit();
    }

    @Override
    protected void getExtraData() {
        Intent it = getIntent();
        if (it == null) {
            isUseFacebookLogin = false;
        } else {
            isUseFacebookLogin = it.getBooleanExtra("is_use_facebook_login", false);
        }
    }

    @Override
    protected void initUI() {
        // Lets the splash layout draw under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        checkHashKey();// facebook hashkey

        initView();

        // start the facebook login right away when the caller asked for it
        if (isUseFacebookLogin) {
            // Clicks whichever Facebook button show_new_facebook_btn selects; both ids reach
            // onClick and then loginWithFacebook, unless the debug environment picker intercepts
            // the tap first.
            if (ViewUtils.getBoolean(R.bool.show_new_facebook_btn) && mCustomFacebookBtn != null) {
                mCustomFacebookBtn.performClick();
            } else if (btnLoginWithFacebook != null) {
                btnLoginWithFacebook.performClick();
            }
        }

        // Runs after initView, so only_facebook_sign_up hides btnRegister even when
        // splash_has_signup_button made it visible.
        if (ViewUtils.getBoolean(R.bool.only_facebook_sign_up)) {
            btnRegister.setVisibility(View.GONE);// hide from bottom register button for only facebook user
        }
        if (ViewUtils.getBoolean(R.bool.register_has_phone_number_input)) {
            btnRegister.setText(R.string.sign_up_with_phone_num);
        }

        if (btnLoginWithFacebook != null) {
            // Re-applies the button's current typeface with NORMAL style, dropping any bold or
            // italic style on it.
            btnLoginWithFacebook.setTypeface(btnLoginWithFacebook.getTypeface(), Typeface.NORMAL);
        }
    }

    private void initView() {
        // setup views
        boolean hasSignUpBUtton = ViewUtils.getBoolean(R.bool.splash_has_signup_button);
        btnRegister.setVisibility(hasSignUpBUtton ? View.VISIBLE : View.GONE);
        // All Facebook visibility, including mFacebookTip, is adjusted only when the stock
        // LoginButton exists; the custom button and tip are optional views and are null-checked.
        if (btnLoginWithFacebook != null) {
            hasFacebookButton = ViewUtils.getBoolean(R.bool.splash_has_face_book_button);

            if (hasFacebookButton) {
                // control old and new facebook button show
                if (ViewUtils.getBoolean(R.bool.show_new_facebook_btn)) {
                    if (mCustomFacebookBtn != null) {
                        mCustomFacebookBtn.setVisibility(View.VISIBLE);
                    }
                    btnLoginWithFacebook.setVisibility(View.GONE);

                } else {
                    if (mCustomFacebookBtn != null) {
                        mCustomFacebookBtn.setVisibility(View.GONE);
                    }
                    btnLoginWithFacebook.setVisibility(View.VISIBLE);
                }
            } else {
                btnLoginWithFacebook.setVisibility(View.GONE);
                if (mCustomFacebookBtn != null) {
                    mCustomFacebookBtn.setVisibility(View.GONE);
                }
            }

            if (mFacebookTip != null) {
                mFacebookTip.setVisibility(hasFacebookButton ? View.VISIBLE : View.GONE);
            }
        }

        // Without this flag the pager gets an adapter with zero pages and the indicator row is
        // hidden below.
        if (ViewUtils.getBoolean(R.bool.app_support_multi_splash_page)) {
            mPageViews.add(new FirstPageLayout(this));
            mPageViews.add(new SecondPageLayout(this));
            mPageViews.add(new ThirdPageLayout(this));
        }
        vpContent.setAdapter(new PageAdapter());
        vpContent.addOnPageChangeListener(this);
        vpContent.setCurrentItem(0);

        if (lnlIndicator != null) {
            if (mPageViews.size() > 1) {
                // With three pages this builds three dots, the first drawn focused to match
                // setCurrentItem(0); with one or no page the row is hidden and tips stays null.
                tips = new ImageView[mPageViews.size()];
                int len = mPageViews.size();
                for (int i = 0; i < len; i++) {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LayoutParams(16, 16));
                    tips[i] = imageView;
                    if (i == 0) {
                        tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
                    } else {
                        tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
                    }

                    LayoutParams layoutParams = new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels, giving 20 px between neighbouring dots.
                    layoutParams.leftMargin = 10;
                    layoutParams.rightMargin = 10;
                    lnlIndicator.addView(imageView, layoutParams);
                }
            } else {
                lnlIndicator.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending conflict flag on the stored user is reported once through
        // HttpApiClient.loginConflict, then cleared so later resumes don't report it again.
        if (App.getCurrentUser() != null && App.getCurrentUser().isConflict()) {
            HttpApiClient.loginConflict(this);
            App.getCurrentUser().setConflict(false);
        }
        // Ends any Facebook SDK session on every resume, swallowing exceptions; onActivityResult
        // runs before onResume, so FBLogin has already read the access token by the time this
        // logout happens.
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
        }
    }

    @OnClickEvent(ids = { "btnLogin", "btnLoginWithFacebook", "btnRegister", "custom_facebook_btn" })
    @Override
    public void onClick(final View v) {
        // The picker appears only in debug builds that allow switching and only while no
        // environment is stored under mason_env; once one is stored, taps go straight to
        // doClickAction.
        String masonEnv = ACache.get(mContext).getAsString("mason_env");
        if (App.IS_DEBUG && App.IS_SUPPORT_CHANGE_ENV && TextUtils.isEmpty(masonEnv)) {
            setEnvironment(v);
            return;
        }
        doClickAction(v);
    }

    /**
     * Login and register open their pages and finish this activity, while both Facebook buttons
     * start the OAuth activity and keep this screen open to receive its result.
     */
    private void doClickAction(View v) {
        int id = v.getId();
        if (id == R.id.btnLogin) {
            AnalyticsHelper.logEvent("Button_Sign In_Launch");
            Bundle bd = new Bundle();
            bd.putCharSequence("extra_open_from", "Splash");
            bd.putCharSequence("login_type", "login_type_normal");
            // target_tab is 1 for Login here and 0 for every Register opening in this class.
            bd.putInt("target_tab", 1);
            openPage("Login", bd);
            finish();
        } else if (id == R.id.custom_facebook_btn) {
            loginWithFacebook();
        } else if (id == R.id.btnLoginWithFacebook) {
            loginWithFacebook();
        } else if (id == R.id.btnRegister) {
            AnalyticsHelper.logEvent("Button_Sign Up_Launch");
            FacebookBean fb = FacebookBean.getInstance();
            // Facebook profile data survives into Register only after a successful server Facebook
            // login; otherwise it is cleared first.
            if (!isFacebookLoginSuccess && fb != null) {
                fb.clear();
            }
            RegisterBean rb = RegisterBean.getInstance();
            if (rb != null) {
                rb.clear();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("target_tab", 0);
            openPage("Register", bundle);
            finish();
        }
    }

    private void loginWithFacebook() {
        AnalyticsHelper.logEvent("Button_Sign Up With FaceBook_Launch");
        // RegisterBean is cleared before both the Facebook flow and the register page.
        RegisterBean rb = RegisterBean.getInstance();
        if (rb != null) {
            rb.clear();
        }
        Bundle bundle = new Bundle();
        bundle.getInt("ImageSelectorCallFrom", -1);
        // Request code 1000 is matched in onActivityResult, which calls FBLogin on RESULT_OK.
        startActivityForResult(new Intent(this, FbOauthActivity.class).putExtras(bundle), 1000);
    }

    private void setEnvironment(final View v) {
        MustacheManager.MustacheEnvironment environment = MustacheManager.getInstance().getEnvironment();
        if (environment != null) {
            int entryResId = com.norrovel.dating.basic.R.string.label_choose_environment;
            environment.showDataPickDialog(getSupportFragmentManager(), entryResId, false, new
                    OnMustacheDataPickedListener() {
                        @Override
                        public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys,
                                                         String selectValues, int selectKeysTotal) {
                            // Schedules a relaunch of the app's launch intent 500 ms from now,
                            // stores the chosen keys under mason_env, then ends the process; the
                            // next start finds mason_env set and skips this picker.
                            Intent intent = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            PendingIntent restartIntent = PendingIntent.getActivity(
                                    getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
                            ACache.get(mContext).put("mason_env", selectKeys);
                            System.exit(0);
                        }

                        @Override
                        public void back() {
                            // Backing out of the picker still performs the tapped button's normal
                            // action.
                            doClickAction(v);
                        }
                    });
        }
    }

    /**
     * Recreated on every showDialogRestoreAccount call, which happens only on error code 107 from
     * the Facebook login.
     */
    private Dialog mRestoreAccountDialog;

    private void showDialogRestoreAccount() {
        mRestoreAccountDialog = new Dialog(mContext, R.style.Transparent);
        mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
        mRestoreAccountDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the focused dot in step with the page; e.g. selecting position 2 of three focuses
        // the third dot and resets the other two.
        setImageBackground(position);
    }

    private void setImageBackground(int selectItems) {
        // tips is null when there is at most one page or the layout has no indicator row.
        if (tips == null) {
            return;
        }
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.splash_page_indicator_normal);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its own view, as returned by instantiateItem, so identity
            // comparison pairs them.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View v = mPageViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager re-create every page on notifyDataSetChanged instead
            // of keeping existing ones.
            return POSITION_NONE;
        }
    }

    private void checkHashKey() {
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels a server Facebook login still in flight when the activity is destroyed.
        if (call != null) {
            call.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000, started by loginWithFacebook, is handled here.
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        // The network error dialog shows when the code is 404 or the extra is
                        // missing, since 404 is also the default; other codes and a null data
                        // intent show nothing.
                        int errorStatus = data.getIntExtra("extra_facebook_login_error_code", 404);
                        if (errorStatus == 404) {
                            new CustomAlertDialog(this).builder()
                                    .setTitle(R.string.mason_app_name)
                                    .setMsg(R.string.tips_network_error_with_facebook)
                                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {

                                        }
                                    }).show();
                        }
                    }

                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    private void FBLogin() {
        // Captured by the callback below, so the token is still used for the server login after
        // onResume's logout clears the SDK's current token.
        AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
        request = GraphRequest.newMeRequest(mAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Drops the response when the activity is gone or the Graph call returned no user
                // object; the progress dialog is shown only after this check.
                if (mActivity == null || mActivity.isFinishing() || object == null)
                    return;

                loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
                loadingDialog.show();

                facebookId = object.optString("id");
                // First and last names are joined with no separator; optString turns each missing
                // field into an empty string.
                name = object.optString("first_name") + object.optString("last_name");
                email = object.optString("email");
                birthday = object.optString("birthday");
                gender = object.optString("gender");
                JSONObject avaObj;
                // If picture or its data object is absent, the JSONException is caught and avator
                // keeps whatever value it held before.
                try {
                    avaObj = object.getJSONObject("picture");
                    JSONObject avadataObj = avaObj.getJSONObject("data");
                    avator = avadataObj.optString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored in the FacebookBean singleton; the error paths below clear it, except for
                // code 109, which keeps it for the register page.
                final FacebookBean fb = FacebookBean.getInstance();
                fb.setFacebook_id(facebookId);
                fb.setName(name);
                fb.setEmail(email);
                fb.setBirthday(birthday);
                fb.setGender(gender);
                fb.setAvator(avator);
                fb.setFacebook_token(mAccessToken.getToken());
                // The server login waits for this GPS callback; a null LocationBean or empty
                // coordinates are sent as empty strings.
                LocationCustomManager locationCustomManager = new LocationCustomManager();
                locationCustomManager.getGPS(new LocationCustomManager.onLocationCustomManagerInterface() {
                    @Override
                    public void onLocationCustomManagerCallBack(int arg0, LocationBean locationBean) {
                        String latitude = "";
                        String longtitude = "";
                        if (locationBean != null) {
                            if (!TextUtils.isEmpty(locationBean.getGps_latitude())) {
                                latitude = locationBean.getGps_latitude();
                            }
                            if (!TextUtils.isEmpty(locationBean.getGps_longitude())) {
                                longtitude = locationBean.getGps_longitude();
                            }
                        }
                        // Written to the field so onDestroy can cancel it.
                        call = HttpApiClient.loginFB(facebookId, fb.getFacebook_token(), latitude,
                                longtitude);
                        call.enqueue(new CustomCallBack<UserBean>() {

                            @Override
                            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                                isFacebookLoginSuccess = true;
                                userBean.setFacebookToken(fb.getFacebook_token());
                                saveUser(userBean);
                                // upload the facebook avatar when the user has no pictures yet
                                if (userBean.getComplete_profile_info().getPictures().size() == 0) {
                                    getFacebookUserPictureAsync(facebookId, true);
                                }

                                // Main opens right away; the picture lookup and upload started
                                // above keep running asynchronously after this activity finishes.
                                openPage("Main", null);
                                finish();
                            }

                            @Override
                            public void onFailure(Call<UserBean> call, Throwable t) {
                                super.onFailure(call, t);
                                isFacebookLoginSuccess = false;
                                ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                                // onFinish below also dismisses the same dialog.
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFinish(Call<UserBean> call) {
                                super.onFinish(call);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // Code 109 loads the Facebook picture into FacebookBean and opens
                                // Register flagged with extra_is_from_facebook_re; 107 clears
                                // FacebookBean and shows the restore-account dialog; anything else
                                // clears it and toasts the server message. Only the 109 path
                                // leaves this screen, and the other two also log out of the
                                // Facebook SDK.
                                isFacebookLoginSuccess = false;
                                if (errorBean.getErrcode().equals("109")) {
                                    // isLogin false makes the picture callback store the URL in
                                    // FacebookBean instead of uploading it.
                                    getFacebookUserPictureAsync(facebookId, false);
                                    Bundle bd = new Bundle();
                                    bd.putInt("target_tab", 0);
                                    bd.putBoolean("extra_is_from_facebook_re", true);
                                    openPage("Register", bd);
                                    finish();
                                } else if ("107".equals(errorBean.getErrcode())) {
                                    FacebookBean.getInstance().clear();
                                    showDialogRestoreAccount();
                                    LoginManager.getInstance().logOut();
                                } else {
                                    FacebookBean.getInstance().clear();
                                    ToastUtils.textToast(mContext, errorBean.getErrmsg());
                                    LoginManager.getInstance().logOut();
                                }

                                loadingDialog.dismiss();

                            }
                        });
                    }
                });
            }
        });
        Bundle parameters = new Bundle();
        // The callback reads these through optString, so any field the user withheld comes back as
        // an empty string.
        parameters.putString("fields", "id,first_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void uploadPublicPhotos(String url) {
        // Uses its own local dialog, not the loadingDialog field, and skips show and dismiss while
        // the activity is finishing, which is the usual state here because the login success path
        // finishes right after starting the picture lookup.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        if (!isFinishing()) {
            loadingDialog.show();
        }
        Call<NewAllPhotosBean> photoCall = RestClient.uploadPhotoFromUrl(url);
        photoCall.enqueue(new CustomCallBack<NewAllPhotosBean>() {
            @Override
            public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
                // Appends the uploaded pictures to the current user and persists the user; the
                // avatar event then fires whenever the picture list is non-empty.
                App.getCurrentUser().getComplete_profile_info().getPictures().addAll(response.getPicture());
                App.saveUser();
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info()
                        .getPictures().size() >= 1
                ) {
                    EventUtils.post(new AvatarUpdatedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Server-side errors are shown as a toast with the server message; transport
                // failures only get the base onFailure handling.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<NewAllPhotosBean> call) {
                super.onFinish(call);
                if (!isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void getFacebookUserPictureAsync(String facebookUserId, final Boolean isLogin) {
        // No request is made for a null or empty Facebook id.
        if (facebookUserId == null || facebookUserId.length() == 0)
            return;

        Bundle parameters = new Bundle();
        // redirect=false makes the Graph picture edge return JSON with url and is_silhouette
        // instead of the image itself, here sized 720 by 720.
        parameters.putBoolean("redirect", false);
        parameters.putString("height", "720");
        parameters.putString("type", "normal");
        parameters.putString("width", "720");

        GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/" + facebookUserId + "/picture", parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {

                        if (response != null && response.getError() == null) {
                            JSONObject responseJsonObject = response.getJSONObject();
                            if (responseJsonObject != null) {
                                try {
                                    JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                                    Boolean isSilhouette = dataJsonObject.getBoolean("is_silhouette");
                                    String avatarUrl = dataJsonObject.getString("url");
                                    // A silhouette (default placeholder) picture is never uploaded
                                    // and blanks the FacebookBean avatar; a real picture is
                                    // uploaded when isLogin is true and otherwise only stored in
                                    // FacebookBean.
                                    if (!isSilhouette) {
                                        if (isLogin) {
                                            uploadPublicPhotos(avatarUrl);
                                        } else {
                                            FacebookBean.getInstance().setAvator(avatarUrl);
                                        }
                                    } else {
                                        FacebookBean.getInstance().setAvator("");
                                    }
                                } catch (Exception e) {
                                    Log.i("FaceBook", ("get user facebook photos error 4"
                                            + e.getStackTrace().toString()));
                                }
                            }
                        }
                    }
                });

        graphRequest.executeAsync();
    }
}
