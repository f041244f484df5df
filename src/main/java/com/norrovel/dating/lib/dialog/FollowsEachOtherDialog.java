/*
 * Shows a modal notice that two users follow each other, with a button that opens a chat with the
 * given user. builder inflates the layout, injects the views, creates the inner MyDialog, sets its
 * width to 80% of the screen and fills in the message. It must run before show, dismiss or either
 * setter, because they all use mDialog. Pressing back posts three cancel events on the EventBus
 * but does not close the dialog, which leaves the two buttons to close it. show and dismiss do
 * nothing when the host BaseActivity reports that it is finished.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.event.CancelHideFromAllDialogEvent;
import com.norrovel.dating.lib.event.CancelLivingWithDialogEvent;
import com.norrovel.dating.lib.event.CancelShowFavOnlyEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class FollowsEachOtherDialog {

    private Context mContext;
    private Dialog mDialog;

    @BindViewById
    private LinearLayout lnlAlertDialogRootView;
    @BindViewById
    private TextView tvAlertDialogMsg;
    /**
     * Kept from builder so the positive button can hand it to the chat page.
     */
    private UserProfileItemBean userProfileItemBean;
    /**
     * Changed only by show and dismiss here, so it records the last call made through this class
     * rather than asking mDialog.
     */
    private boolean isShowing = false;


    public FollowsEachOtherDialog(Context context) {
        this.mContext = context;
    }

    public FollowsEachOtherDialog builder(UserProfileItemBean userProfileItemBean) {
        // get dialog layout
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_follows_each_other, null);
        // Injection runs before lnlAlertDialogRootView and tvAlertDialogMsg are used below.
        MasonViewUtils.getInstance(mContext).inject(this, layout);

        // get dialog view
        mDialog = new MyDialog(mContext, R.style.AlertDialogStyle);
        mDialog.setContentView(layout);

        // set dialog properties
        mDialog.setCanceledOnTouchOutside(false);

        // Returning false leaves the key to normal dialog handling, which ends in
        // MyDialog.onBackPressed doing nothing, so the dialog stays open while the three cancel
        // events still go out.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EventBus.getDefault().post(new CancelHideFromAllDialogEvent());
                    EventBus.getDefault().post(new CancelLivingWithDialogEvent());
                    EventBus.getDefault().post(new CancelShowFavOnlyEvent());
                }
                return false;
            }
        });

        // adjust the dialog width
        lnlAlertDialogRootView.setLayoutParams(
                new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.80),
                        FrameLayout.LayoutParams.WRAP_CONTENT));

        this.userProfileItemBean = userProfileItemBean;

        // userProfileItemBean must be non-null, since its username is read here to fill the
        // message placeholder.
        tvAlertDialogMsg.setText(ViewUtils.getString(R.string.tips_send_message_follows_each_other, userProfileItemBean.getUsername()));
        return this;
    }

    /**
     * Both setters act on mDialog, so builder must have run first; each returns this for chaining.
     */
    public FollowsEachOtherDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public FollowsEachOtherDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        // On a finished BaseActivity the method returns before touching the dialog, and isShowing
        // keeps its old value.
        if (mContext instanceof BaseActivity) {
            BaseActivity mActivity = (BaseActivity) mContext;
            if (mActivity.isFinished()) {
                return;
            }
        }
        // The isShowing check keeps an already open dialog from being shown a second time.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        isShowing = true;
    }

    public void dismiss() {
        if (mContext instanceof BaseActivity) {
            BaseActivity mActivity = (BaseActivity) mContext;
            if (mActivity.isFinished()) {
                return;
            }
        }
        mDialog.dismiss();
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @OnClickEvent(ids = {"btnAlertDialogNegative", "btnAlertDialogPositive"})
    public void onClickEvent(View view) {
        // Returns early whenever ViewUtils.isFastClick() is true, so a quick second tap does not
        // run a branch again.
        if (ViewUtils.isFastClick()) return;
        // close dialog
        int i = view.getId();
        if (i == R.id.btnAlertDialogNegative) {
            dismiss();

        } else if (i == R.id.btnAlertDialogPositive) {

            // The chat page receives the profile under messageUserProfile and a follows_each_other
            // flag of true, then this dialog closes.
            Bundle bundle = new Bundle();
            bundle.putSerializable("messageUserProfile", userProfileItemBean);
            bundle.putBoolean("follows_each_other", true);

            ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);
            dismiss();

        }
    }

    /**
     * Dialog subclass whose back press does nothing, so back cannot close it; the key listener set
     * in builder still receives the key.
     */
    private class MyDialog extends Dialog {

        public MyDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
        }

        // back key is ignored
        @Override
        public void onBackPressed() {
        }
    }

}
