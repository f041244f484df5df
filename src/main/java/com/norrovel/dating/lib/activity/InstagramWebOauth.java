/*
 * Runs an Instagram sign-in inside a WebView and imports the user's Instagram photos. initUI loads
 * the authorization page, and the WebViewClient watches redirects until one carries an access
 * token in its fragment. The token is cached and handed to requestImage, which fetches the media
 * list through OkHttp, keeps only image URLs and stores them as JSON in shared preferences.
 * ImportPhotoSelectActivity then opens with the incoming extras plus an Instagram flag. Every exit
 * path finishes this activity, and cancel or empty-result paths also post a
 * FbAndInsCloseActivityEvent so listeners can react.
 */
package com.norrovel.dating.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.intstagram.InsDataBean;
import com.norrovel.dating.lib.bean.intstagram.InsMediaBean;
import com.norrovel.dating.lib.bean.intstagram.InsPhotoBean;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.StatusBarUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_instagram_oauth")
public class InstagramWebOauth extends ToolbarActivity {

    @BindViewById(id = "instag_web_oauth")
    protected WebView instag_web_oauth;
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    /**
     * Stays empty until a redirect URL containing "#access_token" is intercepted.
     */
    protected String accessToken = "";
    /**
     * Filled by getExtraData from the launching intent and later forwarded, with one flag added,
     * to ImportPhotoSelectActivity.
     */
    protected Bundle bundle = null;

    @Override
    public void setStatusBar() {
        // Status bar transparency is switched by a boolean resource rather than set in code.
        if (ViewUtils.getBoolean(R.bool.status_bar_need_transparent)) {
            StatusBarUtil.setTransparent(this);
        }
    }

    @Override
    protected void initUI() {
        // The loading view stays up until the first page finishes or the token arrives.
        mProgressCombineView.showLoading();
        WebSettings webSettings = instag_web_oauth.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);//打开DOM存储
        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式

        String requestStr = mContext.getString(R.string.instagram_oauth);
        String clientIdStr = mContext.getString(R.string.instagram_client_id);
        String websiteHome = mContext.getString(R.string.website_home);
        // Builds the implicit-grant request: response_type=token makes Instagram put the token in
        // the redirect URL's fragment instead of returning a code.
        requestStr = requestStr + "?client_id=" + clientIdStr + "&redirect_uri=" + websiteHome + "&response_type=token";
        instag_web_oauth.loadUrl(requestStr);
        final String finalRequestStr = requestStr;
        instag_web_oauth.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isContent = true;
                if (url.contains("#access_token")) {
                    accessToken = url.split("=")[1];
                    CacheUtils.getInstance().putInstagramAccessToken(accessToken);
                    mProgressCombineView.showContent();
                    // Returning true below stops the WebView from loading the redirect page; the
                    // photo request takes over from here.
                    requestImage(accessToken);
                } else if (url.equals("https://www.instagram.com/")) {
                    // Landing on the bare Instagram home page restarts the authorization request
                    // so the user is sent back into the sign-in flow.
                    instag_web_oauth.loadUrl(finalRequestStr);
                    isContent = false;
                } else {
                    isContent = false;
                }
                // True only for the token redirect; all other URLs return false so the WebView
                // loads them itself.
                return isContent;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressCombineView.showContent();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any load error shows an offline notice dropped below the toolbar; the page and
                // loading state are left as they are.
                SnackTopPopup mSnackTopPopup = new SnackTopPopup(InstagramWebOauth.this, getString(R.string.network_offline));
                mSnackTopPopup.showAsDropDown(mToolbar);
            }
        });
    }

    protected void requestImage(String accessToken) {
        // Clears any photo list saved by an earlier import so the selection screen cannot show
        // stale results.
        LockSharedpreferences.removeFiled("data_extra_import_photo_select");
        mProgressCombineView.showLoading();
        Call call = RestClient.getInsPhotos(accessToken);
        // OkHttp runs these callbacks on a background thread, which is why each UI change is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Like the UI calls below, this showContent runs inside runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressCombineView.showContent();
                        ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Once the activity is finishing, the response is ignored and nothing is parsed or
                // started.
                if(!isFinishing()){
                    ResponseBody body = response.body();
                    // The body is read here on the network thread, not inside the UI runnable, and
                    // only the resulting string crosses threads.
                    final String bodyStr = body.string();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    try {
                        // Any parse failure or null part of the response (missing meta, data or
                        // images) throws into the catch below, which reports a failed login.
                        InsPhotoBean mInsPhotoBean = JSON.parseObject(bodyStr, InsPhotoBean.class);
                        String code = mInsPhotoBean.getMeta().getCode();
                        // The API status comes back as a string, so success is an exact match with
                        // "200".
                        if ("200".equals(code)) {
                            List<InsDataBean> mInsDataBean = mInsPhotoBean.getData();
                            List<ImportPhotoBean> mPhotoBeans = new ArrayList<>();
                            for (int i = 0; i < mInsDataBean.size(); i++) {
                                // Single "image" posts give one standard-resolution URL, and
                                // "carousel" posts give one per image child; video entries are
                                // skipped at both levels.
                                if ("image".equals(mInsDataBean.get(i).getType())) {
                                    ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                                    mPhotoBean.setUrl(mInsDataBean.get(i).getImages().getStandard_resolution().getUrl());
                                    mPhotoBeans.add(mPhotoBean);
                                } else if ("carousel".equals(mInsDataBean.get(i).getType())) {
                                    List<InsMediaBean> mInsMediaBeans = mInsDataBean.get(i).getCarousel_media();
                                    for (int j = 0; j < mInsMediaBeans.size(); j++) {
                                        InsMediaBean mInsMediaBean = mInsMediaBeans.get(j);
                                        if ("image".equals(mInsMediaBean.getType())) {
                                            ImportPhotoBean mPhotoBean = new ImportPhotoBean();
                                            mPhotoBean.setUrl(mInsMediaBean.getImages().getStandard_resolution().getUrl());
                                            mPhotoBeans.add(mPhotoBean);
                                        }
                                    }
                                }
                            }
                            // The selection screen reads the photo list from this preference key
                            // rather than from the intent.
                            LockSharedpreferences.savePhotoJson("data_extra_import_photo_select", JSON.toJSONString(mPhotoBeans));
                            bundle.putBoolean("EXTRA_IMPORT_PHOTO_INSTAGRAM", true);
                            Intent intent = new Intent(mContext, ImportPhotoSelectActivity.class);
                            intent.putExtras(bundle);
                            if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                                mProgressCombineView.showContent();
                            }
                            // The selection screen opens only when at least one image URL was
                            // found.
                            if (mActivity != null && mPhotoBeans != null && mPhotoBeans.size() > 0) {
                                mActivity.startActivity(intent);
                            } else {
                                // An account with no importable images is reported as code 4040,
                                // both through the event bus and as a canceled result carrying the
                                // same code.
                                EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4040));
                                Intent intentRes = new Intent();
                                intentRes.putExtra("extra_instagram_login_error_code", 4040);
                                setResult(Activity.RESULT_CANCELED, intentRes);
                                finish();
                            }
                        } else {
                            ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                            if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                                mProgressCombineView.showContent();
                            }
                        }
                        // Reached on success and on a non-200 status alike, so this activity
                        // always closes once the response is handled.
                        finish();
                    } catch (Exception e) {
                        // Covers parse and runtime errors the same way as a non-200 status: toast,
                        // drop the loading view, close.
                        ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                        if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                            mProgressCombineView.showContent();
                        }
                        finish();
                    }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the back icon with the navigation color resource; SRC_IN keeps the icon's shape
        // and replaces its color.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // The toolbar back arrow follows the same path as
                                                      // the system back button, so both post the close
                                                      // event.
                                                      onBackPressed();
                                                  }
                                              }
        );
        // The built-in title is blanked so only the centered title from setCenterTitle is shown.
        mToolbar.setTitle("");
        setCenterTitle(R.string.import_photo_instagram);
    }

    @Override
    protected void getExtraData() {
        // May be null when the launcher passed no extras.
        bundle = getIntent().getExtras();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Code 0 marks a user cancel, as opposed to the 4040 used when no images were found.
        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets its own handling here instead of going to the superclass, posting the
        // cancel event before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            finish();
        }
        // Returns false for every key, including back, so no key press is reported as consumed.
        return false;
    }
}
