/*
 * Privacy screen for the Leo layout, reduced to a single "hide from all" switch. On view creation
 * it registers with EventBus and sets the switch without animation. It then loads the current
 * setting from the server, stores it in LockSharedpreferences, and attaches the switch listener
 * only after that request succeeds or fails. Switching off sends "0" at once. Switching on shows a
 * confirmation dialog: confirming sends "1", while cancelling or dismissing flips the switch back.
 * The changeProfileStatus callbacks then bring the cache, isHideFromAll and the switch in line
 * with the server's answer.
 */
package com.norrovel.dating.basic.settings.fragment.leo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.settings.fragment.PrivacyFragment;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;
import com.norrovel.dating.lib.widget.ProgressCombineView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class PrivacyFragmentLeo extends PrivacyFragment implements PageConfig, IntentExtraDataKeyConfig {
    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private BeautifulSlipButton bsbHideFromAll;

    /**
     * Named booleans for the values passed to LockSharedpreferences.saveHideToAll.
     */
    private final boolean OPEN_HIDE = true;
    private final boolean CLOSE_HIDE = false;
    /**
     * Mirrors the state the switch shows; the listener shows the confirmation dialog only while
     * this is false.
     */
    private boolean isHideFromAll = false;

    /**
     * Raw server value: 1 means hidden, and any other value is treated as shown.
     */
    private int hideFromAll = 0;

    /**
     * Status strings sent to changeProfilePrivacy and compared in its callbacks to know which way
     * a request went.
     */
    private final String STATE_OF_PROFILE_HIDE_ALL = "1";
    private final String STATE_OF_PROFILE_SHOW = "0";

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber
        // registers twice, so this relies on one viewCreated per onDestroy.
        EventBus.getDefault().register(this);
        // Turns off the slide animation so the state applied from the server response appears
        // without animating.
        setAnimation(false);
        httpRequestPrivacy();
    }

    @Override
    protected void updatePatternLockStatus() {

    }

    private void setAnimation(boolean isAnimation) {
        bsbHideFromAll.setSwichStateEnableAnimation(isAnimation);
    }

    private void httpRequestPrivacy() {
        mProgressCombineView.showLoading();
        // The listener is set only inside these callbacks, so the user cannot toggle the switch
        // before the initial state is known.
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean beanResponse) {
                hideFromAll = beanResponse.getHidden_from_all();
                // 1 is open, 0 is close
                if (hideFromAll == 1) {
                    isHideFromAll = true;
                    bsbHideFromAll.updateSwichState(true);
                    // The cache is also written, so other readers of LockSharedpreferences see the
                    // server's value.
                    LockSharedpreferences.saveHideToAll(App.getInstance(), true);
                } else {
                    isHideFromAll = false;
                    bsbHideFromAll.updateSwichState(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), false);
                }
                setClickListener();
                mProgressCombineView.showContent();
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                super.onFailure(call, t);
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
                setClickListener();
                mProgressCombineView.showNetworkError(mNetworkErrorClickListener);
            }
        });
    }

    /**
     * This is an instance field initializer, so it is already set before the first request can
     * fail and use it.
     */
    private View.OnClickListener mNetworkErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            httpRequestPrivacy();
        }
    };

    private void setClickListener() {
        bsbHideFromAll.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean isSwitchOn) {
                // Switching off needs no confirmation; the flag is cleared before the server
                // answers, and changeProfileStatus rolls it back if the request fails.
                if (isSwitchOn == false) {
                    changeProfileStatus(STATE_OF_PROFILE_SHOW);
                    isHideFromAll = false;
                } else {
                    // Switching on when isHideFromAll is already true sends nothing and shows no
                    // dialog.
                    if (!isHideFromAll) {
                        new CustomAlertDialog(mContext).builder()
                                .setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel sends no request; it only restores the cache, the
                                        // flag and the switch to "shown".
                                        LockSharedpreferences.saveHideToAll(mContext, CLOSE_HIDE);
                                        isHideFromAll = false;
                                        bsbHideFromAll.updateSwichState(false);
                                    }
                                })
                                .setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The cache and flag are set to hidden before the response
                                        // arrives; changeProfileStatus reverts them if the server
                                        // rejects the change.
                                        changeProfileStatus(STATE_OF_PROFILE_HIDE_ALL);
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), OPEN_HIDE);
                                        isHideFromAll = true;
                                    }
                                })
                                .setCanceledOnTouchOutside(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Dismissing by back press or an outside touch is handled
                                        // exactly like Cancel.
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), CLOSE_HIDE);
                                        isHideFromAll = false;
                                        bsbHideFromAll.updateSwichState(false);
                                    }
                                })
                                .show();
                    }
                }
            }
        });
    }

    /**
     * status is "1" (hide) or "0" (show). On success for "0", the saved user's profile_any_hidden
     * is set to "0" only when getShowtofavoriteonly returns false.
     */
    private void changeProfileStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), status).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (STATE_OF_PROFILE_HIDE_ALL.equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), OPEN_HIDE);
                } else if (STATE_OF_PROFILE_SHOW.equals(status)) {
                    LockSharedpreferences.saveHideToAll(App.getInstance(), CLOSE_HIDE);

                    if (!LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                        UserBean userBean = getUser();
                        userBean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                        saveUser(userBean);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                // Stops before touching views once the fragment is detached; unlike onError, this
                // path does not change the cached flag.
                if (getActivity() == null || !isAdded()) return;
                showNetWorkTip();
                // Rollback: a failed "1" puts the switch and flag back to off, and a failed "0"
                // puts them back to on.
                if (STATE_OF_PROFILE_HIDE_ALL.equals(status)) {
                    bsbHideFromAll.updateSwichState(false);
                    isHideFromAll = false;
                } else {
                    bsbHideFromAll.updateSwichState(true);
                    isHideFromAll = true;
                }
            }

            // Server-reported errors roll the switch and stored state back to the previous state.
            @Override
            public void onError(BaseBean errorBean) {
                // previous is false when "1" was rejected and true when "0" was rejected; the
                // cache and flag are reverted even after detaching, and only the view update is
                // skipped.
                boolean previous = !STATE_OF_PROFILE_HIDE_ALL.equals(status);
                LockSharedpreferences.saveHideToAll(App.getInstance(), previous);
                isHideFromAll = previous;
                if (getActivity() == null || !isAdded()) return;
                bsbHideFromAll.updateSwichState(previous);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, balancing the register in initUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
