/*
 * Builds the app's standard alert dialogs on CustomAlertDialog: golden-upgrade prompts that send
 * the user to the Upgrade page, and notices for a blocked member, a hidden profile and blocked
 * wink messages. It also sends the request that makes a hidden profile visible again. The upgrade
 * builders tag the Upgrade page with a masonPayItFrom source and log that same source to
 * analytics, falling back to EVENT_UPGRADE_GIALOG_UPGRADE when the event is empty. The analytics
 * event is logged when the dialog is built, not when it is shown or clicked.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.OpenProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;

import retrofit2.Call;

public class CustomAlertDialogUtil {
    /**
     * Single-button variant with an empty title; its message is the payment note filled with the
     * payment_business_years string.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(final Context context, final String event) {
        String content = ViewUtils.getString(R.string.payment_note, ViewUtils.getString(R.string.payment_business_years));
        return getGoldenUpgradeDialog(context, "", content, event, false);
    }

    /**
     * Two-button variant, upgrade plus cancel, with the payment_message_note text and an empty
     * title.
     */
    public static CustomAlertDialog getGoldenMessageUpgradeDialog(final Context context, final String event) {
        String content = ViewUtils.getString(R.string.payment_message_note);
        return getGoldenUpgradeDialog(context, "", content, event, true);
    }

    /**
     * isCancel decides the layout: false gives one themed upgrade button, and true gives an
     * upgrade button beside a Cancel button that only dismisses. The upgrade click also passes
     * PAYMENT_VIEWPAGER_INDEX 1 to the Upgrade page. The icon is sized to 100 by 100 dp, but no
     * icon drawable is set here.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(
            final Context context, String title, String content, final String event, boolean isCancel) {
        final CustomAlertDialog goldenUpgradeDialog = new CustomAlertDialog(context);
        goldenUpgradeDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setIconSize(ScreenUtils.dip2px(context, 100), ScreenUtils.dip2px(context, 100))
                .setIsThemeSingleButton(!isCancel)
                .setTitle(title)
                .setMsg(content)
                .setPositiveButton(R.string.label_upgrade, isCancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(event)) {
                            bundle.putString("masonPayItFrom", event);
                        } else {
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_GIALOG_UPGRADE");
                        }
                        bundle.putInt("PAYMENT_VIEWPAGER_INDEX", 1);
                        ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                    }
                });
        if (isCancel) {
            goldenUpgradeDialog.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goldenUpgradeDialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(event)) {
            AnalyticsHelper.logEvent(event);
        } else {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_GIALOG_UPGRADE");
        }
        return goldenUpgradeDialog;
    }

    public static CustomAlertDialog getGoldenUpgradeDialog(
            final Context context, String title, String content, final String event, boolean isCancel, boolean isSpecifiedSize) {

        final CustomAlertDialog goldenUpgradeDialog;
        // isSpecifiedSize true reuses the 100 dp builder above. False builds a learn-more dialog
        // with the golden icon at its default size, and its click passes no
        // PAYMENT_VIEWPAGER_INDEX extra.
        if (isSpecifiedSize) {
            goldenUpgradeDialog = getGoldenUpgradeDialog(context, title, content, event, isCancel);
        } else {
            goldenUpgradeDialog = new CustomAlertDialog(context);
            goldenUpgradeDialog.builder()
                    .setCanceledOnTouchOutside(true)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.golden_icon))
                    .setIsThemeSingleButton(isCancel ? false : true)
                    .setTitle(title)
                    .setMsg(content)
                    .setPositiveButton(R.string.learn_more, isCancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(event)) {
                                bundle.putString("masonPayItFrom", event);
                            } else {
                                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_GIALOG_UPGRADE");
                            }
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                        }
                    });
            if (isCancel) {
                goldenUpgradeDialog.setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goldenUpgradeDialog.dismiss();
                    }
                });
            }

            if (!TextUtils.isEmpty(event)) {
                AnalyticsHelper.logEvent(event);
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_GIALOG_UPGRADE");
            }
        }
        return goldenUpgradeDialog;
    }

    /**
     * Always a single button labelled with the positiveText string resource, with a themed
     * background and white text; this variant has no cancel button.
     */
    public static CustomAlertDialog getGoldenUpgradeDialog(
            final Context context, String title, String content, final String event, int positiveText) {
        final CustomAlertDialog goldenUpgradeDialog = new CustomAlertDialog(context);
        goldenUpgradeDialog.builder()
                .setCanceledOnTouchOutside(true)
                .setIcon(ViewUtils.getDrawable(R.drawable.golden_icon))
                .setIsThemeSingleButton(true)
                .setIconSize(ScreenUtils.dip2px(context, 100), ScreenUtils.dip2px(context, 100))
                .setSinglePostiveBackground(ViewUtils.getDrawable(R.drawable.alertdialog_theme_selector))
                .setSinglePostiveTextColor(R.color.white)
                .setTitle(title)
                .setMsg(content)
                .setPositiveButton(positiveText, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            if (!TextUtils.isEmpty(event)) {
                                bundle.putString("masonPayItFrom", event);
                            } else {
                                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_GIALOG_UPGRADE");
                            }
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                    }
                });

        if (!TextUtils.isEmpty(event)) {
            AnalyticsHelper.logEvent(event);
        } else {
            AnalyticsHelper.logEvent("EVENT_UPGRADE_GIALOG_UPGRADE");
        }
        return goldenUpgradeDialog;
    }

    /**
     * The listener comes from the caller, so the unblock itself happens there. The message text is
     * switched to the normal typeface after building, overriding whatever style the dialog gives
     * it.
     */
    public static CustomAlertDialog getUnblockedDialog(Context context, View.OnClickListener onClickListener) {
        CustomAlertDialog unblockedDialog = new CustomAlertDialog(context);
        unblockedDialog.builder()
                .setTitle(R.string.member_blocked_by_you)
                .setMsg(R.string.you_must_unblock_this_user)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unblock_member, onClickListener);
        unblockedDialog.getMsgTextView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        return unblockedDialog;
    }

    /**
     * The positive button calls openProfile. runnable may be null, and it runs only after the
     * server accepts the change.
     */
    public static CustomAlertDialog getOpenProfileDialog(final Context context, @Nullable final Runnable runnable) {
        CustomAlertDialog unblockedDialog = new CustomAlertDialog(context);
        unblockedDialog.builder()
                .setTitle(R.string.Your_profile_is_hidden)
                .setMsg(R.string.open_profile_to_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.unhide_profile, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProfile(context, runnable);
                    }
                });
        return unblockedDialog;
    }

    /**
     * App.getCurrentUser() must be non-null both when building and when clicking. Guests (isGuest "1")
     * are sent to upgrade; other users open the chat.
     */
    public static CustomAlertDialog getBlockWinkDialog(final Context context, final UserProfileItemBean userProfileItemBean) {
        // The guest check appends an empty string to getIsGuest(), so it compares the value's text
        // form whatever type getIsGuest returns. The check runs again at click time, so the label
        // and the action can disagree if the guest state changes while the dialog is open.
        CustomAlertDialog blockWinkMessageDialog = new CustomAlertDialog(context);
        blockWinkMessageDialog.builder()
                .setTitle(R.string.Your_block_wink_message)
                .setMsg(R.string.block_wink_message_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(("1".equals(App.getCurrentUser().getIsGuest() + "")) ? R.string.block_message : R.string.gold_block_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (("1".equals(App.getCurrentUser().getIsGuest() + ""))) {
                            Bundle bundle = new Bundle();
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_WINK");
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MESSAGE_WINK");
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                        } else {
                            IntentUtils.toChat(context, userProfileItemBean);
                        }
                    }
                });
        return blockWinkMessageDialog;
    }

    /**
     * Same dialog as the overload above, but the chat is opened by user id rather than from a
     * profile bean. App.getCurrentUser() must likewise be non-null both when building and when
     * clicking.
     */
    public static CustomAlertDialog getBlockWinkDialog(final Context context, final String user_id) {
        CustomAlertDialog blockWinkMessageDialog = new CustomAlertDialog(context);
        blockWinkMessageDialog.builder()
                .setTitle(R.string.Your_block_wink_message)
                .setMsg(R.string.block_wink_message_use_feature)
                .setIsThemeSingleButton(true)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(("1".equals(App.getCurrentUser().getIsGuest() + "")) ? R.string.block_message : R.string.gold_block_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (("1".equals(App.getCurrentUser().getIsGuest() + ""))) {
                            Bundle bundle = new Bundle();
                            AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_WINK");
                            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MESSAGE_WINK");
                            ActivityUtils.getInstance().openPage(context, "Upgrade", bundle);
                        } else {
                            IntentUtils.toChat(context, user_id);
                        }
                    }
                });
        return blockWinkMessageDialog;
    }

    /**
     * A progress dialog is created only for a BaseActivity, and shown only when its isFinished
     * returns false. Any other Context gets no progress UI and pDialog stays null, which each
     * callback still passes to Utils.cancelDialog.
     */
    public static void openProfile(final Context mContext, final Runnable runnable) {

        final CustomProgressDialog pDialog;
        if (mContext instanceof BaseActivity) {
            pDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            BaseActivity activity = (BaseActivity) mContext;
            if (!activity.isFinished()) {
                pDialog.show();
            }
        } else {
            pDialog = null;
        }

        // Sends the OnlyFavoriteCanSee privacy type with the value "0". On success both stored
        // privacy flags, hide-to-all and show-to-favorite-only, are set to false, then an
        // OpenProfileEvent is posted before runnable runs.
        RestClient.changeProfilePrivacy(
                FieldTypeUtils.ProfilePrivacyType.OnlyFavoriteCanSee.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        Utils.cancelDialog(pDialog);
                        LockSharedpreferences.saveHideToAll(mContext, false);
                        LockSharedpreferences.saveShowtofavoriteonly(mContext, false);
                        EventUtils.post(new OpenProfileEvent());

                        if (runnable != null) {
                            runnable.run();
                        }
                    }

                    // A server error shows its message only when one is present and does not run
                    // runnable; a network failure always shows the disconnected message.
                    @Override
                    public void onError(BaseBean errorBean) {
                        Utils.cancelDialog(pDialog);
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(errorBean.getErrmsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        Utils.cancelDialog(pDialog);
                        ToastUtils.textToast(R.string.network_disconnected);
                    }
                });
    }
}
