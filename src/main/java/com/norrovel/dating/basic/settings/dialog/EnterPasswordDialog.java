/*
 * Asks the current user for their password in a modal dialog that is 80% of the screen width. A
 * match calls OnValidatePasswordResult.onSuccess and closes the dialog. A mismatch or a too-short
 * entry shows a toast and leaves the dialog open. MasonViewUtils fills the annotated views and
 * routes the listed clicks to one handler, which branches on view id. The field starts masked, and
 * the keyboard is requested 200 ms after construction. dismiss always hides the keyboard.
 */
package com.norrovel.dating.basic.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class EnterPasswordDialog extends Dialog {

    @BindViewById private Button btnDone;
    @BindViewById private Button btnCancel;
    @BindViewById private TextView tvForgotPass;
    @BindViewById private EditText etPassword;
    @BindViewById private FrameLayout rlRootView;
    @BindViewById
    private ImageView ivSeeLoginPd;
    @BindViewById
    private ImageView ivClearPassword;

    private Context mContext;
    private OnValidatePasswordResult onValidatePasswordResult;

    /**
     * Whether the password is shown as plain text. It starts false, matching the masked
     * transformation set in initView.
     */
    private boolean isShowPassword;

    public EnterPasswordDialog(@NonNull Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public EnterPasswordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        getWindow().getAttributes().windowAnimations = R.style.ClearPatternAnim;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_enter_password, null);
        setContentView(contentView);
        // Must run before initView and initPos, because both use fields that are only filled by
        // this injection.
        MasonViewUtils.getInstance(context).inject(this, contentView);
        initView();
        initPos();
    }

    private void initView() {

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears only while there is text. INVISIBLE keeps its space in
                // the layout.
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

        // Forces masked input from the start, whatever input type the layout declares.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The timer starts when the dialog is built, not when it is shown, and no focus is
        // requested here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenUtils.showSoftKeyboard(mContext);
            }
        }, 200);
    }

    private void initPos(){
        // 80% of the display width in pixels, truncated; e.g. 720 px gives 576.
        rlRootView.setLayoutParams(new FrameLayout.LayoutParams((int)(ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @OnClickEvent(ids = {"tvForgotPass", "btnCancel", "btnDone", "ivSeeLoginPd", "ivClearPassword"})
    public void onButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.tvForgotPass) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_open_from", "ValidateLockPattern");
            bundle.putBoolean("EXTRA_IS_NEED_SHOW_USERNAME", true);
            // Always false here, unlike ClearPatternDialog, which forwards a caller-set flag.
            bundle.putBoolean("is_back_to_pattern_page", false);
            ActivityUtils.getInstance().openPage(mContext, "ForgotPsw", bundle);
            dismiss();

        } else if (id == R.id.btnCancel) {
            dismiss();

        } else if (id == R.id.btnDone) {
            // Disabled so a double tap cannot validate twice; every path below enables it again.
            btnDone.setEnabled(false);
            httpValidatePass();

        } else if (id == R.id.ivClearPassword) {
            etPassword.setText("");

        } else if (id == R.id.ivSeeLoginPd) {
            if(isShowPassword){
                ivSeeLoginPd.setSelected(false);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPassword = false;
            }else{
                ivSeeLoginPd.setSelected(true);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPassword = true;
            }
            // Keeps the cursor at the end of the text after the visibility toggle.
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    private void httpValidatePass() {
        if (ViewUtils.isFastClick()) {
            btnDone.setEnabled(true);
            return;
        }

        final String pass = etPassword.getText().toString();

        // Entries shorter than 6 characters are rejected with the input-error toast, without
        // comparing them to the stored password.
        if(TextUtils.isEmpty(pass) || pass.length() < 6){
            ToastUtils.textToastOnce(App.getInstance(), R.string.clear_pattern_pass_input_error);
            btnDone.setEnabled(true);
        } else {

            String passWord = App.getCurrentUser().getPassword();

            // A plain equality check against App.getCurrentUser()'s stored password. On a match
            // the callback runs before dismiss, so the listener sees the dialog still open.
            if(pass.equals(passWord)) {
                btnDone.setEnabled(true);
                if (onValidatePasswordResult != null) {
                    onValidatePasswordResult.onSuccess();
                }
                dismiss();
            } else {
                // On a mismatch only a toast is shown and the button is enabled again, so the user
                // can retry without reopening the dialog.
                btnDone.setEnabled(true);
                ToastUtils.textToast(R.string.Incorrect_password);
            }

        }

    }

    @Override
    public void dismiss() {
        // Hides the keyboard on every close path (cancel, success, forgot-password) before the
        // dialog goes away.
        ScreenUtils.hideSoftKeyboardIfShow(EnterPasswordDialog.this);
        super.dismiss();
    }

    public void setOnValidatePasswordResult(OnValidatePasswordResult onValidatePasswordResult) {
        this.onValidatePasswordResult = onValidatePasswordResult;
    }

    public interface OnValidatePasswordResult {
        void onSuccess();
        void onFailed();
    }

}
