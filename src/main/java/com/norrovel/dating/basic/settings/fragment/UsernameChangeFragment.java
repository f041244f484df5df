/*
 * Lets the signed-in user pick a new username and confirm it with the password. The save tap
 * checks both inputs and sends changeUsername; on success a dialog from BaseActivity appears, and
 * its button starts reLogin. reLogin logs in under the new name, stores the returned user,
 * restarts the chat connection and asks the host page to go back. Both requests share
 * mLoadingDialog, so reLogin can only run after onClickEvent has created it.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.service.StartServiceType;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Changes my username (page 275), confirmed with my password; then logs in again under the new
 * name, as the chat account follows the username.
 */
public class UsernameChangeFragment extends BaseFragment {

    @BindViewById
    private EditText etUsername;
    @BindViewById
    private EditText etPassword;

    /**
     * Set by the host page; reLogin calls backClick on it once the new login has been stored.
     */
    private OnPageChangeListener mListener;
    private CustomProgressDialog mLoadingDialog;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_username_change, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Prefills the field with the current name; with no saved user the field starts empty.
        if (getUser() != null) {
            etUsername.setText(getUser().getUsername());
        }
    }

    @OnClickEvent(ids = "btnSave")
    public void onClickEvent(View v) {
        // Does nothing once the fragment has lost its activity, and drops repeated taps that
        // isFastClick reports.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        // Only the username is trimmed: "  abc12 " becomes "abc12", five characters, and fails the
        // check below. The password is taken as typed.
        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString();
        if (username.length() < 6) {
            ToastUtils.textToast(ViewUtils.getString(R.string.tips_username_length_requested));
            return;
        }
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
            return;
        }
        closeKeyBoard();
        mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        mLoadingDialog.show();
        HttpApiClient.changeUsername(username, password).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                mLoadingDialog.cancel();
                // Without a BaseActivity host the request has still succeeded, but no dialog
                // appears and reLogin never runs.
                if (!(mActivity instanceof BaseActivity)) {
                    return;
                }
                ((BaseActivity) mActivity).showUsernameChangedDialog(
                        ViewUtils.getString(R.string.change_username_title_when_logged),
                        ViewUtils.getString(R.string.change_username_tip_when_logged, username),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The new login waits for the user's tap and reuses the password
                                // typed for the change.
                                reLogin(username, password);
                            }
                        });
            }

            @Override
            public void onError(BaseBean errorBean) {
                mLoadingDialog.cancel();
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mLoadingDialog.cancel();
            }
        });
    }

    private void reLogin(final String username, final String password) {
        // Reuses the dialog created for the change request; onFinish closes it again.
        mLoadingDialog.show();
        RestClient.login(username, password, "", "").enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean userBean) {
                // The saved user carries the name and password just used, whatever the response
                // held for them.
                userBean.setPassword(password);
                userBean.setUsername(username);
                saveUser(userBean);
                ACache.get(App.getInstance()).put("acache_user_name", username);
                // The old chat connection is closed before the RESTART login opens a new one under
                // the new name.
                RestClient.closeIMConnection();
                RestClient.login(StartServiceType.TYPE.RESTART.toString());
                if (mActivity != null) {
                    mListener.backClick();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                super.onFinish(call);
                // Closing here covers success and error alike, since neither of those branches
                // closes the dialog itself.
                mLoadingDialog.cancel();
            }
        });
    }
}
