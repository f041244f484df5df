/*
 * Settings menu for the Leo screen that dispatches each row's click by view id. A click either
 * opens a named page through openPage, asks mListener to switch from page 257 to another page
 * code, shows a rate-us dialog, or signs out. The dating-advice row is open only when the current
 * user's isGolden() is true, and account change first requires a password check. Sign-out asks for
 * confirmation. If the payment service reports an unfinished purchase, it shows a tip and restarts
 * payment setup instead of logging out. mListener, mActivity, mContext and openPage come from
 * OptionsFragment.
 */
package com.norrovel.dating.basic.settings.fragment.leo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.settings.dialog.EnterPasswordDialog;
import com.norrovel.dating.basic.settings.fragment.OptionsFragment;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.RateUsUtil;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.login.LoginManager;

public class OptionsFragmentLeo extends OptionsFragment implements PageConfig {

    /**
     * 响应用户设置列表项的点击
     *
     * @param view 选中的列表项View对象
     */
    @Override
    @OnClickEvent(ids = {"btvUpgrade", "btvNotification", "btvPrivacy", "btvEmailChange", "btvPasswordChange", "btvConnections", "btvFeedback",
            "btvDST", "btvFAQ", "btvAccountChange", "btvBlockList", "btvSignOut", "btvAbout", "btvContactUs", "btvPurchases", "btvPromoCode", "btvFav", "btvRateUs"})
    public void onClickEvent(View view) {
        // Ignores clicks while detached from an activity, and drops rapid repeated taps through
        // ViewUtils.isFastClick.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btvUpgrade) {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_UPGRADE");
            Bundle data = new Bundle();
            // "masonPayItFrom" tells the upgrade page which entry point opened it, using the same
            // string as the analytics event.
            data.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_UPGRADE");
            openPage("Upgrade", data);
        } else if (id == R.id.btvNotification) {
            // Every row that changes page here passes 257 as the first argument; the second
            // argument picks the destination, and Feedback and Contact Us both go to 276.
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
            // Assumes a signed-in user; a null current user would throw here.
            if (App.getCurrentUser().isGolden()) {
                Bundle data = new Bundle();
                // Page code 279 is the one WebViewFragment.setContent loads as the dating advice
                // and safety tips page.
                data.putInt("extra_target_page", 279);
                mListener.onPageChange(257, 274, data);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");
                Bundle data = new Bundle();
                data.putString("masonPayItFrom", "EVENT_UPGRADE_SETTING_DATING_ADVICE_SAFETY_TIPS");
                // Users for whom isGolden() is false are sent to the upgrade page through
                // ActivityUtils, tagged with their own analytics source.
                ActivityUtils.getInstance().openPage(mContext, "Upgrade", data);
            }
        } else if (id == R.id.btvFAQ) {
            mListener.onPageChange(257, 277);
        } else if (id == R.id.btvAccountChange) {
            EnterPasswordDialog enterPasswordDialog = new EnterPasswordDialog(mContext);
            // Only a successful password check moves on to page 264; onFailed leaves the user on
            // this menu.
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
        } else if (id == R.id.btvFav) {
            openPage("Fav");
        } else if (id == R.id.btvRateUs) {
            // The dialog gets the localized prompt text and the app name from resources.
            RateUsUtil.showRateUsDialog(mContext, getString(R.string.rate_us_in_the_google_play), getString(R.string.mason_app_name));
        } else if (id == R.id.btvContactUs) {
            mListener.onPageChange(257, 276);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_options_leo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    /**
     * 处理Store里有订单未处理完的情况
     */
    @Override
    protected void doSignOut() {
        // The dialog is built and shown in one chain; the divider setting is applied after show()
        // on the built dialog.
        final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
        confirmDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setTitle(R.string.logout_dialog_title)
                .setTitleColor(R.color.black)
                .setTitleBackgorund(null)
                .setMsg(R.string.logout_dialog_message)
                .setMsgColor(R.color.text_subtitle_color)
                .setMsgSize(13)
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.btn_sign_out, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        PaymentService paymentService = Utils.getPaymentService();
                        // With an unfinished order the user stays signed in; payment setup is
                        // restarted so the pending order can be checked and handled.
                        if(paymentService != null && paymentService.isUnhandPayment()) { //有订单未处理完
                            //弹出提示
                            showPayingTipsDialog(R.string.tips_paying);
                            //支付服务初始化以便检查有没有未处理的订单以便处理
                            paymentService.startSetup();
                        } else {
                            // Signs out of the Facebook login, then hands the "disabilitySplash"
                            // and "target_tab" extras to Utils.logout with the "Login" page name.
                            LoginManager.getInstance().logOut();
                            Bundle data = new Bundle();
                            data.putBoolean("disabilitySplash", true);
                            data.putInt("target_tab", 1);
                            Utils.logout(mContext, data, "Login", true);
                        }
                    }
                }).show();
        confirmDialog.setDividerVisible(View.GONE);
    }
}
