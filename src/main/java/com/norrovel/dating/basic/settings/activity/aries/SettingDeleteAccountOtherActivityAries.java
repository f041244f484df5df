/*
 * Runs the delete-account settings screen in a variant that also offers a hide-from-everyone
 * switch. The switch is first set from the locally cached flag. The server's privacy setting then
 * overwrites it, and only after that request ends, in any outcome, is the change listener
 * attached. Turning the switch on asks for confirmation before sending the change, while turning
 * it off sends at once. Each server reply rolls back or keeps isHideFromAll, the cached flag and
 * the switch. The delete button asks for the password first and only then shows the inherited
 * delete dialog.
 */
package com.norrovel.dating.basic.settings.activity.aries;

import android.content.DialogInterface;
import android.view.View;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.PrivacyBean;
import com.norrovel.dating.basic.settings.activity.SettingDeleteAccountActivity;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.utils.FieldTypeUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.suke.widget.SwitchButton;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_delete_account_aries")
public class SettingDeleteAccountOtherActivityAries extends SettingDeleteAccountActivity {

    /**
     * Status strings sent to the server by changeProfileStatus; the boolean pair below holds the
     * same two states for local storage and the switch.
     */
    private static final String STATE_OPEN_HIDE = "1";
    private static final String STATE_CLOSE_HIDE = "0";
    private final boolean OPEN_HIDE = true;
    private final boolean CLOSE_HIDE = false;

    @BindViewById
    private SwitchButton mSwitchButton;
    /**
     * Local copy of the confirmed hide state; the listener reads it to decide whether switching on
     * still needs confirmation.
     */
    private boolean isHideFromAll = false;
    /**
     * Raw value from the server, where 1 means hidden and any other number means visible.
     */
    private int hideFromAll = 0;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_delete_account);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Shows the cached value at once so the switch is not blank while the privacy request is
        // running.
        mSwitchButton.setEnableEffect(false);
        mSwitchButton.setChecked(LockSharedpreferences.getHideToAll(App.getInstance()));
        // The listener is attached only from this request's callbacks, so the setChecked calls
        // made while syncing do not go through onCheckedChanged.
        httpRequestPrivacy();
    }

    private void httpRequestPrivacy() {
        HttpApiClient.getProfilePrivacy().enqueue(new CustomCallBack<PrivacyBean>() {
            @Override
            public void onSuccess(Call<PrivacyBean> call, PrivacyBean beanResponse) {
                // Only exactly 1 counts as hidden; 0, 2 or any other value takes the visible
                // branch.
                hideFromAll = beanResponse.getHidden_from_all();
                if (hideFromAll == 1) {
                    isHideFromAll = OPEN_HIDE;
                    mSwitchButton.setChecked(true);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), OPEN_HIDE);
                } else {
                    isHideFromAll = CLOSE_HIDE;
                    mSwitchButton.setChecked(false);
                    LockSharedpreferences.saveHideToAll(App.getInstance(), CLOSE_HIDE);
                }
                // Attached after the switch is synced, so all three outcomes (success, failure,
                // error) leave the switch interactive.
                setClickListener();
            }

            @Override
            public void onFailure(Call<PrivacyBean> call, Throwable t) {
                super.onFailure(call, t);
                setClickListener();
                showNetWorkTip();
            }

            @Override
            public void onError(BaseBean errorBean) {
                setClickListener();
            }
        });
    }

    private void setClickListener() {
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Switching on while already hidden does nothing; the dialog appears only when the
                // local state is still visible.
                if (isChecked) {
                    if (!isHideFromAll) {
                        new CustomAlertDialog(mContext).builder().setTitle(R.string.hide_profile_dialog_title)
                                .setMsg(R.string.hide_profile_dialog_message)
                                .setMsgAppearance(R.style.Theme_TitleText)
                                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancelling, or dismissing with a tap outside (enabled
                                        // below), resets the cached flag, the local state and the
                                        // switch so they match the still-visible profile.
                                        LockSharedpreferences.saveHideToAll(mContext, CLOSE_HIDE);
                                        isHideFromAll = CLOSE_HIDE;
                                        mSwitchButton.setChecked(CLOSE_HIDE);
                                    }
                                }).setPositiveButton(R.string.label_hide, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is sent first; the local state is set optimistically
                                // and changeProfileStatus restores it if the server rejects the
                                // change.
                                changeProfileStatus(STATE_OPEN_HIDE);
                                LockSharedpreferences.saveHideToAll(App.getInstance(), OPEN_HIDE);
                                isHideFromAll = OPEN_HIDE;
                            }
                        }).setCanceledOnTouchOutside(OPEN_HIDE)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        LockSharedpreferences.saveHideToAll(App.getInstance(), CLOSE_HIDE);
                                        isHideFromAll = CLOSE_HIDE;
                                        mSwitchButton.setChecked(CLOSE_HIDE);
                                    }
                                }).show();
                    }

                } else {
                    // Unhiding needs no confirmation and is sent as soon as the switch goes off.
                    changeProfileStatus(STATE_CLOSE_HIDE);
                    isHideFromAll = CLOSE_HIDE;
                }
            }
        });
    }

    /**
     * Sends the hide-from-all privacy type with status "1" or "0" and makes local state follow the
     * result.
     */
    private void changeProfileStatus(final String status) {
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), status)
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        if (STATE_OPEN_HIDE.equals(status)) {
                            LockSharedpreferences.saveHideToAll(App.getInstance(), OPEN_HIDE);

                        } else if (STATE_CLOSE_HIDE.equals(status)) {
                            LockSharedpreferences.saveHideToAll(App.getInstance(), CLOSE_HIDE);
                            // The cached user's profile_any_hidden is cleared only when the
                            // show-to-favorites-only setting is also off, since either setting can
                            // keep the profile partly hidden.
                            if (!LockSharedpreferences.getShowtofavoriteonly(App.getInstance())) {
                                UserBean bean = getCurrentUser();
                                bean.getComplete_profile_info().getPrivacy().setProfile_any_hidden("0");
                                saveUser(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        // Computes the state before the request: a rejected "1" restores false,
                        // and a rejected "0" restores true.
                        boolean previous = !STATE_OPEN_HIDE.equals(status);
                        isHideFromAll = previous;
                        LockSharedpreferences.saveHideToAll(App.getInstance(), previous);
                        // The listener is removed while the switch is set back and then attached
                        // again, so restoring the old state does not send another request.
                        mSwitchButton.setOnCheckedChangeListener(null);
                        mSwitchButton.setChecked(previous);
                        setClickListener();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetWorkTip();
                        // For a failed "1" the switch goes back to off; for a failed "0" it goes
                        // back to on.
                        if (STATE_OPEN_HIDE.equals(status)) {
                            mSwitchButton.setChecked(CLOSE_HIDE);
                            isHideFromAll = CLOSE_HIDE;
                        } else {
                            mSwitchButton.setChecked(OPEN_HIDE);
                            isHideFromAll = OPEN_HIDE;
                        }
                    }
                });
    }

    private void showNetWorkTip() {
        // Chooses between two toast messages depending on whether NetworkUtil reports a network as
        // available.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance()))
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        else
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
    }

    @OnClickEvent(ids = {"tvSubmit", "tvCancel"})
    public void onClickEvent(View v) {
        // Ignores taps after the activity has gone away and rapid repeat taps.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvSubmit) {

            EnterPasswordDialog enterPasswordDialog = new EnterPasswordDialog(mContext);
            // The delete confirmation is shown only after the password is validated; a failed
            // validation does nothing here.
            enterPasswordDialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess() {
                    showDeleteAccountDialog();
                }

                @Override
                public void onFailed() {

                }
            });
            enterPasswordDialog.show();

        } else if (id == R.id.tvCancel) {
            finish();
        }
    }

}
