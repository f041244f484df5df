/*
 * Asks the current user for their password in a modal dialog that is 80% of the screen width, and
 * reports whether it matches. MasonViewUtils fills the annotated view fields and routes the listed
 * clicks to one handler, which branches on view id. Done compares the typed text with
 * App.getCurrentUser()'s password and reports the result through OnRequestResultCallback. Cancel
 * and back post a CancelPatternDialogEvent on the default EventBus. Forgot-password opens the
 * ForgotPsw page with a bundle that carries isBackToPatternPage. show focuses the field and raises
 * the keyboard after a short delay, and dismiss always hides the keyboard.
 */
package com.norrovel.dating.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.event.CancelPatternDialogEvent;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import org.greenrobot.eventbus.EventBus;

public class ClearPatternDialog extends Dialog {

    @BindViewById private ImageView ivClearPatternLoading;
    @BindViewById private TextView tvClearPatternTitle;
    @BindViewById private Button btnClearPatternDone;
    @BindViewById private EditText etClearPatternPassword;
    @BindViewById private ThemeImageView ivClearPassword;
    @BindViewById private ThemeImageView ivSeeLoginPd;
    @BindViewById private LinearLayout lnlClearPatternPassInput;
    @BindViewById private FrameLayout rlClearPatternRootView;


    private Context mContext;
    /**
     * Only forwarded as "is_back_to_pattern_page" when the forgot-password page is opened; false
     * unless the caller sets it.
     */
    private boolean isBackToPatternPage = false;
    private OnRequestResultCallback mOnRequestResultCallback;

    /**
     * Whether the password is shown as plain text; starts false, and each eye click flips it along
     * with the transformation method.
     */
    private boolean isShowPassword;

    public void setBackToPatternPage(boolean backToPatternPage) {
        isBackToPatternPage = backToPatternPage;
    }

    public void setOnRequestResultCallback(OnRequestResultCallback onRequestResultCallback) {
        mOnRequestResultCallback = onRequestResultCallback;
    }

    public interface OnRequestResultCallback {
        void onSuccess();
        void onFailed();
    }

    public void setTitle(int resId) {
        tvClearPatternTitle.setText(resId);
    }

    public void setTitle(String message) {
        tvClearPatternTitle.setText(message);
    }

    public void setMsg(int resId) {
    }

    public void setMsg(String message) {

    }

    public ClearPatternDialog(Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public ClearPatternDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // Set on the window attributes before the dialog is shown, so the custom enter and exit
        // animation applies.
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_clear_pattern, null);
        setContentView(contentView);
        // Must run before initView and initPos, because both read fields that are only filled by
        // this injection.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        initView();
        initPos();
    }

    private void initView() {

        etClearPatternPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while there is text. INVISIBLE rather than GONE
                // keeps its space, so the input row does not shift.
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initPos(){
        // Width is 80% of the display width in pixels, truncated; e.g. 1080 px gives 864. Height
        // wraps its content.
        rlClearPatternRootView.setLayoutParams(new FrameLayout.LayoutParams((int)(ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClickEvent(ids = {"etClearPatternPassword","btnClearPatternCancel", "btnClearPatternDone", "tvClearPatternForgotPass", "ivClearPassword", "ivSeeLoginPd"})
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.btnClearPatternCancel) {
            ScreenUtils.hideSoftKeyboardIfShow(this);
            EventBus.getDefault().post(new CancelPatternDialogEvent());
            dismiss();

        } else if (id == R.id.btnClearPatternDone) {
            // Disabled before validation so repeated taps cannot start a second check; every path
            // in httpValidatePass enables it again.
            btnClearPatternDone.setEnabled(false);
            httpValidatePass();

        } else if (id == R.id.tvClearPatternForgotPass) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "ValidateLockPattern");
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            bundle.putBoolean("is_back_to_pattern_page", isBackToPatternPage);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
            dismiss();

        } else if (id == R.id.ivClearPassword) {
            etClearPatternPassword.setText("");

        } else if (id == com.norrovel.dating.basic.R.id.ivSeeLoginPd) {
            if(isShowPassword){
                ivSeeLoginPd.setSelected(false);
                etClearPatternPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            }else{
                ivSeeLoginPd.setSelected(true);
                etClearPatternPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Moves the cursor back to the end of the text after the transformation method
            // changes.
            etClearPatternPassword.setSelection(etClearPatternPassword.getText().length());
        }
    }

    private void httpValidatePass() {
        // A tap that ViewUtils.isFastClick flags is dropped, but the button is still enabled again
        // so it does not stay disabled.
        if (ViewUtils.isFastClick()) {
            btnClearPatternDone.setEnabled(true);
            return;
        }

        final String pass = etClearPatternPassword.getText().toString();

        // Fewer than 6 characters is rejected before any comparison; e.g. "abc12" (5 characters)
        // only shows the input-error toast.
        if(TextUtils.isEmpty(pass) || pass.length() < 6){
            ToastUtils.textToast(mContext, ViewUtils.getString(R.string.clear_pattern_pass_input_error), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
            btnClearPatternDone.setEnabled(true);
        } else {
            // The spinner starts here, but the check below runs synchronously, so both branches
            // stop and hide it before this method returns.
            Animation rotation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.loading_rotation);
            ivClearPatternLoading.startAnimation(rotation);
            ivClearPatternLoading.setVisibility(View.VISIBLE);

            String passWord = App.getCurrentUser().getPassword();

            // A plain string equality against the password stored on the current user object.
            if(pass.equals(passWord)) {
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);

                btnClearPatternDone.setEnabled(true);

                // The keyboard is hidden before onSuccess runs, and the dialog is dismissed after
                // the callback returns.
                ScreenUtils.hideSoftKeyboardIfShow(ClearPatternDialog.this);
                if(mOnRequestResultCallback != null){
                    mOnRequestResultCallback.onSuccess();
                }
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);
                dismiss();
            } else {
                // A wrong password leaves the dialog open with the text unchanged, so the user can
                // edit it and press Done again.
                btnClearPatternDone.setEnabled(true);
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);
                ToastUtils.textToast(mContext, ViewUtils.getString(R.string.Incorrect_password), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_FAIL);
                ivClearPatternLoading.clearAnimation();
                ivClearPatternLoading.setVisibility(View.GONE);
                if(mOnRequestResultCallback != null){
                    mOnRequestResultCallback.onFailed();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // The cancel event is posted only while the dialog is visible. super.onBackPressed then
        // closes the dialog through the normal cancel path.
        if(isShowing()) {
            EventBus.getDefault().post(new CancelPatternDialogEvent());
        }
        super.onBackPressed();
    }

    @Override
    public void dismiss() {
        // Every way of closing the dialog goes through here, so the keyboard is always hidden
        // whether the user cancels, succeeds, presses back or opens forgot-password.
        ScreenUtils.hideSoftKeyboardIfShow(ClearPatternDialog.this);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Waits 200 ms after super.show() before focusing the field and requesting the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etClearPatternPassword.requestFocus();
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 200);
    }

    public void hidSoftKeyboard(){
        ScreenUtils.hideSoftKeyboardIfShow(ClearPatternDialog.this);
    }
}
