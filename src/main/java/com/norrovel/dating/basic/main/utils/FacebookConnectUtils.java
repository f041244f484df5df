/*
 * Chains four steps, each started from the one before: a Facebook Graph "me" request for the
 * account id, the server connect call with that id and the token, a reload of the own profile, and
 * then opening "Main". The dialog is shown only after the Graph reply and is dismissed on every
 * path that ends the chain. The current user, FacebookBean and a FacebookConnectedEvent are
 * updated only after the server accepts the connection.
 */
package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FacebookConnectedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Verifies a suspended account with Facebook: connects the signed-in Facebook account to it,
 * reloads the own profile (which tells whether the suspension is lifted) and goes back to Main.
 */
public class FacebookConnectUtils {

    /**
     * loadingDialog must not be null; without a current, unexpired token the method returns
     * quietly, with no dialog and no message.
     */
    public static void connectWithFacebook(final Activity activity, final CustomProgressDialog loadingDialog) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A finishing screen or an empty Graph reply ends the chain before the dialog is
                // shown.
                if (activity.isFinishing() || object == null) {
                    return;
                }
                // optString gives "" when the reply has no "id".
                final String facebookId = object.optString("id");
                loadingDialog.show();
                Call<BaseBean> call = HttpApiClient.facebookConnect(facebookId, accessToken.getToken());
                call.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        UserBean user = App.getCurrentUser();
                        if (user != null) {
                            user.setFacebookId(facebookId);
                            App.saveUser(user);
                        }
                        FacebookBean.getInstance().setFacebook_id(facebookId);
                        FacebookBean.getInstance().setFacebook_token(accessToken.getToken());
                        // Posted before the reload, so listeners learn of the connection even if
                        // the reload goes wrong.
                        EventUtils.post(new FacebookConnectedEvent(true));
                        reloadProfileAndOpenMain(activity, loadingDialog);
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // On a server error the dialog closes and the user stays on this screen.
                        loadingDialog.dismiss();
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(activity, errorBean.getErrmsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        loadingDialog.dismiss();
                        ToastUtils.textToast(activity, R.string.tips_facebook_login_failed);
                    }
                });
            }
        });
        request.executeAsync();
    }

    private static void reloadProfileAndOpenMain(final Activity activity, final CustomProgressDialog loadingDialog) {
        UserBean user = App.getCurrentUser();
        // Without a current user the dialog closes and Main is not opened.
        if (user == null) {
            loadingDialog.dismiss();
            return;
        }
        RestClient.getUserProfile(user.getUsr_id()).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                UserBean me = App.getCurrentUser();
                // The profile is saved only when a reply came back; opening Main is left to
                // onFinish.
                if (me != null && response != null) {
                    me.setComplete_profile_info(response);
                    App.saveUser(me);
                }
            }

            @Override
            public void onFinish(Call<UserProfileBean> call) {
                super.onFinish(call);
                loadingDialog.dismiss();
                if (!activity.isFinishing()) {
                    // FLAG_ACTIVITY_CLEAR_TOP clears the screens above an existing Main in the
                    // task; this screen is then finished.
                    CorePageManager.getInstance().openPage(activity, "Main", null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.finish();
                }
            }
        });
    }
}
