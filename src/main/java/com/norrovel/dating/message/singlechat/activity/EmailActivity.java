/*
 * Shows one email: the id and receiver flag from the Intent are sent to the mail endpoint, and the
 * returned HTML is loaded into a WebView with JavaScript off. A progress view covers the screen
 * until the reply arrives. Tapped links never navigate inside the WebView; the WebViewClient
 * matches them against fixed URL fragments and opens app pages instead, fetching a profile first
 * when a link names a user by id or by name. The mail request and every profile lookup report
 * failure through the same empty state with a network-unavailable message.
 */
package com.norrovel.dating.message.singlechat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.ProgressCombineView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.http.HttpApiClient;
import com.norrovel.dating.message.model.EmailBean;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_email")
public class EmailActivity extends ToolbarActivity {
    /**
     * Intent extra keys read in getExtraData; the receiver flag travels as a string and is passed
     * to the server unchanged.
     */
    public static final String EXTRA_EMAIL_ID = "email_id";
    public static final String EXTRA_IS_RECEIVER = "is_receiver";
    /**
     * 消息id
     */
    private String messageId = "";
    private String is_receiver = "0";
    /**
     * Holds the most recent profile lookup started from a link; each new tap replaces it.
     */
    private Call call2;

    @BindViewById
    private WebView mWebView;
    @BindViewById
    private LinearLayout lnlAttachment;
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @Override
    protected void getExtraData() {
        // Both reads overwrite the field defaults, so a missing extra leaves null in place of ""
        // or "0".
        messageId = getIntent().getStringExtra(EXTRA_EMAIL_ID);
        is_receiver = getIntent().getStringExtra(EXTRA_IS_RECEIVER);
    }

    @Override
    protected void initTopBar() {

    }

    @Override
    protected void initUI() {
        // The WebView and its link handler are set up before the mail request is sent; the loading
        // state shown next is switched to content or empty by that request's callbacks.
        initWebView();
        initAttachment();
        mProgressCombineView.showLoading();


    }

    public void initWebView() {

        WebSettings webSetting = mWebView.getSettings();
        // A wide viewport with overview mode zooms the page out to fit the screen width, while
        // pinch and the built-in controls still allow zooming in.
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        // With scripts off, the mail HTML renders as static content and cannot open windows by
        // itself.
        webSetting.setJavaScriptEnabled(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setLightTouchEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // URL fragments tested with contains in the order of the if-chain below; the first
            // match wins, so "my_account" is checked before the broader "pay".
            String containUserId = "user_details?prof_id=";
            String containUserName = "user_details?user=";
            String containMy_account = "my_account";
            String containVerifyPhoto = "verify_action=photo";
            String containPay = "pay";
            String service_agreement = "link=service_agreement";
            String privacy_policy = "link=privacy_policy";

            // Always returns true, so the WebView never loads a tapped link itself; a URL matching
            // none of the fragments is simply ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(containUserId)) {
                    // Keeps only the leading digits after the marker:
                    // "user_details?prof_id=123&tab=2" gives "123", and a marker followed directly
                    // by a non-digit gives an empty string.
                    String temp = url.substring(url.indexOf(containUserId) + containUserId.length());
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < temp.length(); i++) {
                        char c = temp.charAt(i);
                        if (c < '0' || c > '9') {
                            break;
                        } else {
                            sb.append(c);
                        }
                    }
                    // A link to the signed-in user's own id opens the own-profile page without any
                    // request.
                    if (App.getCurrentUser().getUsr_id().equals(sb.toString())) {
                        openPage("MyProfileActivity");
                        return true;
                    } else {

                        // For another user the profile is fetched first, because the profile page
                        // is opened with a UserProfileItemBean built from the response.
                        call2 = RestClient.getUserProfile(sb.toString());
                        call2.enqueue(new CustomCallBack<UserProfileBean>() {
                            @Override
                            public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                                mProgressCombineView.showContent();
                                UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                                // The id comes from the digits parsed out of the link; the
                                // remaining fields come from the response's account and photo.
                                userProfileItemBean.setUsr_id(sb.toString());
                                userProfileItemBean.setUsername(userProfileBean.getAccount().getUsername());
                                userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                                userProfileItemBean.setGender(userProfileBean.getAccount().getGender() + "");
                                userProfileItemBean.setPicture(userProfileBean.getPhoto());
                                IntentUtils.toUserProfile(mContext, userProfileItemBean);
                            }

                            @Override
                            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                                super.onFailure(call, t);
                                // Transport failures and server errors both end in the empty state
                                // instead of opening a profile.
                                mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                            }

                            @Override
                            public void onFinish(Call<UserProfileBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                            }

                        });
                        return true;
                    }

                } else if (url.contains(containUserName)) {
                    // Takes the text after "user=" up to the first "&":
                    // "user_details?user=abc&x=1" gives "abc"; with no "&" the rest of the URL is
                    // used.
                    String user = url.substring(url.indexOf(containUserName) + containUserName.length()).split("&")[0];
                    call2 = RestClient.getUserProfileByName(user);
                    call2.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userProfileBean) {
                            mProgressCombineView.showContent();
                            UserProfileItemBean userProfileItemBean = new UserProfileItemBean();
                            // Unlike the id branch, the id here is read from the response, since
                            // the link carried only a name.
                            userProfileItemBean.setUsr_id(userProfileBean.getAccount().getUsr_id());
                            userProfileItemBean.setUsername(userProfileBean.getAccount().getUsername());
                            userProfileItemBean.setAge(userProfileBean.getAccount().getAge());
                            userProfileItemBean.setGender(userProfileBean.getAccount().getGender() + "");
                            userProfileItemBean.setPicture(userProfileBean.getPhoto());
                            IntentUtils.toUserProfile(mContext, userProfileItemBean);
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {
                            mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
                        }

                    });
                } else if (url.contains(containVerifyPhoto)) {

                    // Photo verification is tested before account settings, so a URL containing
                    // both markers opens the verification page.
                    openPage("ActivityVerifyID");
                } else if (url.contains(containMy_account)) {

                    openPage("Settings");
                } else if (url.contains(containPay)) {
                    openPage("Purchase");
                } else if (url.contains(service_agreement)) {
                    // Both legal-document links open Settings with the same extra_target_page
                    // value; only target_tab differs, 272 for the service agreement and 273 for
                    // the privacy policy.
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 274);
                    bundle.putInt("target_tab", 272);
                    ActivityUtils.getInstance().openPage(EmailActivity.this, "Settings", bundle);
                } else if (url.contains(privacy_policy)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("extra_target_page", 274);
                    bundle.putInt("target_tab", 273);
                    ActivityUtils.getInstance().openPage(EmailActivity.this, "Settings", bundle);
                }
                return true;
            }
        });
        // The toolbar's own title is cleared so that only the centered title shows.
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_email_upcase);

    }

    /**
     * Holds the mail request started in initAttachment.
     */
    private Call call;

    public void initAttachment() {
        // Sends the id and receiver flag exactly as read from the Intent, including null when an
        // extra was missing.
        call = HttpApiClient.showMail(
                messageId,
                is_receiver);

        call.enqueue(new CustomCallBack<EmailBean>() {
            @Override
            public void onError(BaseBean errorBean) {
                // A server error reply and a transport failure, handled in onFailure below, show
                // the same empty state.
                mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
            }

            @Override
            public void onSuccess(Call<EmailBean> call, final EmailBean emailBean) {
                mProgressCombineView.showContent();
                // The attachment row is made visible only for "1"; any other value leaves it as
                // the layout defines it.
                if("1".equals(emailBean.getHas_attachment())) {
                    lnlAttachment.setVisibility(View.VISIBLE);
                }
                // loadDataWithBaseURL sets the body directly; links in it then pass through
                // shouldOverrideUrlLoading.
                mWebView.loadDataWithBaseURL(null, emailBean.getEmail_html(), "text/html", "utf-8", null);
            }

            @Override
            public void onFailure(Call<EmailBean> call, Throwable t) {
                super.onFailure(call, t);
                mProgressCombineView.showEmpty(null, "", mResources.getString(R.string.network_unavailable));
            }
        });

    }

}
