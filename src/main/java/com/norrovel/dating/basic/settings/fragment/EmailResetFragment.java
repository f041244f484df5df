/*
 * Lets the signed-in user change their email address. The host sets mListener before use, and
 * viewCreated shows the current address. Save checks the new address and the password locally,
 * then sends both in one request. On success, the new address is written into the stored user and
 * announced with a ResetEmailEvent. The page then closes, either by finishing its activity or by
 * asking the host to go back.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import retrofit2.Call;

/**
 * Changes my email address (page 263), confirmed with my password. Opened from the email
 * verification screen ("EXTRA_FROM"), it returns there when done; otherwise to the settings list.
 */
public class EmailResetFragment extends BaseFragment {

    @BindViewById
    private TextView tvCurrentEmail;
    @BindViewById
    private EditText etNewEmail;
    @BindViewById
    private EditText etPassword;

    private OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_email_reset, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        if (getUser() != null) {
            tvCurrentEmail.setText(getUser().getEmail());
        }
    }

    @OnClickEvent(ids = "btnSave")
    public void onClickEvent(View v) {
        // Nothing happens without a host activity or on a rapid second tap, so one tap sends at
        // most one request.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        final String email = etNewEmail.getText().toString().trim();
        // Not trimmed, unlike the email, so spaces count as part of the password.
        String password = etPassword.getText().toString();
        if (!StringUtils.emailFormat(email)) {
            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_email_invalid));
            return;
        }
        // The same six-character minimum as the password page. Only the length is checked here;
        // the password itself goes to the server with the new address.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.textToast(mContext, R.string.tips_password_less);
            return;
        }
        closeKeyBoard();
        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        HttpApiClient.changeEmail(email, password).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // The stored user is read when the reply arrives and updated in place, so saveUser
                // persists the new address along with everything else it held.
                UserBean userBean = getUser();
                userBean.setEmail(email);
                saveUser(userBean);
                // Posted after saveUser, so subscribers that read the stored user already see the
                // new address.
                EventUtils.post(new ResetEmailEvent());
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_email_changed), ToastUtils.TOAST_LEVEL_SUCCESS);
                // The stored user and the event are updated even if the page has been left in the
                // meantime; only the navigation needs a host.
                if (mActivity == null) {
                    return;
                }
                Bundle arguments = getArguments();
                // This page finishes its activity only when the caller passed
                // VerifyEmailActivity's simple class name under EXTRA_FROM. Any other value, or no
                // arguments, returns to the settings list through mListener, which must then be
                // set.
                if (arguments != null && VerifyEmailActivity.class.getSimpleName().equals(arguments.getString("EXTRA_FROM"))) {
                    mActivity.finish();
                } else {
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
