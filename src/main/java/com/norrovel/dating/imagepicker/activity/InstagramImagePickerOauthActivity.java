/*
 * Runs an Instagram token sign-in inside a WebView and turns the user's media into a list of photo
 * URLs that it hands back to the caller. initUI sets up the WebView and loads the authorize URL.
 * Its WebViewClient watches each navigation for a fragment holding access_token, caches that token
 * and calls requestImage. requestImage fetches the media over OkHttp, collects standard-resolution
 * URLs of plain images and of image items inside carousels, and returns them through setResult.
 * Back navigation and an empty result post a FbAndInsCloseActivityEvent, failures show a toast,
 * and every path finishes the activity.
 */
package com.norrovel.dating.imagepicker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.ImportPhotoBean;
import com.norrovel.dating.lib.bean.intstagram.InsDataBean;
import com.norrovel.dating.lib.bean.intstagram.InsMediaBean;
import com.norrovel.dating.lib.bean.intstagram.InsPhotoBean;
import com.norrovel.dating.lib.event.FbAndInsCloseActivityEvent;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_instagram_image_oauth")
public class InstagramImagePickerOauthActivity extends ToolbarActivity {
    @BindViewById(id = "mProgressCombineView")
    protected ProgressCombineView mProgressCombineView;
    @BindViewById(id = "instag_web_oauth")
    protected WebView instag_web_oauth;
    /**
     * Starts empty and is overwritten with the token cut from the redirect URL before requestImage
     * is called.
     */
    protected String accessToken = "";

    /**
     * Result extras are written into this same bundle, so the caller gets its own launch extras
     * back next to the photo list.
     */
    protected Bundle bundle = null;
    @BindViewById
    private LinearLayout llProgress;
    @BindViewById
    private ThemeImageView iv_loading;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initUI() {
        // The loading view stays up until the first page finishes or the token redirect is caught.
        mProgressCombineView.showLoading();
        WebSettings webSettings = instag_web_oauth.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //使用宽视口并按概览模式加载页面
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //设置缓存加载策略为优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //开启访问文件权限
        webSettings.setAllowFileAccess(true);
        // 允许JavaScript打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        String requestStr = mContext.getString(R.string.instagram_oauth);
        String clientIdStr = mContext.getString(R.string.instagram_client_id);
        String websiteHome = mContext.getString(R.string.website_home);
        // Builds, for example, base + "?client_id=ID&redirect_uri=HOME&response_type=token";
        // response_type=token asks for the token in the redirect URL's fragment, which is what
        // shouldOverrideUrlLoading looks for.
        requestStr += "?client_id=" + clientIdStr + "&redirect_uri=" + websiteHome + "&response_type=token";
        instag_web_oauth.loadUrl(requestStr);

        instag_web_oauth.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String Url) {
                // Only the redirect that carries #access_token is intercepted; any other URL
                // returns false, so the WebView loads it itself.
                if (Url.contains("#access_token")) {
                    // For "HOME#access_token=abc123" the split on '=' gives ["HOME#access_token",
                    // "abc123"], so index 1 is the token.
                    accessToken = Url.split("=")[1];
                    CacheUtils.getInstance().putInstagramAccessToken(accessToken);

                    mProgressCombineView.showContent();
                    llProgress.setVisibility(View.GONE);
                    iv_loading.clearAnimation();
                    // Returning true keeps the WebView from loading the redirect target, so the
                    // site home page is never shown.
                    requestImage(accessToken);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every page, the login page included, so the spinner is cleared as soon
                // as anything has loaded.
                llProgress.setVisibility(View.GONE);
                iv_loading.clearAnimation();
                mProgressCombineView.showContent();
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Any resource error, even for a sub-resource, shows the offline popup under the
                // toolbar; nothing is retried.
                SnackTopPopup snackTopPopup = new SnackTopPopup(InstagramImagePickerOauthActivity.this, getString(R.string.network_offline));
                snackTopPopup.showAsDropDown(mToolbar);
            }
        });
    }

    /**
     * Called from the WebView callback; it shows the rotating spinner and then fetches media
     * asynchronously, and because OkHttp callbacks run off the main thread, the view work is
     * posted back to it.
     */
    protected void requestImage(String accessToken) {
        if (instag_web_oauth != null){
            instag_web_oauth.setBackgroundColor(ViewUtils.getColor(com.norrovel.dating.imagepicker.R.color.activity_bg));
        }

        Animation animation = AnimationUtils.loadAnimation(this, com.norrovel.dating.imagepicker.R.anim.loading_rotation);
        llProgress.setVisibility(View.VISIBLE);
        iv_loading.startAnimation(animation);

        Call call = RestClient.getInsPhotos(accessToken);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                   // A network failure finishes without calling setResult, so the caller receives
                   // Android's default RESULT_CANCELED.
                   mActivity.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           mProgressCombineView.showContent();
                           llProgress.setVisibility(View.GONE);
                           iv_loading.clearAnimation();
                           ToastUtils.textToast(mContext, com.norrovel.dating.imagepicker.R.string.user_center_tips_instagream_login_failed);
                           finish();
                       }
                   });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The spinner is hidden on the main thread whatever the response holds, while the
                // rest of this method keeps running on the OkHttp thread.
                App.getHandler().post(new Runnable(){
                            @Override
                            public void run() {
                                llProgress.setVisibility(View.GONE);
                                iv_loading.clearAnimation();
                            }
                        });


                // If the user has already left, the body is neither read nor parsed.
                if (isFinishing()){
                    return;
                }
                ResponseBody body = response.body();
                assert body != null;
                String bodyStr = body.string();
                try {
                    InsPhotoBean mInsPhotoBean = JSON.parseObject(bodyStr, InsPhotoBean.class);
                    // Success is judged by the string "200" in the body's meta.code, not by the
                    // HTTP status; a missing meta or data throws, and the catch below handles it.
                    String code = mInsPhotoBean.getMeta().getCode();
                    if ("200".equals(code)){
                        List<InsDataBean> mInsDataBean = mInsPhotoBean.getData();
                        ImportPhotoBean mPhotoBean;
                        InsMediaBean mInsMediaBean;
                        List<InsMediaBean> mInsMediaBeans;
                        List<ImportPhotoBean> mPhotoBeans = new ArrayList<>();

                        // An "image" post adds one URL, a "carousel" adds one URL per "image"
                        // child, and any other type adds none; [image, video, carousel(image,
                        // video, image)] yields 3 URLs in post order.
                        for (int i = 0; i < mInsDataBean.size(); i++) {
                            if ("image".equals(mInsDataBean.get(i).getType())){
                                mPhotoBean = new ImportPhotoBean();
                                mPhotoBean.setUrl(mInsDataBean.get(i).getImages().getStandard_resolution().getUrl());
                                mPhotoBeans.add(mPhotoBean);
                            } else if ("carousel".equals(mInsDataBean.get(i).getType())){
                                mInsMediaBeans = mInsDataBean.get(i).getCarousel_media();
                                for (int j=0; j<mInsMediaBeans.size(); j++){
                                    mInsMediaBean = mInsMediaBeans.get(j);
                                    if ("image".equals(mInsMediaBean.getType())){
                                        mPhotoBean = new ImportPhotoBean();
                                        mPhotoBean.setUrl(mInsMediaBean.getImages().getStandard_resolution().getUrl());
                                        mPhotoBeans.add(mPhotoBean);
                                    }
                                }
                            }
                        }

                        // bundle comes from the launching Intent's extras and is written into
                        // directly; a launch without extras starts from an empty bundle.
                        if (bundle == null) bundle = new Bundle();
                        // The URL list travels as one JSON string, and the boolean flag tells the
                        // caller that the source was Instagram.
                        bundle.putString("EXTRA_IMPORT_PHOTO_ALBUMS", JSON.toJSONString(mPhotoBeans));
                        bundle.putBoolean("EXTRA_IMPORT_PHOTO_INSTAGRAM", true);

                        final Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // One or more URLs return RESULT_OK with the extras; zero URLs post the
                        // close event with 4040 and return RESULT_CANCELED with no extras.
                        if (mActivity != null && mPhotoBeans.size() > 0) {
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }else {
                            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(4040));
                            final Intent intent1 = new Intent();
                            setResult(Activity.RESULT_CANCELED, intent1);
                            finish();
                        }
                    } else {
                        ToastUtils.textToast(mContext, R.string.user_center_tips_instagream_login_failed);
                        if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                        }
                    }

                    // Reached after both branches of the code check; for a non-200 code, this is
                    // the call that closes the activity.
                    finish();

                } catch (Exception e){
                    // Parse or mapping errors are reported on the main thread, and the activity
                    // closes without setting a result.
                    App.getHandler().post(new Runnable(){
                        @Override
                        public void run() {
                            ToastUtils.textToast(mContext, com.norrovel.dating.imagepicker.R.string.user_center_tips_instagream_login_failed);
                            if (mProgressCombineView != null && mProgressCombineView.isLoading()) {
                                mProgressCombineView.showContent();
                            }
                            llProgress.setVisibility(View.GONE);
                            iv_loading.clearAnimation();
                            finish();
                        }
                    });
                }
            }
        });
    }





    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps only the icon's shape, painted in color_nav_activity.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext,R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so it also posts the close
                // event.
                onBackPressed();
            }
        });
        // The plain toolbar title is cleared so that only the centred title shows.
        mToolbar.setTitle("");
        setCenterTitle(R.string.import_photo_instagram);


    }

    /**
     * Stores the launch extras, or null when there are none, for the result built in requestImage.
     */
    @Override
    protected void getExtraData() {
        //获取传递过来的数据（可选）
        bundle = getIntent().getExtras();
    }


    @Override
    public void onBackPressed() {
        // Closes directly instead of calling super, then posts the close event with 0.
        finish();
        EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the hardware back key posts the same close event with 0 as
        // onBackPressed, but before finish() instead of after.
        if (keyCode == 4) {
            EventBus.getDefault().post(new FbAndInsCloseActivityEvent(0));
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the rotation in case the activity is destroyed while a request is still running.
        if (iv_loading != null) {
            iv_loading.clearAnimation();
        }
    }
}
