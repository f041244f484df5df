/*
 * Shows a dialog where the user types a verification code, with a resend link gated by a countdown
 * and setters that restyle the code input. The caller supplies two callbacks through newInstance.
 * Confirming a non-blank code passes it to the verify callback, and tapping the resend link
 * restarts the countdown and calls the resend callback. The countdown runs on a java.util.Timer
 * thread whose task only posts message 1 to handler; the handler decrements recLen and re-enables
 * the link at zero. The styling setters and the click handler use views bound by MasonViewUtils in
 * onCreateView, so they work only after that has run.
 */
package com.norrovel.dating.lib.psinput;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneVerifyCodeInputDialogFragment extends DialogFragment {

    private Context mContext;
    /**
     * Receives the trimmed code on confirm; may be null, and then a non-empty code is simply
     * dropped.
     */
    private
    @Nullable
    VerifyPhoneNumber verify;

    /**
     * Called right after the resend link restarts the countdown; may be null.
     */
    private
    @Nullable
    GetVerifyCodeAgain getVerifyCodeAgain;
    /**
     * Created with the fragment but given a task only when the resend link is tapped; the handler
     * cancels it once recLen reaches zero.
     */
    Timer timer = new Timer();


    public interface VerifyPhoneNumber {
        void verifyPhoneNumber(String verifyCode);
    }

    public interface GetVerifyCodeAgain {
        void getVerifyCodeAgain();
    }

    @BindViewById
    private Button btnConfirm;

    @BindViewById
    private PasswordInput verifyInput;

    @BindViewById
    private ImageView imgDelete;

    @BindViewById
    private TextView tvTryAgain;

    @BindViewById
    private TextView tvInputVerifyCodeTip;

    /**
     * Countdown in seconds. Only the handler decrements it, so each tick lowers it by 1.
     */
    private long recLen = 45;

    private String phoneNumber;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    // With recLen 45 and a one-second period, ticks 1 to 44 leave it between 44
                    // and 1, keeping the link disabled; tick 45 brings it to 0 and takes the else
                    // branch.
                    if (recLen > 0) {
                        tvTryAgain.setClickable(false);
                    } else {
                        // Stops the Timer so no further ticks are posted and recLen stays at zero.
                        timer.cancel();
                        tvTryAgain.setClickable(true);
                        tvTryAgain.setText(ViewUtils.getString(R.string.input_phone_verify_code_send));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * First countdown task; createCountDownTask builds a fresh one for every resend.
     */
    TimerTask task = createCountDownTask();

    /**
     * Each returned task posts a new Message with what 1 to handler every time the Timer fires it;
     * it touches no views itself.
     */
    private TimerTask createCountDownTask() {
        return new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    /**
     * Arguments go into the fragment's Bundle, but the phone number and both callbacks are held
     * only in fields. A fragment rebuilt by the framework from its Bundle therefore has them null,
     * a case the click handler's null checks cover.
     */
    public static PhoneVerifyCodeInputDialogFragment newInstance(final Bundle args, String phoneNumber, VerifyPhoneNumber verify, GetVerifyCodeAgain getVerifyCodeAgain) {
        final PhoneVerifyCodeInputDialogFragment inputDialogFragment = new PhoneVerifyCodeInputDialogFragment();
        inputDialogFragment.setArguments(args);
        inputDialogFragment.phoneNumber = phoneNumber;
        inputDialogFragment.verify = verify;
        inputDialogFragment.getVerifyCodeAgain = getVerifyCodeAgain;

        return inputDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before onCreateDialog builds the dialog, for the theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme_MustacheDialog);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        mContext = getContext();
        final View root = inflater.inflate(R.layout.dialog_input_phone_verify_code, container, false);
        // Fills the @BindViewById fields from root and wires onClickEvent for the ids listed on
        // it; until this runs those fields are null.
        MasonViewUtils.getInstance(mContext).inject(this, root);
        return root;
    }


    private int acHeight;

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window to the full screen width and half the screen height: a 1080 by 1920
            // screen gives 1080 by 960. This is done in onStart because the dialog's window exists
            // by then.
            int dialogWidth = ScreenUtils.getScreenWidth(getContext());
            int dialogHeight = ScreenUtils.getScreenHeight(getContext()) / 2;
            acHeight = dialogHeight;
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(dialogWidth, acHeight);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClickEvent(ids = {"imgDelete", "tvTryAgain", "btnConfirm","verifyInput"})
    public void onClickEvent(final View view) {
        // The annotation lists field names, which MasonViewUtils resolves to views; each branch
        // below matches one of those views by its resource id.
        int i = view.getId();
        if (i == R.id.imgDelete) {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
        } else if (i == R.id.tvTryAgain) {
            // a cancelled Timer or an already scheduled task cannot be scheduled again
            timer.cancel();
            timer = new Timer();
            task = createCountDownTask();
            // Resets the count and starts ticking after a one-second delay, then every second. The
            // link is made unclickable on the first tick and clickable again about 45 seconds
            // after the tap.
            recLen = 45;
            timer.schedule(task, 1000, 1000);
            // Like verify, this callback is null-checked.
            if (getVerifyCodeAgain != null)
                getVerifyCodeAgain.getVerifyCodeAgain();
        } else if (i == R.id.verifyInput) {
            verifyInput.setFocusable(true);
            verifyInput.setFocusableInTouchMode(true);
            verifyInput.requestFocus();
        } else if (i == R.id.btnConfirm) {
            // Trimmed first, so "  1234 " is sent as "1234", and a code of only spaces counts as
            // empty and raises the toast.
            String verifyCode = verifyInput.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.textToast(ViewUtils.getString(R.string.input_phone_verify_code));
            } else {
                if (verify != null)
                    verify.verifyPhoneNumber(verifyCode);
            }
        }
    }

    /**
     * 设置psinput边框颜色
     *
     * @param borderNotFocusedColor psinput的颜色
     */
    public void setBorderNotFocusedColor(@ColorRes int borderNotFocusedColor) {
        // Like every setter below that touches verifyInput, this needs onCreateView to have run;
        // the color resource id is resolved to a color value first.
        verifyInput.setBorderNotFocusedColor(ViewUtils.getColor(borderNotFocusedColor));
    }

    /**
     * 设置psinput边框颜色（获取焦点）
     *
     * @param borderFocusedColor psinput输入框的颜色
     */
    public void setBorderFocusedColor(@ColorRes int borderFocusedColor) {
        verifyInput.setBorderFocusedColor(ViewUtils.getColor(borderFocusedColor));
    }

    /**
     * 设置验证失败的提示语
     *
     * @param tip psinput验证失败的提示
     */
    public void setVerifyTipText(String tip, @ColorRes int VerifyErrorTipColor) {
        // Text and color change only for a non-empty tip; null or empty leaves the previous tip
        // and its color shown.
        if (tip != null && !TextUtils.isEmpty(tip)) {
            tvInputVerifyCodeTip.setText(tip);
            tvInputVerifyCodeTip.setTextColor(ViewUtils.getColor(VerifyErrorTipColor));
        }
    }

    /**
     * psinput输入框置空
     */
    public void setPsInputEmpty() {
        verifyInput.setText("");
    }

    /**
     * psinput获取焦点控制
     *
     * @param focusable 是否获取焦点
     */
    public void setFocusable(boolean focusable) {
        verifyInput.setFocusable(focusable);
        // Clickable is set to true whatever focusable is, so taps still reach onClickEvent, whose
        // verifyInput branch makes the field focusable again.
        verifyInput.setClickable(true);
    }

    /**
     * psinput获取焦点下颜色是否变化
     *
     * @param enable true 变化; false 不变化;
     */
    public void setFocusColorChangeEnable(boolean enable) {
        verifyInput.setFocusColorChangeEnable(enable);
    }

    /**
     * psinput边框的宽度
     *
     * @param borderWidth psinput边框的宽度
     */
    public void setBorderWidth(int borderWidth) {
        verifyInput.setBorderWidth(borderWidth);
    }

    /**
     * psinput输入框之间的间距
     *
     * @param boxMarge psinput输入框之间的间距
     */
    public void setBoxMarge(float boxMarge) {
        // The margin is taken in dp and converted to pixels with the application's display
        // density, as is the radius below.
        verifyInput.setBoxMarge(dp2px(App.getInstance(), boxMarge));
    }


    /**
     * psinput输入框角的弧度
     *
     * @param boxRadius psinput输入框角的弧度
     */
    public void setBoxRadius(float boxRadius) {
        verifyInput.setBoxRadius(dp2px(App.getInstance(), boxRadius));
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 8 dp at
        // density 3.0 gives 24.5, stored as 24; 5 dp at density 1.5 gives 8.0, stored as 8.
        return (int) (dipValue * scale + 0.5f);
    }
}
