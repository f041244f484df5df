/*
 * Runs the phone-number step of sign-up or phone verification. It pre-fills the dialing code from
 * the SIM country, lets the user pick another one, and on Next asks the server whether the number
 * can be used before requesting a code. On view creation it requests READ_PHONE_STATE:
 * getCurrentCode runs when the permission is granted or not needed, and a denial only raises the
 * keyboard. checkPhoneNumber chains two requests, "check" and then "send", and stores the number
 * and dialing code in the shared RegisterBean only after "check" returns 1, which is where the
 * code-entry step reads them. Once a code has been sent, the host activity is told through
 * onStepChange(0).
 */
package com.norrovel.dating.basic.sign.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.BasePermissionListener;
import com.norrovel.dating.lib.baseenum.PermissionEnum;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.usercenter.CheckPhoneEnableRegisterBean;
import com.norrovel.dating.lib.countrycode.Country;
import com.norrovel.dating.lib.countrycode.CountryPicker;
import com.norrovel.dating.lib.countrycode.OnPick;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.SnackTopPopup;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class StepEnterPhoneNumFragment extends BaseFragment {
    @BindViewById
    private TextView tvCountryCode;
    @BindViewById
    private Button btnNext;
    @BindViewById
    private EditText etPhone;
    @BindViewById
    private ImageView ivClearPhone;
    /**
     * Set in onAttach. It stays null when the host activity does not implement
     * OnStepChangeListener.
     */
    private OnStepChangeListener callBack;
    private CustomProgressDialog loadingDialog;
    /**
     * Comes from the EXTRA_FROM argument. In this step it only chooses the title of the country
     * picker.
     */
    private String mComeFrom;

    static public StepEnterPhoneNumFragment newInstance(Bundle bundle) {
        StepEnterPhoneNumFragment stepEnterPhoneNumFm = new StepEnterPhoneNumFragment();
        if (bundle != null) {
            stepEnterPhoneNumFm.setArguments(bundle);
        }
        return stepEnterPhoneNumFm;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_step_enter_phone_num, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            callBack = (OnStepChangeListener)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initPageParam();
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text.
                String phoneNum = s.toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    ivClearPhone.setVisibility(View.GONE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The host must be a BaseActivity, or this cast throws. onLessTarget and the no-argument
        // onGranted both fill in the code, and the list form of onGranted does nothing.
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.requestRunTimePermission(new String[]{Manifest.permission.READ_PHONE_STATE}, new BasePermissionListener(getContext()) {
            @Override
            public void onLessTarget() {
                getCurrentCode();
            }

            @Override
            public void onGranted() {
                getCurrentCode();
            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                showSoftKeyBoard();
            }
        }, PermissionEnum.PHONE);

    }

    private void initPageParam() {
        if (getArguments() != null) {
            mComeFrom = getArguments().getString("EXTRA_FROM");
        }
    }


    /**
     * Maps the SIM's ISO country to a dialing code using CountryCodes entries of the form
     * code,ISO. For example, an entry "44,GB" with SIM ISO "gb" yields "+44". The first matching
     * entry wins, and with no match the label keeps its current text. The keyboard is raised in
     * both cases.
     */
    public void getCurrentCode() {
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String[] rl = mContext.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(CountryID.trim())) {
                CountryZipCode = g[0];
                break;
            }
        }
        if (!TextUtils.isEmpty(CountryZipCode)) {
            tvCountryCode.setText("+" + CountryZipCode);
        }
        showSoftKeyBoard();
    }

    private void showSoftKeyBoard() {
        // Waits 500 ms before showing the keyboard, and skips it if realVisible() returns false by
        // then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StepEnterPhoneNumFragment.this.realVisible()) {
                    return;
                }
                ScreenUtils.showSoftKeyboard(getContext());
            }
        }, 500);
    }

    @Override
    @OnClickEvent(ids = {"tvCountryCode", "btnNext", "ivClearPhone"})
    public void onClick(View v) {
        // Clicks are ignored while detached and when ViewUtils.isFastClick() reports true, so a
        // quick double tap on Next does not start two request chains.
        if (mActivity == null) {
            return;
        }
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tvCountryCode) {
            choiceCountryCode();
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        } else if (id == R.id.btnNext) {
            checkPhoneNumber();
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());
        } else if (id == R.id.ivClearPhone) {
            etPhone.setText("");
        }
    }

    private void choiceCountryCode() {
        Bundle bundle = new Bundle();
        // The profile origin gives the picker the phone-verification title, and every other
        // origin, including none, gets the welcome title.
        if ("EXTRA_FROM_MY_PROFILE_FRAGMENT".equals(mComeFrom)) {
            bundle.putString("title", ViewUtils.getString(R.string.title_verify_phone_number));
        } else {
            bundle.putString("title", ViewUtils.getString(R.string.label_welcome));
        }
        CountryPicker.newInstance(bundle, new OnPick() {
            @Override
            public void onPick(Country country) {
                // The picked country's code is formatted with label_country_code in Locale.US,
                // whatever the device locale is.
                final String countryCode = String
                        .format(Locale.US, ViewUtils.getString(R.string.label_country_code), country.code);
                tvCountryCode.setText(countryCode);
            }
        }).show(getActivity().getSupportFragmentManager(), "country");
    }

    /**
     * The full number is the trimmed label text followed by the trimmed digits. For example, label
     * "+44" and field " 7700 " give "+447700". The "check" request passes no country code and no
     * verification code.
     */
    private void checkPhoneNumber() {
        final String phoneNumber = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showErrorPrompt(ViewUtils.getString(R.string.input_phone_first));
        } else {
            Context context = getContext();
            if (context != null) {
                // The offline check runs only when a context is available. When offline, a popup
                // drops from the toolbar and the method returns before the dialog is shown or any
                // request is sent.
                boolean networkAvailable = NetworkUtil.isNetworkAvaliable(getContext());
                if (!networkAvailable) {
                    SnackTopPopup snackTopPopup = new SnackTopPopup(getActivity(),
                            ViewUtils.getString(R.string.network_disconnected));
                    snackTopPopup.showAsDropDown(mToolbar);
                    return;
                }
            }
            loadingDialog.show();
            final String countryCode = tvCountryCode.getText().toString().trim();
            Call<CheckPhoneEnableRegisterBean> check = HttpApiClient
                    .checkPhoneNumberEnableRegister("check", countryCode + phoneNumber, null, null);
            check.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
                @Override
                public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                    if (response.getResults() == 1) {
                        // These values are stored before the code is sent so that
                        // StepEnterCodeFragment.setPhoneNum can read them. They stay stored even
                        // if the send fails.
                        RegisterBean.getInstance().setPhone_number(phoneNumber);
                        RegisterBean.getInstance().setCountry_code(countryCode);
                        Call<CheckPhoneEnableRegisterBean> send = HttpApiClient
                                .checkPhoneNumberEnableRegister("send", countryCode + phoneNumber, countryCode, null);
                        send.enqueue(new CustomCallBack<CheckPhoneEnableRegisterBean>() {
                            @Override
                            public void onSuccess(Call<CheckPhoneEnableRegisterBean> call, CheckPhoneEnableRegisterBean response) {
                                if (response.getResults() == 1) {
                                    // On success the dialog is closed before the host switches to
                                    // the code step.
                                    loadingDialog.cancel();
                                    callBack.onStepChange(0);
                                    ToastUtils.textToast(ViewUtils.getString(R.string.input_phone_code_has_sent),
                                            ToastUtils.TOAST_LEVEL_SUCCESS);
                                } else {
                                    showErrorPrompt(response.getErrmsg());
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
                                // Closes the dialog for the send request's error paths, which do
                                // not close it themselves.
                                loadingDialog.cancel();
                            }
                        });
                    } else {
                        // The check rejected the number, so the dialog closes, the server's
                        // message is shown and no code is requested.
                        loadingDialog.cancel();
                        showErrorPrompt(response.getErrmsg());
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // Prefers the message of the first errs entry when it has one, and falls back
                    // to the top-level errmsg. With neither, nothing is shown, but the dialog
                    // still closes.
                    if (errorBean.getErrs() != null && !errorBean.getErrs().isEmpty()
                            && !TextUtils.isEmpty(errorBean.getErrs().get(0).getErrmsg())) {
                        String error = errorBean.getErrs().get(0).getErrmsg();
                        showErrorPrompt(error);
                    } else if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                        showErrorPrompt(errorBean.getErrmsg());
                    }
                    loadingDialog.cancel();
                }

                @Override
                public void onFailure(Call<CheckPhoneEnableRegisterBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                    loadingDialog.cancel();
                }
            });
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
