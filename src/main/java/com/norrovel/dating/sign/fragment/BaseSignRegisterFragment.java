/*
 * Provides the shared screen logic for one step of a sign-up flow. It inflates a common layout,
 * binds its views, and routes clicks through onClickEvent to hook methods that each step subclass
 * may override. viewCreated loads the shared RegisterBean and a progress dialog, then calls the
 * subclass's initUI to fill in the step. A step stores the user's answer in that bean, then calls
 * callBack.OnContinueClick on the host activity to advance. showError hides the tip line and
 * disables the next button, and showTip hides the error line.
 */
package com.norrovel.dating.sign.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.widget.EmailAutoCompleteTextView;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.listener.OnStepListener;
import com.norrovel.dating.sign.listener.SignModeListener;
import com.norrovel.dating.sign.model.RegisterBean;

import java.util.HashMap;

/**
 * Subclasses must supply initUI and bt_nextClick. The other click hooks default to doing nothing,
 * focusing the input, or finishing the activity.
 */
public abstract class BaseSignRegisterFragment extends BaseFragment implements SignModeListener {

    protected static final String TAG = "BaseRegisterFragmentGemini";

    /**
     * The annotated view fields are filled by the BindViewById injection. Several methods
     * null-check them before use, but others such as showTip and setCanNotEdit use them directly.
     */
    @BindViewById
    protected LinearLayout ll_action;
    @BindViewById
    protected Button bt_next;
    @BindViewById
    protected LinearLayout cl_input;
    @BindViewById
    protected EmailAutoCompleteTextView et_input;
    @BindViewById
    protected RelativeLayout clear_rl;
    @BindViewById
    protected ImageView iv_clear;
    @BindViewById
    protected ImageView iv_right;
    @BindViewById
    protected ImageView iv_income_down;
    @BindViewById
    protected ImageView iv_location;
    @BindViewById
    protected ImageView iv_see;
    @BindViewById
    protected TextView tvContent;
    @BindViewById
    protected TextView tv_tip;
    @BindViewById
    protected TextView tv_title;
    @BindViewById
    protected TextView tv_other;
    @BindViewById
    protected TextView tv_error;

    /**
     * viewCreated assigns this from RegisterBean.getInstance(), so each step writes its answer
     * into the object that instance returns.
     */
    protected RegisterBean mRegisterBean;
    /**
     * The host activity that advances the flow, set in onAttach.
     */
    protected OnStepListener callBack;
    protected CustomProgressDialog progressDialog;

    /**
     * Set by the host through setFaceBookLogin. When true, the tv_other link is relabelled for
     * email registration and tv_other_click skips the result code and the analytics event.
     */
    protected boolean isFaceBookLogin = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from getRegisterLayoutId so a subclass can swap it. attachToRoot is
        // false because the fragment's view is attached by the framework.
        return inflater.inflate(getRegisterLayoutId(), container, false);
    }

    @Override
    public void setFaceBookLogin(boolean isFaceBookLogin) {
        this.isFaceBookLogin = isFaceBookLogin;

        // tv_other can still be null if this is called before the view is bound. onHiddenChanged
        // and onResume repeat the relabel once the view exists and the step is visible.
        if (this.isFaceBookLogin && tv_other != null) {
            tv_other.setText("Register with your email");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && isFaceBookLogin && tv_other != null) {
            tv_other.setText("Register with your email");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isHidden() && isFaceBookLogin && tv_other != null) {
            tv_other.setText("Register with your email");
        }
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        mRegisterBean = RegisterBean.getInstance();
        progressDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);

        // Autocomplete is switched off before initUI runs, so subclasses start from a plain input.
        if (et_input != null) {
            et_input.setCanAutoComplete(false);
        }

        initUI();

        if (et_input != null) {
            // Go, Next and Done on the keyboard act like a tap on the next button, so they also
            // pass the fast-click check in onClickEvent. Other actions return false and keep their
            // default handling.
            et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_GO:
                        case EditorInfo.IME_ACTION_NEXT:
                        case EditorInfo.IME_ACTION_DONE:
                            bt_next.callOnClick();
                            handle = true;
                            break;
                    }
                    return handle;
                }
            });
        }
    }

    protected abstract void initUI();

    /**
     * When disabled, the next button is dimmed to half opacity and stops taking clicks. Enabling
     * also hides the error line and shows the tip line; disabling leaves both lines as they are.
     */
    protected void setCanContinue(boolean isCan) {
        if (bt_next != null) {
            bt_next.setAlpha(isCan ? 1 : 0.5f);
            bt_next.setClickable(isCan);
        }

        if (isCan) {
            if (tv_error != null) {
                tv_error.setVisibility(View.GONE);
            }
            if (tv_tip != null) {
                tv_tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击下一步
     */
    protected abstract void bt_nextClick();

    /**
     * One router for all the listed view ids. A click that ViewUtils.isFastClick reports as too
     * soon after the last one is dropped.
     */
    @OnClickEvent(ids = {"cl_input", "iv_clear", "clear_rl", "iv_see", "tv_other", "bt_next", "et_input", "tvContent"})
    public void onClickEvent(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.cl_input) {
            cl_inputClick();
        } else if (id == R.id.iv_clear || id == R.id.clear_rl) {
            // Clearing the text disables the next button and re-shows the current tip text, which
            // also hides any error.
            et_input.getText().clear();
            setCanContinue(false);
            showTip(tv_tip.getText().toString());
        } else if (id == R.id.iv_see) {
            // The eye icon's selected state tracks visibility: selected shows the text plainly,
            // unselected masks it as a password.
            iv_see.setSelected(!iv_see.isSelected());
            if (iv_see.isSelected()) {
                et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // After switching the transformation, the cursor is placed at the end of the text.
            // This is skipped when the field is empty.
            String str = et_input.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                et_input.setSelection(str.length());
            }
        } else if (id == R.id.tv_other) {
            tv_other_click();
        } else if (id == R.id.bt_next) {

            // Clears any error and hides the keyboard before the subclass handles the step.
            tv_error.setVisibility(View.GONE);
            tv_tip.setVisibility(View.VISIBLE);
            ScreenUtils.hideSoftKeyboardIfShow(getActivity());

            bt_nextClick();
        } else if (id == R.id.et_input) {
            et_inputClick();
        } else if (id == R.id.tvContent) {
            tvContentClick();
        }
    }

    protected void tvContentClick() {

    }

    /**
     * Unless the login is through Facebook, this sets result code 20010 on the activity and logs
     * the Facebook_login event. In both cases the activity finishes.
     */
    protected void tv_other_click() {
        if (!isFaceBookLogin) {
            getActivity().setResult(20010);
            HashMap<String, String> eventParamMap = new HashMap<>();
            eventParamMap.put("Key_Facebook_login", "facebook_email_click");
            AnalyticsHelper.logEvent("Facebook_login", eventParamMap);
        }
        getActivity().finish();
    }

    protected void et_inputClick() {

    }

    /**
     * Puts the message in the error line in place of the tip. The next button stays disabled until
     * setCanContinue(true) is called.
     */
    public void showError(String str) {
        if (tv_error != null) {
            tv_error.setText(str);
            tv_error.setVisibility(View.VISIBLE);
        }
        if (tv_tip != null) {
            tv_tip.setVisibility(View.GONE);
        }

        setCanContinue(false);
    }

    public void showError(int resId) {
        showError(ViewUtils.getString(resId));
    }

    protected void showTip(int resId) {
        showTip(ViewUtils.getString(resId));
    }

    /**
     * Unlike showError, this has no null checks, so the layout must contain both tv_tip and
     * tv_error.
     */
    protected void showTip(String str) {
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setText(str);
        tv_error.setVisibility(View.GONE);
    }

    /**
     * Default handling focuses the text field and opens the keyboard. Steps with display-only
     * input override this.
     */
    protected void cl_inputClick() {
        et_input.requestFocus();
        ScreenUtils.showSoftKeyboard(mContext);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnStepListener only logs the cast failure, leaving
        // callBack null.
        try {
            callBack = (OnStepListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the text field display-only: it no longer takes focus or typed input, and the
     * surrounding cl_input container becomes focusable instead.
     */
    public void setCanNotEdit() {
        et_input.setFocusable(false);
        et_input.setFocusableInTouchMode(false);
        et_input.setInputType(InputType.TYPE_NULL);
        cl_input.setFocusable(true);
        cl_input.setFocusableInTouchMode(true);
    }

    /**
     * Empty hooks for subclasses. The base class takes no action on keyboard changes or back
     * presses.
     */
    public void onSoftKeyboardChange(boolean isShowKeyboard) {

    }

    public void backPress() {

    }

    /**
     * A replacement layout must still contain the views that the base class uses without null
     * checks.
     */
    protected int getRegisterLayoutId() {
        return R.layout.fragment_sign_register_base;
    }

    protected void showRequestFail() {
        ToastUtils.textToast(R.string.request_failed);
    }

}
