/*
 * Runs the verification-code step of phone sign-up or phone verification: it shows the number held
 * in the shared RegisterBean, counts down before a resend is allowed, and submits the six-digit
 * code. setPhoneNum must run before either request, since it copies countryCode and phoneNum from
 * RegisterBean and starts the countdown, and both requests build the full number from those two
 * fields. A java.util.Timer ticks once a second on its own thread and posts the remaining seconds
 * to handler, which updates tvCountDown on the handler's thread and stops the timer at zero. A
 * correct code either moves the host on through OnStepChangeListener or, for the
 * email-verification and profile origins, confirms the phone and finishes the activity.
 */
package com.norrovel.dating.basic.sign.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.MyProfilePhoneVerifiedSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.psinput.pinview.Pinview;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class StepEnterCodeFragment extends BaseFragment implements Pinview.PinViewEventListener {
    /**
     * Length of the resend countdown in seconds. recLen starts here, and the timer task resets it
     * to this value once it has reached zero.
     */
    public static final int MAX_TIME = 60;
    private OnStepChangeListener callBack;

    @BindViewById
    private Button btnContinue;
    @BindViewById
    private LinearLayout lnlPhoneNum;
    @BindViewById
    private Pinview verifyInput;
    @BindViewById()
    private TextView tvCountDown;
    @BindViewById
    private TextView tvPhoneNum;
    /**
     * Replaced on every startTimer call and set to null by destroyTimber, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Comes from the EXTRA_FROM argument and decides whether a verified code finishes the activity
     * or advances the step, and whether RegisterBean is cleared afterwards. It is null when no
     * arguments were given.
     */
    private String mComeFrom;
    private String countryCode;
    private String phoneNum;
    private TimerTask mTimerTask;
    private CustomProgressDialog loadingDialog;
    /**
     * Seconds left. The timer thread writes it, and so do the handler and the back click on the
     * handler's thread.
     */
    private int recLen = MAX_TIME;

    /**
     * Built during construction with no Looper given, so it delivers on the constructing thread's
     * looper. The timer task posts what=1 with the remaining seconds in obj.
     */
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // obj holds the boxed Integer from the timer task. While it is positive the
                    // resend label stays disabled, so tvCountDown clicks cannot reach
                    // getVerifyCodeAgain.
                    int sRecLen = (int) msg.obj;
                    if (sRecLen > 0) {
                        tvCountDown.setEnabled(false);
                        tvCountDown.setClickable(false);
                        tvCountDown.setText(String.format("Wait %1$s seconds...", sRecLen));
                    } else {
                        // At zero the label turns back into the resend link and the timer stops.
                        // recLen stays 0, so the first tick of the next startTimer resets it to
                        // MAX_TIME instead of going negative.
                        recLen = 0;
                        tvCountDown.setEnabled(true);
                        tvCountDown.setClickable(true);
                        tvCountDown.setText(ViewUtils.getString(R.string.input_phone_not_got_code));
                        destroyTimber();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Arguments are set only for a non-null bundle. Without them mComeFrom stays null, and an
     * accepted code takes the onStepChange(1) path.
     */
    static public StepEnterCodeFragment newInstance(Bundle bundle) {
        StepEnterCodeFragment stepEnterCodeFm = new StepEnterCodeFragment();
        if (bundle != null) {
            stepEnterCodeFm.setArguments(bundle);
        }
        return stepEnterCodeFm;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_enter_code, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement OnStepChangeListener. If it does not, the cast fails,
        // the stack trace is printed and callBack stays null.
        try {
            callBack = (OnStepChangeListener)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initPageParam();
        // Pin input is routed to onDataEntered, which controls whether the continue button is
        // enabled.
        verifyInput.setPinViewEventListener(this);
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
    }

    private void initPageParam() {
        if (getArguments() != null) {
            mComeFrom = getArguments().getString("EXTRA_FROM");
        }
    }

    /**
     * Schedules the first tick after 200 ms and then one every 1000 ms. From recLen 60, the first
     * tick posts 59 and the sixtieth tick, about 59.2 s in, posts 0, which makes the handler stop
     * the timer.
     */
    private void startTimer() {
        timer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                // A value of zero or less means the last countdown finished, so this tick restarts
                // at MAX_TIME rather than decrementing.
                if (recLen <= 0) {
                    recLen = MAX_TIME;
                } else {
                    --recLen;
                }
                Message message = new Message();
                message.what = 1;
                message.obj = recLen;
                handler.sendMessage(message);
            }
        };
        timer.schedule(mTimerTask, 200, 1000);

    }

    @Override
    @OnClickEvent(ids = {"btnContinue", "tvCountDown", "lnlPhoneNum"})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCountDown) {
            getVerifyCodeAgain();
        } else if (id == R.id.btnContinue) {
            verifyPhoneNumber();
        } else if (id == R.id.lnlPhoneNum) {
            // Before the host switches back to the number step, the countdown is reset to a full
            // minute and the timer is stopped.
            recLen = 60;
            destroyTimber();
            callBack.goBackLastStep();
        }
        ScreenUtils.hideSoftKeyboardIfShow(getActivity());
    }

    /**
     * Sends the entered code with action "verify", the concatenated number and the country code.
     * Result 1 stores the returned id and the code in RegisterBean, and result 0 marks the pin as
     * wrong. Any other result only dismisses the dialog.
     */
    private void verifyPhoneNumber() {
        final String verifyCode = verifyInput.getValue();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.textToast(ViewUtils.getString(R.string.input_phone_verify_code));
        } else {
            loadingDialog.show();
            Call<CheckPhoneEnableRegisterBean> verify = HttpApiClient
                    .checkPhoneNumberEnableRegister("verify", countryCode + phoneNum, countryCode, verifyCode);
            verify.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
                @Override
                public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                    int result = response.getResults();
                    if (result == 1) {
                        RegisterBean.getInstance().setP_id(response.getId());
                        RegisterBean.getInstance().setVerify_code(verifyCode);
                        // For these two origins, phoneVerify is only enqueued. The success event
                        // is posted and the activity finished right away, without waiting for that
                        // response.
                        if ("EXTRA_FROM_VERIFY_EMAIL_ACTIVITY".equals(mComeFrom) ||
                                "EXTRA_FROM_MY_PROFILE_FRAGMENT".equals(mComeFrom)) {
                            // coming from email verification or the profile: mark the phone as verified and close
                            HttpApiClient.phoneVerify().enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
                                @Override
                                public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                                    int result = response.getResults();
                                    if (result == 1) {
                                        ToastUtils.textToast(ViewUtils.getString(R.string.phone_verify_successful),
                                                ToastUtils.TOAST_LEVEL_SUCCESS);
                                    } else if (result == 0) {
                                        showErrorPrompt(ViewUtils.getString(R.string.phone_verify_failed));
                                    }
                                }

                                @Override
                                public void onError(BaseBean errorBean) {
                                    showErrorPrompt(errorBean.getErrmsg());
                                }

                                @Override
                                public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                                    super.onFailure(call, t);
                                    showNetWorkTip();
                                }

                                @Override
                                public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                                    super.onFinish(call);
                                    // Clears RegisterBean, including the id and code stored just
                                    // above, when the phoneVerify request ends.
                                    RegisterBean.getInstance().clear();
                                }
                            });
                            EventUtils.post(new MyProfilePhoneVerifiedSuccessEvent());
                            FragmentActivity activity = getActivity();
                            // Dismissing and finishing happen only while attached, because
                            // getActivity() returns null once the fragment is detached.
                            if (activity != null) {
                                loadingDialog.dismiss();
                                activity.finish();
                            }
                        } else {
                            // Any other origin, including none, hands control to the host for the
                            // next step.
                            callBack.onStepChange(1);
                        }
                    } else if (result == 0) {
                        // For a wrong code, the pin is emptied and redrawn with the error
                        // background so that all six digits are entered again.
                        showErrorPrompt(ViewUtils.getString(R.string.input_phone_code_incorrect));
                        verifyInput.clearValue();
                        verifyInput.setPinBackgroundRes(R.drawable.verify_phone_error_drawable);
                    }
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(BaseBean errorBean) {
                    showErrorPrompt(errorBean.getErrmsg());
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showErrorPrompt(getString(R.string.tips_network_unreachable));
                    loadingDialog.dismiss();
                }

                @Override
                public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                    super.onFinish(call);
                    // Only the suspended-user origin clears RegisterBean when this request ends.
                    // Every other origin keeps it for what follows.
                    if ("verify_suspended_user".equals(mComeFrom)) {
                        RegisterBean.getInstance().clear();

                    }
                }
            });
        }
    }


    private void getVerifyCodeAgain() {
        // The countdown starts before the request is sent, so the resend label is disabled again
        // from the first tick, 200 ms later. The code argument is null for "send".
        startTimer();
        Call<CheckPhoneEnableRegisterBean> sendAgain = HttpApiClient
                .checkPhoneNumberEnableRegister("send", countryCode + phoneNum, countryCode, null);
        sendAgain.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
            @Override
            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                // Result 1 shows the code-sent notice in wait_for_approval_color. Any other result
                // shows the server's message.
                if (response.getResults() == 1) {
                    showErrorPrompt(ViewUtils.getString(R.string.input_phone_code_has_sent), R.color.wait_for_approval_color);
                } else {
                    showErrorPrompt(response.getErrmsg());
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (errorBean != null) {
                    showErrorPrompt(errorBean.getErrmsg());
                }
            }

            @Override
            public void onFinish(Call<CheckPhoneEnableRegisterBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }
        });
    }

    /**
     * Copies the number that the phone-number step stored in RegisterBean, shows it, raises the
     * keyboard and starts the countdown. tvPhoneNum is null until the view is bound; in that case
     * only the fields are set.
     */
    public void setPhoneNum() {
        countryCode = RegisterBean.getInstance().getCountry_code();
        phoneNum = RegisterBean.getInstance().getPhone_number();
        if (tvPhoneNum != null) {
            tvPhoneNum.setText(countryCode + phoneNum);
        }
        ScreenUtils.showSoftKeyboard(mContext);
        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the timer thread stops posting to handler once the fragment is
        // destroyed.
        destroyTimber();
    }

    /**
     * Cancels both objects and sets them to null. The null checks let it run when no timer was
     * started or the timer was already stopped, which can happen on back, at zero and on destroy.
     */
    private void destroyTimber() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onDataEntered(Pinview pinview, boolean fromUser) {
        String pinviewValue = pinview.getValue();
        boolean empty = TextUtils.isEmpty(pinviewValue);
        // Continue is enabled only for exactly six characters, and any other length disables it.
        // For example, five digits keep it off and the sixth turns it on.
        if (empty || pinviewValue.length() != 6) {
            btnContinue.setEnabled(false);
            btnContinue.setClickable(false);
        } else {
            btnContinue.setEnabled(true);
            btnContinue.setClickable(true);
        }
    }

    private void showNetWorkTip() {
        // Chooses between two offline messages depending on whether NetworkUtil reports a network
        // as available.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
        }
    }
}
