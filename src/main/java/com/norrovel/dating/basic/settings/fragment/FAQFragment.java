/*
 * Shows the server's FAQ page in a WebView, with a loading state until the page finishes. The URL
 * is built once in viewCreated, so setGoToItem only takes effect if it is called before the view
 * is created.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.utils.HttpUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;

/**
 * The FAQ (page 277): the server's FAQ web page, scrolled to one question when asked
 * (setGoToItem, e.g. 2 for the photo questions).
 */
public class FAQFragment extends BaseFragment {

    private final static String FAQ = "faq";

    @BindViewById
    private WebView mWebView;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    private OnPageChangeListener mListener;
    /**
     * -1 means no anchor; any value from 0 up adds one.
     */
    private int goToItem = -1;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    public void setGoToItem(int item) {
        this.goToItem = item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setting_web_view, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The client is set before loadUrl below, so the first load's completion is caught
                // and replaces the loading state.
                mProgressCombineView.showContent();
            }
        });
        mProgressCombineView.showLoading();
        UserBean ub = App.getCurrentUser();
        // A signed-in user's session id becomes a path segment, e.g. BASE_URL + "<session>/faq".
        // With no user or an empty id, the path is just "faq".
        String sessionID = ub != null && !TextUtils.isEmpty(ub.getSession_id()) ? ub.getSession_id() + "/" : "";
        String url = HttpConstant.BASE_URL + sessionID + FAQ;
        if (goToItem > -1) {
            // Item 2 gives "...faq#item2", an anchor the page itself resolves.
            url += "#item" + goToItem;
        }
        // The headers are made from the final URL, anchor included.
        mWebView.loadUrl(url, HttpUtils.makeHead(url));
    }
}
