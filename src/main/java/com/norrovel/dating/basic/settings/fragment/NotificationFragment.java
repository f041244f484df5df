/*
 * A settings screen with four notification switches. It loads their current state from the server
 * and sends each toggle back as its own request. viewCreated runs initView, which wires every
 * switch to its update method and then calls requestNotification. requestNotification and all four
 * update methods go through HttpApiClient.setNotification: the load passes only empty keys, and
 * each toggle passes the one key it changes. A successful toggle caches the new value on the
 * current user. A server error or network failure flips that switch back instead.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.SettingNotificationBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import retrofit2.Call;

public class NotificationFragment extends BaseFragment {

    @BindViewById
    private BeautifulSlipButton bsbMessage;
    @BindViewById
    private BeautifulSlipButton bsbConnection;
    @BindViewById
    private BeautifulSlipButton bsbRequests;
    @BindViewById
    private BeautifulSlipButton bsbEmailNotification;
    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private TextView tvRequestsNotificationSummary;

    /**
     * This listener is handed to showNetworkError on both failure paths of requestNotification.
     * Tapping the error view therefore repeats the whole load, including showLoading and the
     * refresh of all four switches.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNotification();
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_notification, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initView();
        // Animation is switched off right after initView enqueues the load. Because enqueue
        // returns before its callback runs, the states applied by the load snap into place. This
        // covers the message, connection and requests switches only.
        setAnimation(false);
    }

    private void initView() {
        bsbRequests.setVisibility(View.VISIBLE);
        tvRequestsNotificationSummary.setVisibility(View.VISIBLE);
        // Each listener receives the switch's new state. Its handler sends only that switch's key,
        // so one toggle never rewrites the other settings.
        bsbMessage.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                updateMessageNoticeStatus(isSwitchOn);
            }
        });
        bsbConnection.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                updateConnectionNoticeStatus(isSwitchOn);
            }
        });
        bsbRequests.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                updateRequestNoticeStatus(isSwitchOn);
            }
        });
        bsbEmailNotification.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                updateEmailNoticeStatus(isSwitchOn);
            }
        });
        // The load starts only after all four listeners are attached.
        requestNotification();
    }

    private void updateMessageNoticeStatus(final boolean isOpen) {
        // Only the first key slot is filled. For example, turning the message switch on sends
        // ("message_notice_on", "", "", "", true), and on success the cache stores "1".
        Call<SettingNotificationBean> setNotificationCall = HttpApiClient.setNotification("message_notice_on", "", "", "", isOpen);
        setNotificationCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheMessageNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                // The switch is returned to its state before the tap, and no cache method runs.
                // The cached user keeps its old value, so the switch and the cache still agree.
                bsbMessage.updateSwichState(!isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                // The base callback's failure handling runs first, then the offline prompt is
                // shown and the switch is rolled back.
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbMessage.updateSwichState(!isOpen);
            }
        });
    }

    /**
     * The user's notice fields hold strings, "1" for on and "0" for off. saveUser then persists
     * the changed current user. This relies on getCurrentUser returning the same object on both
     * calls.
     */
    private void cacheMessageNoticeStatus(boolean isOpen) {
        // 缓存修改
        App.getCurrentUser().setMessage_notice_on(isOpen ? "1" : "0");
        App.saveUser(App.getCurrentUser());
    }

    private void updateConnectionNoticeStatus(final boolean isOpen) {
        // Only the second key slot is filled. On success the value is cached through
        // cacheMatchNoticeStatus, which writes the connection field.
        Call<SettingNotificationBean> setNotificationCall = HttpApiClient.setNotification("", "connection_notice_on", "", "", isOpen);
        setNotificationCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheMatchNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                bsbConnection.updateSwichState(!isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbConnection.updateSwichState(!isOpen);
            }
        });
    }

    private void cacheMatchNoticeStatus(boolean isOpen) {
        // 缓存修改
        App.getCurrentUser().setConnection_notice_on(isOpen ? "1" : "0");
        App.saveUser(App.getCurrentUser());
    }

    private void updateRequestNoticeStatus(final boolean isOpen) {
        // Only the third key slot is filled. The if/else blocks below roll back the same way as
        // the other switches: isOpen true sets the switch off, and false sets it on.
        Call<SettingNotificationBean> setNotificationCall = HttpApiClient.setNotification("", "", "private_album_req_notice_on", "", isOpen);
        setNotificationCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheRequestNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                if (isOpen) {
                    bsbRequests.updateSwichState(false);
                } else {
                    bsbRequests.updateSwichState(true);
                }
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                if (isOpen) {
                    bsbRequests.updateSwichState(false);
                } else {
                    bsbRequests.updateSwichState(true);
                }
            }
        });
    }

    private void cacheRequestNoticeStatus(boolean isOpen) {
        // 缓存修改
        App.getCurrentUser().setPrivate_album_req_notice_on(isOpen ? "1" : "0");
        App.saveUser(App.getCurrentUser());
    }

    private void updateEmailNoticeStatus(final boolean isOpen) {
        // Only the fourth key slot is filled, with the switch state passed unchanged as isOpen.
        // The inversion happens only in the cache and in the load.
        Call<SettingNotificationBean> setNotificationCall = HttpApiClient.setNotification("", "", "", "no_mail_to_real_email", isOpen);
        setNotificationCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                cacheEmailNoticeStatus(isOpen);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                bsbEmailNotification.updateSwichState(!isOpen);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                super.onFailure(call, t);
                showErrorPrompt(ViewUtils.getString(R.string.network_offline));
                bsbEmailNotification.updateSwichState(!isOpen);
            }
        });
    }

    /**
     * The stored value is inverted because the field records opting out of mail. isOpen true (mail
     * allowed) stores "0", and false stores "1". This matches how requestNotification reads the
     * field back.
     */
    private void cacheEmailNoticeStatus(boolean isOpen) {
        // 缓存修改
        App.getCurrentUser().setNo_mail_to_real_email(isOpen ? "0" : "1");
        App.saveUser(App.getCurrentUser());
    }

    /**
     * Loading hides the content until the response arrives. All four key slots are empty and the
     * flag is false, and each switch is set from the matching field of the returned bean.
     */
    private void requestNotification() {
        mProgressCombineView.showLoading();
        Call<SettingNotificationBean> setNotificationCall = HttpApiClient.setNotification("", "", "", "", false);
        setNotificationCall.enqueue(new CustomCallBack<SettingNotificationBean>() {
            @Override
            public void onSuccess(Call<SettingNotificationBean> call, SettingNotificationBean response) {
                // Only an exact "1" turns a switch on. A null, "0" or any other value leaves it
                // off, because equals is called on the literal.
                bsbMessage.updateSwichState("1".equals(response.getMessage_notice_on()));
                bsbConnection.updateSwichState("1".equals(response.getConnection_notice_on()));
                bsbRequests.updateSwichState("1".equals(response.getPrivate_album_req_notice_on()));
                // The email switch is the inverse of its field: no_mail_to_real_email "0" means
                // mail is allowed, so the switch shows on. As above, a null value leaves the
                // switch off.
                bsbEmailNotification.updateSwichState("0".equals(response.getNo_mail_to_real_email()));
                // The content replaces the loading view only after all four switches have been
                // set, so stale states are not shown.
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // A server-side error shows its message as a toast and then the retry view. A
                // network failure below shows only the retry view, with no toast.
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }

            @Override
            public void onFailure(Call<SettingNotificationBean> call, Throwable t) {
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }

    /**
     * Only three switches are covered. The email switch keeps whatever animation setting it has by
     * default.
     */
    private void setAnimation(boolean isAnimation) {
        bsbMessage.setSwichStateEnableAnimation(isAnimation);
        bsbConnection.setSwichStateEnableAnimation(isAnimation);
        bsbRequests.setSwichStateEnableAnimation(isAnimation);
    }
}
