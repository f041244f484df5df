/*
 * Shows whether the current user's account is linked to Facebook and lets the user link or unlink
 * it. isConnected is derived from the current user's Facebook id, and changeConnectStatus mirrors
 * that flag on the button label. Unlinking asks for confirmation and then calls disFBLogin.
 * Linking reuses a valid Facebook access token, or first runs FbOauthActivity and continues in
 * onActivityResult. In both cases a server call follows. Its success updates the saved user, the
 * FacebookBean singleton and the label, then posts a FacebookConnectedEvent.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.FacebookConnectedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import org.json.JSONObject;

import retrofit2.Call;

public class ConnectionsFragment extends BaseFragment {
    @BindViewById
    private TextView btnOperate;

    /**
     * True when the current user has a non-empty Facebook id, or after a successful connect; it
     * chooses the click branch and the button label.
     */
    private boolean isConnected;
    /**
     * Progress dialog shared by the connect and disconnect calls, created once the view exists.
     */
    private CustomProgressDialog loadingDialog;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_connections, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        checkFacebook();
    }

    protected void checkFacebook() {
        // TextUtils.isEmpty treats null and "" alike, so either means not connected.
        String id = App.getCurrentUser().getFacebookId();
        if (!TextUtils.isEmpty(id)) {
            isConnected = true;

        } else {
            isConnected = false;
        }
        changeConnectStatus();

    }

    @OnClickEvent(ids = "llFacebookConnect")
    public void onClickEvent(View v) {
        // Ignores taps while the fragment has no activity, and rapid repeat taps.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        // When offline, a tap only shows a toast and no state changes.
        if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
            ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
        } else {
            if (isConnected) {
                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                confirmDialog.builder().setMsg(R.string.tips_disconnect_facebook)
                        .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.label_ok,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                        disFBLogin();
                                    }
                                }).show();

            } else {
                AccessToken facebookToken = AccessToken.getCurrentAccessToken();
                // Without a usable token the OAuth screen is started with request code 1; with
                // one, the Graph request runs right away.
                if (facebookToken == null || facebookToken.isExpired()) {
                    AnalyticsHelper.logEvent("Button_Sign Up With FaceBook_Launch");
                    // Clears the RegisterBean singleton's data, when an instance exists, before
                    // the login screen starts.
                    RegisterBean rb = RegisterBean.getInstance();
                    if (rb != null) {
                        rb.clear();
                    }
                    Bundle b = new Bundle();
                    b.getInt("ImageSelectorCallFrom", -1);
                    Intent intent = new Intent(mContext, FbOauthActivity.class)
                            .putExtras(b);
                    startActivityForResult(intent, 1);
                } else {
                    FBLogin();
                }

            }
        }
    }

    private void disFBLogin() {
        // Shown before the request; onSuccess, onFailure and onError each dismiss it.
        loadingDialog.show();
        HttpApiClient.disconnectFacebook().enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                loadingDialog.dismiss();
                // A success response that carries an error message counts as a failure: the
                // message is shown and the local link state is left unchanged.
                if (!TextUtils.isEmpty(bean.getErrmsg())) {
                    ToastUtils.textToast(mContext, bean.getErrmsg());
                } else {
                    FacebookBean.getInstance().clear();
                    UserBean userBean = App.getCurrentUser();
                    // The id becomes an empty string rather than null; checkFacebook treats both
                    // as not connected.
                    userBean.setFacebookId("");
                    saveUser(userBean);
                    isConnected = false;
                    changeConnectStatus();
                    // Listeners receive the new state, which is false here.
                    EventUtils.post(new FacebookConnectedEvent(isConnected));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Also ends the SDK's Facebook session, so the next connect attempt finds no token
                // and goes through FbOauthActivity.
                LoginManager.getInstance().logOut();
                loadingDialog.dismiss();
                ToastUtils.textToast(mContext, R.string.tips_facebook_disconnect_failed);
            }
        });
    }

    /**
     * The label is driven by isConnected alone, so callers must set the flag before calling this.
     */
    private void changeConnectStatus() {
        if (isConnected) {
            btnOperate.setText(R.string.label_connected);
        } else {
            btnOperate.setText(R.string.label_disconnected);
        }
    }


    private void FBLogin() {

        AccessToken mAccessToken = AccessToken.getCurrentAccessToken();

        // Asks the Graph API for the current user with the fields set below, then sends the
        // returned id and the current token to the server to store the link.
        GraphRequest request = GraphRequest.newMeRequest(
                mAccessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // The callback can arrive after the screen has closed, so it stops when
                        // the activity is gone or finishing; a null result object also ends the
                        // flow before the dialog is shown.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        if (null == object) {
                            return;
                        }
                        loadingDialog.show();
                        // optString yields an empty string when the response has no id field.
                        final String facebookId = object.optString("id");
                        Call<BaseBean> call = HttpApiClient.facebookConnect(facebookId, AccessToken.getCurrentAccessToken().getToken());
                        call.enqueue(new CustomCallBack<BaseBean>() {
                            @Override
                            public void onSuccess(Call<BaseBean> call, BaseBean bean) {
                                loadingDialog.dismiss();
                                // Same rule as for disconnecting: an error message in a success
                                // response leaves the user record and flag untouched.
                                if (!TextUtils.isEmpty(bean.getErrmsg())) {
                                    ToastUtils.textToast(mContext, bean.getErrmsg());
                                } else {
                                    UserBean userBean = App.getCurrentUser();
                                    userBean.setFacebookId(facebookId);
                                    saveUser(userBean);
                                    FacebookBean.getInstance().setFacebook_id(facebookId);
                                    // The token is read again at success time, so the value stored
                                    // is whatever the SDK holds at that moment.
                                    FacebookBean.getInstance().setFacebook_token(AccessToken.getCurrentAccessToken().getToken());
                                    isConnected = true;
                                    changeConnectStatus();
                                    EventUtils.post(new FacebookConnectedEvent(isConnected));
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                super.onFailure(call, t);
                                loadingDialog.dismiss();
                                ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                            }

                            @Override
                            public void onFinish(Call<BaseBean> call) {
                                super.onFinish(call);
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                // Logging out discards the token, so a retry goes through the
                                // OAuth screen instead of reusing it.
                                LoginManager.getInstance().logOut();
                                loadingDialog.dismiss();
                                ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
                            }
                        });
                    }
                });
        Bundle parameters = new Bundle();
        // Fields requested from the Graph API; only id is read in the callback.
        parameters.putString("fields", "id,first_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the FbOauthActivity launch: RESULT_OK continues with FBLogin, and
        // RESULT_CANCELED shows an error dialog whose OK listener runs no code.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    CustomAlertDialog dlg = new CustomAlertDialog(mContext);
                    dlg.builder().setTitle(R.string.mason_app_name)
                            .setMsg(R.string.tips_network_error_with_facebook)
                            .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            }).show();
                }
                break;
            default:
                // Any other request code that returns RESULT_OK also starts FBLogin.
                if (resultCode == Activity.RESULT_OK) {
                    FBLogin();
                }
        }


    }

}
