/*
 * Shows one web page inside the settings screen, chosen from the fragment arguments. The page is
 * one of four: a fixed server page (service agreement, privacy policy or dating advice) built from
 * HttpConstant.BASE_URL and the current user's session id, a fixed external help page, or the URL
 * passed in "extra_url". viewCreated sets up the WebView, reads the arguments into currPage and
 * extraUrl, and only then calls setContent, which branches on those two fields. A WebViewClient
 * routes tapped links: http(s) links update the toolbar title, and links to the base host are
 * reloaded with HttpUtils.makeHead headers. mailto links become an email compose intent, and other
 * schemes are dropped. Page script can report agreement choices through the JSInterface bridge,
 * which posts an AgreementEvent.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.event.AgreementEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class WebViewFragment extends BaseFragment implements IntentExtraDataKeyConfig, PageConfig {

    /**
     * These are the path segments appended after the base URL and the session id, and also the
     * substrings setTitle looks for in navigated URLs.
     */
    private final static String PRIVACY_POLICY = "privacy_policy";
    private final static String SERVICE_AGREEMENT = "service_agreement";

    @BindViewById
    private WebView mWebView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    /**
     * Page code read from "extra_target_page"; setContent recognises 272, 273, 1025 and 279, and
     * any other value falls through to extraUrl.
     */
    private int currPage;
    private String extraUrl;
    /**
     * Kept in a field and exposed to page script under the name "JSInterface".
     */
    private JavaScriptInterface JSInterface;

    /**
     * The bundle may carry "extra_url" and/or "extra_target_page"; a null bundle is allowed and
     * handled in viewCreated.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_web_view, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        //webView需设置默认软件加速，BEGIN
        JSInterface = new JavaScriptInterface();
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Registered before the first loadUrl so script on the very first page can already call
        // JSInterface.isUserAgree.
        mWebView.addJavascriptInterface(JSInterface, "JSInterface");
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //webView需设置默认软件加速，END
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any scheme other than http(s) or mailto skips both branches and reaches the
                // final return true, so the WebView never tries to load it (a tel: link, for
                // instance, is ignored).
                if (url.startsWith("http") || url.startsWith("https")) {
                    // Changes the toolbar only when the URL contains one of the two page segments;
                    // otherwise the current title stays.
                    setTitle(url);
                    // Base-host links are loaded here with session headers; returning true stops
                    // the WebView from loading the same URL without them.
                    if (isBaseHost(url)) {
                        view.loadUrl(url, HttpUtils.makeHead(url));
                        return true;
                    }
                    // Returning false lets the WebView load other hosts by itself, without the
                    // extra headers.
                    return false;
                } else if (url.startsWith("mailto")) {
                    // Still returns true below, so the WebView never navigates to the mailto URL
                    // itself.
                    handleMailToLink(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires for every navigation, so each new page flips the progress view back to
                // loading until onPageFinished.
                mProgressCombineView.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressCombineView.showContent();
            }
        });

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Without arguments currPage stays 0 and extraUrl stays null, so setContent loads
            // nothing; with a bundle lacking the key and the URL, the default is 272 (service agreement).
            extraUrl = bundle.getString("extra_url", "");
            // Example: a bundle with only "extra_url" set to a web address gets currPage 0, so
            // setContent skips the fixed pages and loads that URL.
            currPage = bundle.getInt("extra_target_page", TextUtils.isEmpty(extraUrl) ? 272 : 0);
        }
        setContent();
    }

    private void handleMailToLink(String nativeUrl) {
        // parse the uri in the html
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare "mailto:" data URI with ACTION_SENDTO limits resolution to email apps; the
        // addresses travel in the extras instead.
        intent.setData(Uri.parse("mailto:"));
        String[] sendTo = nativeUrl.split("[:\\?]");
        if (!TextUtils.isEmpty(sendTo[1])) {
            String emailTo[] = sendTo[1].split(";");
            intent.putExtra(Intent.EXTRA_EMAIL, emailTo);
        }
        if (nativeUrl.contains("cc=")) {
            // Takes the text after the first "cc=", cuts it at the next '&', and splits it on ';'
            // into separate addresses.
            String cc = nativeUrl.split("cc=")[1];
            if (!TextUtils.isEmpty(cc)) {
                String emailCC[] = cc.split("&")[0].split(";");
                intent.putExtra(Intent.EXTRA_CC, emailCC);
            }
        }
        if (nativeUrl.contains("bcc=")) {
            String bcc = nativeUrl.split("bcc=")[1];
            if (!TextUtils.isEmpty(bcc)) {
                String emailBCC[] = bcc.split("&")[0].split(";");
                intent.putExtra(Intent.EXTRA_BCC, emailBCC);
            }
        }
        if (nativeUrl.contains("subject=")) {
            String subject = nativeUrl.split("subject=")[1];
            if (!TextUtils.isEmpty(subject)) {
                subject = subject.split("&")[0];
                try {
                    // URLDecoder also turns '+' into a space; UTF-8 is a charset every Java
                    // runtime must support, so the catch is not expected to run.
                    subject = URLDecoder.decode(subject, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
        }
        if (nativeUrl.contains("body=")) {
            String body = nativeUrl.split("body=")[1];
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&")[0];
                try {
                    body = URLDecoder.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
        }
        // startActivity if ready
        if (!TextUtils.isEmpty(sendTo[1]) && intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void setContent() {
        // Precondition: the host activity must be a ToolbarActivity, or this cast throws.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        String sessionID = "";
        UserBean ub = App.getCurrentUser();
        if(ub != null && !TextUtils.isEmpty(ub.getSession_id())) {
            // With session id "abc", the page URL is BASE_URL followed by "abc/privacy_policy";
            // with no user or no session id, it is BASE_URL followed directly by "privacy_policy".
            sessionID = ub.getSession_id() + "/";
        }

        // Codes 272, 273 and 1025 are checked before extraUrl, so they win over a passed URL; code
        // 279 is checked after it, so a non-empty URL wins there.
        if (currPage == 272) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
            String url = HttpConstant.BASE_URL + sessionID + SERVICE_AGREEMENT;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if(currPage == 273) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
            String url = HttpConstant.BASE_URL + sessionID + PRIVACY_POLICY;
            mWebView.loadUrl(url, HttpUtils.makeHead(url));
        } else if(currPage == 1025) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_auto_renewing).toUpperCase());
            String url = HttpConstant.BASE_URL + sessionID + PRIVACY_POLICY;
            // Loads a fixed external help page without session headers; only the title comes from
            // the app.
            mWebView.loadUrl("https://support.google.com/googleplay/answer/2476088?co=GENIE.Platform%3DAndroid&oco=1");
        } else if (!TextUtils.isEmpty(extraUrl)) {
            // Uses the same host check as link navigation, so session headers are only sent to the
            // base host.
            if (isBaseHost(extraUrl)) {
                mWebView.loadUrl(extraUrl, HttpUtils.makeHead(extraUrl));
            } else {
                mWebView.loadUrl(extraUrl);
            }
        } else if(currPage == 279) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_settings_dst).toUpperCase());
            URL url = null;
            try {
                url = new URL(HttpConstant.BASE_URL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // If parsing failed or there is no user, nothing loads, and the toolbar keeps the
            // title set just above.
            if(url != null && ub != null) {
                String urlStr = ViewUtils.getString(R.string.url_dating_advice_and_safety_tips, url.getProtocol() + "://" + url.getAuthority() + "/" + ub.getSession_id());
                mWebView.loadUrl(urlStr, HttpUtils.makeHead(urlStr));
            }
        }
    }

    /**
     * Compares hosts ignoring case; a URL with no host, such as a relative or mailto URL, gives
     * null and so false.
     */
    private boolean isBaseHost(String url) {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(HttpConstant.BASE_URL).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    /**
     * Privacy policy is checked first, so a URL containing both segments gets the privacy title.
     */
    private void setTitle(String url) {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if(!TextUtils.isEmpty(url) && url.contains(PRIVACY_POLICY)) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
        } else if(!TextUtils.isEmpty(url) && url.contains(SERVICE_AGREEMENT)) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
        }
    }

    public class JavaScriptInterface {
        JavaScriptInterface() {
        }

        /**
         * Called by page JavaScript on the WebView's bridge thread rather than the main thread; it
         * only posts an AgreementEvent carrying the type and flag exactly as the page gave them.
         */
        @JavascriptInterface
        public void isUserAgree(String type, boolean isAgree) {
            EventUtils.post(new AgreementEvent(type, isAgree));
        }
    }
}
