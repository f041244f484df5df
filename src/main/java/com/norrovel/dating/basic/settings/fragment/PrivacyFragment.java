/*
 * Keeps three switches in step with where each setting is kept. viewCreated registers for events,
 * wires the pattern switch at once, and loads the two profile switches from the server. Their
 * listeners are attached only after that load succeeds, so a failed load leaves them without one
 * until a retry works. A toggle sends the new value, then on success mirrors it locally and in the
 * stored user, or on failure flips the switch back. The pattern switch instead opens the
 * set-pattern page or a clear dialog, and onResume and a CancelPatternDialogEvent re-read whether
 * a pattern is saved.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.settings.dialog.ClearPatternDialog;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.LockPatternUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The privacy page (260): hide my profile from everyone, show it to my favourites only (both kept
 * on the server and mirrored in LockSharedpreferences) and the app's lock pattern (kept on the
 * device).
 */
public class PrivacyFragment extends BaseFragment {

    @BindViewById
    private ProgressCombineView mProgressCombineView;
    @BindViewById
    private BeautifulSlipButton bsbHideFromAll;
    @BindViewById
    private BeautifulSlipButton bsbShowToFavoriteOnly;
    @BindViewById
    private BeautifulSlipButton bsbPatternLock;

    protected OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_privacy, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Animation is turned off for all three switches, so state set by code below shows at
        // once.
        bsbHideFromAll.setSwichStateEnableAnimation(false);
        bsbShowToFavoriteOnly.setSwichStateEnableAnimation(false);
        bsbPatternLock.setSwichStateEnableAnimation(false);
        // Wired before any load, because the pattern state comes from the device and needs no
        // server reply.
        bsbPatternLock.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                changePatternLock(isSwitchOn);
            }
        });
        // The request is started after registration and wiring, so a quick reply finds the
        // switches ready.
        requestPrivacy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume. Turning the switch on leaves for the SetLockPattern page, and
        // whether a pattern was saved is only known on return; cancelling there shows the switch
        // off again.
        updatePatternLockStatus();
    }

    /**
     * Shows whether a lock pattern is set; called again when the pattern page or dialog closes.
     */
    protected void updatePatternLockStatus() {
        if (bsbPatternLock != null) {
            // The null check covers a resume before the views are bound.
            bsbPatternLock.updateSwichState(new LockPatternUtils(App.getInstance()).savedPatternExists());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelPattern(CancelPatternDialogEvent event) {
        updatePatternLockStatus();
    }

    private void changePatternLock(boolean isSwitchOn) {
        if (isSwitchOn) {
            // The switch already shows on at this point; the next onResume corrects it if no
            // pattern was saved.
            openPage("SetLockPattern");
        } else {
            ClearPatternDialog clearPatternDialog = new ClearPatternDialog(mContext);
            clearPatternDialog.setOnRequestResultCallback(new ClearPatternDialog.OnRequestResultCallback() {
                @Override
                public void onSuccess() {
                    // After the pattern is saved as null, the switch is refreshed from what
                    // LockPatternUtils reports rather than from the tap.
                    new LockPatternUtils(App.getInstance()).saveLockPattern(null);
                    updatePatternLockStatus();
                }

                @Override
                public void onFailed() {
                }
            });
            clearPatternDialog.show();
        }
    }

    private void requestPrivacy() {
        mProgressCombineView.showLoading();
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean bean) {
                // The server sends 1 for on; any other value counts as off.
                boolean hideFromAll = bean.getHidden_from_all() == 1;
                boolean favoriteOnly = bean.getOnly_favorite_cansee() == 1;
                // The local copies are overwritten on every load, so they match what the switches
                // show.
                LockSharedpreferences.saveHideToAll(App.getInstance(), hideFromAll);
                LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), favoriteOnly);
                bsbHideFromAll.updateSwichState(hideFromAll);
                bsbShowToFavoriteOnly.updateSwichState(favoriteOnly);
                // Listeners come after the loaded state, so showing it sends nothing back.
                setSwitchListeners();
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                super.onFailure(call, t);
                // Both failure paths show the retry view; a transport failure also shows a network
                // tip.
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }

    /**
     * Retry repeats the whole load, so on success the switch listeners are attached again.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            requestPrivacy();
        }
    };

    private void setSwitchListeners() {
        bsbHideFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                changePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll, isSwitchOn, bsbHideFromAll);
            }
        });
        bsbShowToFavoriteOnly.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                changePrivacy(FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee, isSwitchOn, bsbShowToFavoriteOnly);
            }
        });
    }

    private void changePrivacy(final FieldTypeUtils.ProfilePrivacyType type, final boolean isOn,
                               final BeautifulSlipButton switchButton) {
        // The type's toString names the setting, and the value is sent as "1" or "0", matching the
        // 1/0 that the load reads.
        RestClient.changeProfilePrivacy(type.toString(), isOn ? "1" : "0").enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Only the changed setting's local copy is written, since the switch already shows
                // the new value.
                if (type == FieldTypeUtils.ProfilePrivacyType.HideFromAll) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), isOn);
                } else {
                    LockSharedpreferences.saveShowtofavoriteonly(App.getInstance(), isOn);
                }
                // The flag is derived from both local copies, so they must be current. For
                // example, turning hide-from-all off while favourites-only is still on still gives
                // "1".
                boolean anyHidden = LockSharedpreferences.getHideToAll(App.getInstance())
                        || LockSharedpreferences.getShowtofavoriteonly(App.getInstance());
                UserBean userBean = getUser();
                if (userBean != null && userBean.getComplete_profile_info() != null
                        && userBean.getComplete_profile_info().getPrivacy() != null) {
                    // Written only when the stored user has the whole chain down to its privacy
                    // object; otherwise the flag keeps its old value.
                    userBean.getComplete_profile_info().getPrivacy().setProfile_any_hidden(anyHidden ? "1" : "0");
                    saveUser(userBean);
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Returns early once the fragment has left its activity, since the toast and the
                // switch belong to it.
                if (getActivity() == null || !isAdded()) return;
                showNetWorkTip();
                // Sets the switch back to its state before the tap. With animation off, it jumps
                // straight back.
                switchButton.updateSwichState(!isOn);
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (getActivity() == null || !isAdded()) return;
                ToastUtils.textToast(mContext, errorBean.getErrmsg());
                switchButton.updateSwichState(!isOn);
            }
        });
    }

    protected void showNetWorkTip() {
        // With a network present, the failure is reported with network_offline; with none, with
        // network_offline_msg.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(R.string.network_offline_msg);
        }
    }

    @Override
    public void onDestroy() {
        // Checked first because registration happens in viewCreated, which may not have run if the
        // view was never created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
