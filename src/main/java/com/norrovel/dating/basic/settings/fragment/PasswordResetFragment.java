/*
 * Lets the signed-in user change their password. Save checks the fields locally and sends the
 * current and new passwords in one request. Only on success does it write the new password into
 * the stored user and ask the host, through mListener, to go back. On error the server's message
 * is shown and the fields stay as typed.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Changes my password (page 262): the current one, and the new one typed twice. The stored user
 * keeps the new password, so logging in again uses it.
 */
public class PasswordResetFragment extends BaseFragment {

    @BindViewById
    private EditText etCurrentPassword;
    @BindViewById
    private EditText etNewPassword;
    @BindViewById
    private EditText etConfirmPassword;

    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_password_reset, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    @OnClickEvent(ids = "btnSave")
    public void onClickEvent(View v) {
        // Nothing happens without a host activity or on a rapid second tap, so one tap sends at
        // most one request.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        // None of the three fields is trimmed, so leading and trailing spaces count.
        String currentPassword = etCurrentPassword.getText().toString();
        final String newPassword = etNewPassword.getText().toString();
        // One message covers both an empty current password and a new one shorter than six
        // characters. The current password's length is not checked here.
        if (TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
            return;
        }
        // Compared only after the length check, so a short, mismatched pair reports the length
        // message first.
        if (!newPassword.equals(etConfirmPassword.getText().toString())) {
            ToastUtils.textToast(mContext, R.string.tips_password_not_match);
            return;
        }
        closeKeyBoard();
        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        HttpApiClient.changePassword(currentPassword, newPassword).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // getUser() is read when the reply arrives, so the stored user at that moment is
                // the one that gets the new password.
                UserBean userBean = getUser();
                userBean.setPassword(newPassword);
                saveUser(userBean);
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_password_changed), ToastUtils.TOAST_LEVEL_SUCCESS);
                // The stored user is updated even when the page no longer has an activity; only
                // the back navigation is skipped.
                if (mActivity != null) {
                    mListener.backClick();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                dialog.cancel();
            }
        });
    }
}
