/*
 * Shows the current user's email and sends a verification mail for it, with a link to change the
 * address in settings and an optional hint to verify a phone number. getExtraData captures cached
 * and intent flags, and initUI fills the views, records the visit in CacheUtils and joins the
 * EventBus. A send request runs through HttpApiClient behind a loading dialog. A ResetEmailEvent
 * refreshes the shown address. onDestroy leaves the bus, cancels any pending request and closes
 * the dialog.
 */
package com.norrovel.dating.basic.profile.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.settings.activity.SettingsActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ResetEmailEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_verify_email")
public class VerifyEmailActivity extends ToolbarActivity {
    @BindViewById
    private LinearLayout layoutVerifyEmail;
    @BindViewById
    private LinearLayout lnlVerifyEmailSend;
    @BindViewById
    private TextView tvCurrentVerifyEmail;
    @BindViewById
    private TextView tvVerifyEmailTip;
    @BindViewById
    private TextView tvTipsPhone;
    /**
     * Read from CacheUtils per user id; it decides whether the phone hint may show.
     */
    private boolean mIsFirstVerifyEmail;
    private boolean mISPhoneNumberVerified;
    private CustomProgressDialog mLoadingDialog = null;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call<BaseBean> mVerifyEmailCall;

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //更改为按下时的背景图片
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme_disable), PorterDuff.Mode.SRC_IN);
                            break;
                        case MotionEvent.ACTION_UP:
                            //改为抬起时的图片
                            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.text_theme), PorterDuff.Mode.SRC_IN);
                            break;
                    }
                }
                return false;//这里需要注意，这里不能返回true,如果返回true，点击事件将不会被处理了
            }
        });
        setCenterTitle(R.string.label_verify_email);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        if (null != App.getCurrentUser()) {
            // This is read here, ahead of the putIsFirstVerifyEmail call in initUI for the same
            // user id. As long as getExtraData runs first, it holds the cached value from before
            // this visit.
            mIsFirstVerifyEmail = CacheUtils.getInstance().getIsFirstVerifyEmail(App.getCurrentUser().getUsr_id());

            if (null != getIntent()) {
                mISPhoneNumberVerified = getIntent().getBooleanExtra("IS_PHONE_NUMBER_VERIFIED", false);
            }
        }
    }

    @Override
    protected void initUI() {
        // Without a current user, neither the cache nor the email text is touched.
        if (null != App.getCurrentUser()) {
            CacheUtils.getInstance().putIsFirstVerifyEmail(App.getCurrentUser().getUsr_id());
            String email = App.getCurrentUser().getEmail();
            tvCurrentVerifyEmail.setText(App.getCurrentUser().getEmail());
        }
        tvVerifyEmailTip.setText(String.format(ViewUtils.getString(R.string.verify_email_tip2), ViewUtils.getString(R.string.mason_app_name)));
        // Registration happens before the early return below, so the hint branch never skips it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The phone hint appears only when the has_verify_phone_number resource is true, this is
        // the first verify visit, and the intent did not mark the phone verified.
        if (!ViewUtils.getBoolean(R.bool.has_verify_phone_number)) {
            tvTipsPhone.setVisibility(View.GONE);
            return;
        }
        if (mIsFirstVerifyEmail) {
            if (mISPhoneNumberVerified) {
                tvTipsPhone.setVisibility(View.GONE);
            } else {
                tvTipsPhone.setVisibility(View.VISIBLE);
            }
        }else{
            tvTipsPhone.setVisibility(View.GONE);
        }
    }

    private String encryptEmail(String email) {
        int index = email.indexOf("@");
        if (index == -1) {
            return null;
        }
        String userName = email.substring(0, index);
        String domainName = email.substring(index, email.length());

        // mask up to four characters of the local part, starting at the fourth one
        char[] emails = userName.toCharArray();
        if (emails.length > 3) {
            for (int i = 0; i < 4; i++) {
                if (i + 3 < emails.length)
                    emails[i + 3] = '*';

            }

        }
        email = String.valueOf(emails) + domainName;
        return email;
    }

    @OnClickEvent(ids = {"btnVerifyEmail", "btnChangeEmail", "tvTipsPhone"})
    public void onClickEvent(View view) {
        // Taps that come too fast, or come with no activity, are dropped.
        if (mActivity == null || ViewUtils.isFastClick()) {
            return;
        }

        if (view.getId() == R.id.tvTipsPhone) {
            Intent intent = new Intent(mContext, VerifyPhoneNumberActivity.class);
            mContext.startActivity(intent);
        } else if (view.getId() == R.id.btnVerifyEmail) {
            // The address sent is the one on screen, which updateEmailSuccess keeps in step with
            // the current user.
            String email = "";
            if (null != tvCurrentVerifyEmail.getText()) {
                email = tvCurrentVerifyEmail.getText().toString();
            }

            // An empty address shows a popup under the toolbar and sends no request.
            if (TextUtils.isEmpty(email)) {
                SnackTopPopup mSnackTopPopup = new SnackTopPopup(mActivity, ViewUtils.getString(R.string.verify_email_need));
                if (mToolbar != null) {
                    mSnackTopPopup.showAsDropDown((mToolbar));
                }
                return;
            }
            // The dialog is created on demand because closeLoadingDialog sets the field back to
            // null.
            if (mLoadingDialog == null) {
                mLoadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
            }
            mLoadingDialog.show();
            mVerifyEmailCall = HttpApiClient.verifyEmail(email);
            mVerifyEmailCall.enqueue(new CustomCallBack<BaseBean>() {
                @Override
                public void onSuccess(Call call, BaseBean response) {
                    // The success dialog opens before the loading dialog closes.
                    // closeLoadingDialog sets the field to null, so any later call does nothing.
                    showSuccessDialog();
                    closeLoadingDialog();
                }

                @Override
                public void onFinish(Call call) {
                    closeLoadingDialog();
                }

                @Override
                public void onError(BaseBean response) {
                    closeLoadingDialog();
                }
            });
        } else if (view.getId() == R.id.btnChangeEmail) {
            // Settings opens on page 263 and receives this class's simple name as EXTRA_FROM.
            Bundle bundle = new Bundle();
            bundle.putInt("extra_target_page", 263);
            bundle.putString("EXTRA_FROM", VerifyEmailActivity.this.getClass().getSimpleName());
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The message uses the current user's email; OK finishes the activity, and the icon is 100dp
     * square, converted to pixels.
     */
    private void showSuccessDialog() {
        CustomAlertDialog mProfileUpdateSuccessDialog = new CustomAlertDialog(this);
        String tips = String.format(ViewUtils.getString(R.string.verify_email_send), App.getCurrentUser().getEmail());
        mProfileUpdateSuccessDialog.builder().setCanceledOnTouchOutside(true)
                .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_verified_email))
                .setIconSize(ScreenUtils.dip2px(this, 100), ScreenUtils.dip2px(this, 100))
                .setIsThemeSingleButton(true)
                .setTitle("")
                .setMsg(tips)
                .setPositiveButton(R.string.OK,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
        mProfileUpdateSuccessDialog.show();
    }

    /**
     * It cancels only a dialog that is showing, then drops the reference so the next send builds a
     * new one.
     */
    private void closeLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            mLoadingDialog = null;
        }
    }

    @Subscribe
    public void updateEmailSuccess(ResetEmailEvent resetEmailEvent) {
        if (null != App.getCurrentUser()) {
            String email = App.getCurrentUser().getEmail();
            tvCurrentVerifyEmail.setText(App.getCurrentUser().getEmail());
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded the same way as the register call in initUI.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A reply that comes after the screen is gone shows no dialog on it.
        if (mVerifyEmailCall != null) {
            mVerifyEmailCall.cancel();
        }
        // A loading dialog that is still showing is closed along with the activity.
        closeLoadingDialog();
        super.onDestroy();
    }

}
