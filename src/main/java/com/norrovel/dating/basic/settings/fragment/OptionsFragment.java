/*
 * Routes each settings row to its destination. Most rows call mListener.onPageChange with this
 * list's number, 257, and a target number that the host maps to a page, so mListener must be set
 * before any click. A few rows open pages by name through openPage, show a dialog, or put the step
 * behind a gold account or a password check. Sign out asks for confirmation first, and is refused
 * while the payment service reports an unhandled purchase.
 */
package com.norrovel.dating.basic.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.PromoCodeDialog;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

/**
 * The settings list (page 257): each row asks the host, through mListener, for the settings page
 * it names, or opens a page of its own.
 */
public class OptionsFragment extends BaseFragment {

    /**
     * Protected so skins can route their own rows. It is null until setListener is called, and
     * every page change dereferences it.
     */
    protected OnPageChangeListener mListener;

    public void setListener(OnPageChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
    }

    @OnClickEvent(ids = {"btvUpgrade", "btvNotification", "btvPrivacy", "btvEmailChange", "btvPasswordChange", "btvConnections", "btvFeedback",
            "btvDST", "btvFAQ", "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout", "btvPurchases", "btvPromoCode", "btvFav", "btvRateUs"})
    public void onClickEvent(View view) {
        // Nothing happens without a host activity or on a rapid second tap, so one tap triggers
        // one action.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // The masonPayItFrom value matches the logged event name, so the upgrade page receives the
        // same source the analytics record.
        if (id == R.id.btvUpgrade) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_UPGRADE");
            Bundle data = new Bundle();
            data.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_UPGRADE");
            openPage("Upgrade", data);
        } else if (id == R.id.btvNotification) {
            // The first argument is always 257, this list; the second names the target, e.g. 258
            // for notifications and 260 for privacy.
            mListener.onPageChange(257, 258);
        } else if (id == R.id.btvPrivacy) {
            mListener.onPageChange(257, 260);
        } else if (id == R.id.btvEmailChange) {
            mListener.onPageChange(257, 263);
        } else if (id == R.id.btvPasswordChange) {
            mListener.onPageChange(257, 262);
        } else if (id == R.id.btvConnections) {
            mListener.onPageChange(257, 265);
        } else if (id == R.id.btvFeedback) {
            mListener.onPageChange(257, 276);
        } else if (id == R.id.btvDST) {
            // The current user is dereferenced directly, so a user must be signed in. Gold users
            // go to page 274 with 279 passed as extra_target_page; others are sent to the upgrade
            // page under this row's own event name.
            if (App.getCurrentUser().isGolden()) {
                Bundle data = new Bundle();
                data.putInt("extra_target_page", 279);
                mListener.onPageChange(257, 274, data);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");
                Bundle data = new Bundle();
                data.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", data);
            }
        } else if (id == R.id.btvFAQ) {
            mListener.onPageChange(257, 277);
        } else if (id == R.id.btvAccountChange) {
            // Page 264 is reached only after the dialog reports the password valid; a failed check
            // leaves the user on this list.
            EnterPasswordDialog enterPasswordDialog = new EnterPasswordDialog(mContext);
            enterPasswordDialog.setOnValidatePasswordResult(new EnterPasswordDialog.OnValidatePasswordResult() {
                @Override
                public void onSuccess() {
                    mListener.onPageChange(257, 264);
                }

                @Override
                public void onFailed() {
                }
            });
            enterPasswordDialog.show();
        } else if (id == R.id.btvBlockList) {
            mListener.onPageChange(257, 259);
        } else if (id == R.id.btvSignOut) {
            doSignOut();
        } else if (id == R.id.btvAbout) {
            mListener.onPageChange(257, 261);
        } else if (id == R.id.btvPurchases) {
            openPage("Purchase");
        } else if (id == R.id.btvPromoCode) {
            new PromoCodeDialog(mContext).show();
        } else if (id == R.id.btvFav) {
            openPage("Fav");
        } else if (id == R.id.btvRateUs) {
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
        }
    }

    /**
     * Signs out after a confirmation, unless a purchase is still being handled: then the user is
     * told and the payment service set up again so that it can finish.
     */
    protected void doSignOut() {
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
        confirmDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setMsg(R.string.logout_dialog_message)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before either branch, so the paying tip or the
                        // logout replaces it.
                        confirmDialog.dismiss();
                        PaymentService paymentService = Utils.getPaymentService();
                        // A null payment service counts as nothing pending, so sign-out goes
                        // ahead.
                        if (paymentService != null && paymentService.isUnhandPayment()) {
                            showPayingTipsDialog(R.string.tips_paying);
                            paymentService.startSetup();
                        } else {
                            // The Facebook login is cleared before the app's own logout, so a
                            // later Facebook sign-in starts fresh.
                            LoginManager.getInstance().logOut();
                            Bundle data = new Bundle();
                            // These extras go to the Login page that Utils.logout opens:
                            // disabilitySplash true and target_tab 1.
                            data.putBoolean("disabilitySplash", true);
                            data.putInt("target_tab", 1);
                            Utils.logout(mContext, data, "Login", true);
                        }
                    }
                }).show();
    }

    protected void showPayingTipsDialog(int content) {
        // Built the same way as the sign-out dialog: builder() first, then the message and button,
        // then show(). The OK button is handed this fragment as its listener.
        final CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder();
        dialog.setMsg(content).setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this).show();
    }
}
