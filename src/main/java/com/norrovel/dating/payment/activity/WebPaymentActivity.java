/*
 * Loads a web payment page in a WebView, with the current user's session id, user id and username
 * added as query parameters. The page can report the payment through the JavaScript object
 * "WebPayment", which reaches payItFromWeb. ProgressCombineView shows loading and network errors
 * with a retry, and it is hidden once a page finishes. Toolbar home and hardware back step back
 * through the WebView history first. If no payment was reported, finish re-checks the profile on
 * the server and upgrades the user locally when the server says golden.
 */
package com.norrovel.dating.payment.activity;

import android.graphics.PorterDuff;
import android.net.http.SslError;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileStatusBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.payment.R;

import java.util.Map;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_webpayment")
public class WebPaymentActivity extends ToolbarActivity {

    @BindViewById(id = "payment_webview")
    private WebView mWebview = null;
    @BindViewById(id ="payment_progressCombineView" )
    private ProgressCombineView mCombineView = null;

    /**
     * Only payItFromWeb sets this. finish reads it to skip the server profile check.
     */
    private boolean isGold = false;

    @Override
    protected void initTopBar() {

        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setTitle("");
        // The toolbar's first child is tinted text_theme_disable on press and text_theme on
        // release. Returning false lets the touch still reach the normal click handling.
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;
            }
        });
        setCenterTitle(R.string.payment_title);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home is consumed here only when the WebView has history to go back to; otherwise the
        // base class handles it.
        if (item.getItemId() == android.R.id.home) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
                handled = true;
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void initUI() {
        WebSettings settings = mWebview.getSettings();
        // Without a current user, no WebView client, settings or page are set up.
        if (getCurrentUser() != null) {
            // A base of B, session s1, id 7 and name ann give
            // B/appPay/index_?session_id=s1&usr_id=7&username=ann.
            String url = String.format("%s/%s?session_id=%s&usr_id=%s&username=%s",
                    HttpConstant.BASE_PAY_URL,
                    "appPay/index_",
                    getCurrentUser().getSession_id(),
                    getCurrentUser().getUsr_id(),
                    getCurrentUser().getUsername());
            mWebview.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    //纯粹的http的错误会回调这个函数
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    //网络错误会回调这个函数
                    mCombineView.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry reloads the same url with no headers.
                            loadUrl(url, null);
                        }
                    });
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The whole progress view is hidden, not just its loading state.
                    mCombineView.setVisibility(View.GONE);
                }
            });
            // Overview mode and a wide viewport together fit the page to the screen width.
            settings.setLoadWithOverviewMode(true); //  只有为true的时候是自适应
            settings.setUseWideViewPort(true);
            mWebview.setWebChromeClient(new WebChromeClient());
            settings.setJavaScriptEnabled(true);
            // 设置此项为true才能让WebView支持localStorage
            settings.setDomStorageEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // The page sees this activity as window.WebPayment. From API 17 only methods marked
            // @JavascriptInterface, here payItFromWeb, can be called.
            mWebview.addJavascriptInterface(this, "WebPayment");
            loadUrl(url,null);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Shows loading, then loads only if Utils.isConnect reports a connection. When offline, the
     * view is made visible with a network error whose retry calls this method again with the same
     * url and headers. A null headers map uses the plain loadUrl.
     */
    private void loadUrl(final String url,final Map<String,String> headers) {
        mCombineView.showLoading();
        if (Utils.isConnect(this)) {
            if (headers !=null) {
                mWebview.loadUrl(url, headers);
            } else {
                mWebview.loadUrl(url);
            }
        }else {
            mCombineView.setVisibility(View.VISIBLE);
            mCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        loadUrl(url,headers);

                }
            });
        }
    }


    @JavascriptInterface
    public void payItFromWeb(int status) {
        if (status > 0) {
            // isGold is set before finish runs, so finish skips the server re-check.
            isGold = true;
            update2Gold();
            finish();
            if (status ==2) {
                ToastUtils.textToast("Paid successfully.",ToastUtils.TOAST_LEVEL_SUCCESS);
            }
        }
    }

    /**
     * Marks the current user as non-guest, saves the user, and posts a UserGoldServiceEvent with
     * isGold true for other listeners.
     */
    private void update2Gold(){
        getCurrentUser().setIsGuest(0);
        saveUser();
        UserGoldServiceEvent event = new UserGoldServiceEvent();
        event.isGold = true;
        EventUtils.post(event);
    }

    @Override
    public void finish() {
        // The profile request is asynchronous and super.finish does not wait for it. Its callback
        // may therefore upgrade and save the user after this activity has gone.
        if (!isGold) {
            if (getCurrentUser() != null) {
                Call<UserProfileBean> call = RestClient.getUserProfile(getCurrentUser().getUsr_id());
                call.enqueue(new CustomCallBack<UserProfileBean>() {
                    @Override
                    public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                        UserProfileStatusBean status = response.getStatus();
                        if (status != null) {
                            if (status.isGolden()) {
                                update2Gold();
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {

                    }
                });
            }
        }
        super.finish();
    }
}
