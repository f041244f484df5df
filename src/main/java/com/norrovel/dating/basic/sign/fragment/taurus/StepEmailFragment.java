/*
 * Collects the registration email. It strips spaces as the user types and validates the address
 * before storing it in RegisterBean. The host activity must implement both OnStepListener and
 * OnSubmitErrorListener. Errors from a failed submission arrive through onError and are drawn on
 * the next onResume. Editing the text to something other than the stored email clears that error.
 */
package com.norrovel.dating.basic.sign.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.basic.sign.listener.OnSubmitErrorListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepEmailFragment extends BaseFragment implements OnStepListener, TextView.OnEditorActionListener {

    @BindViewById
    private EditText etEmail;
    @BindViewById
    private View vDivide;
    @BindViewById
    private TextView tvPrompt;
    /**
     * Holds a submit error supplied by onError; it is shown in checkError and emptied as soon as
     * the typed text differs from the stored email.
     */
    private String errorStr;

    private OnStepListener mListener;
    private OnSubmitErrorListener onSubmitErrorListener;

    public StepEmailFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // If the host lacks either interface, the exception is only printed. mListener may then be
        // set while onSubmitErrorListener stays null, which the text watcher dereferences.
        try {
            mListener = (OnStepListener) activity;
            onSubmitErrorListener = (OnSubmitErrorListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_email, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = s.toString();
                //禁止输入空格
                String temp = StringUtils.StringFilterNameSpace(result);
                // Setting the filtered text fires this watcher again with the space-free value, so
                // the error-clearing check below also runs for that value.
                if (!result.equals(temp)) {
                    etEmail.setText(temp);
                }
                if (!TextUtils.isEmpty(result)) {
                    // Typing the same email that was already submitted keeps the error visible;
                    // any other non-empty text resets the divider colour and hides the prompt.
                    if (!result.equals(RegisterBean.getInstance().getEmail())) {
                        errorStr = "";
                        onSubmitErrorListener.clearEmailError();
                        vDivide.setBackgroundResource(R.color.color_mustache_dialog_divide);
                        tvPrompt.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etEmail.setOnEditorActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws an error only when one is pending, so onError must be called before the fragment
        // resumes for the message to appear.
        checkError();
    }

    private void checkError() {
        if (!TextUtils.isEmpty(errorStr)) {
            vDivide.setBackgroundResource(R.color.color_register_prompt);
            tvPrompt.setVisibility(View.VISIBLE);
            tvPrompt.setText(errorStr);
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mListener = null;
        super.onDestroy();
    }

    @Override
    public void OnContinueClick(boolean isRight) {
    }

    @Override
    public boolean canContinue() {
        // The bean is updated only when validation passes, so it never holds an address that
        // failed checkEmail.
        final String email = etEmail.getText().toString();
        String errorString = checkEmail(email);
        if (!TextUtils.isEmpty(errorString)) {
            showErrorPrompt(errorString);
        } else {
            RegisterBean.getInstance().setEmail(email);
        }
        return TextUtils.isEmpty(errorString);
    }

    protected String checkEmail(String email) {
        String errorString = "";
        if (TextUtils.isEmpty(email)) {
            errorString = ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email_address));
        }
        // This check runs even for empty input and is assigned last, so when both checks fail the
        // format message is the one returned.
        if (!StringUtils.emailFormat(email)) {
            errorString = ViewUtils.getString(R.string.tips_email_format_invalid);
        }
        return errorString;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean go = false;
        // Only the Done action is consumed. It hides the keyboard and asks the host to continue,
        // passing whether the field has any text; other actions return false and keep default
        // handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                if (mListener != null) {
                    mListener.OnContinueClick(!TextUtils.isEmpty(etEmail.getText()));
                }
                go = true;
                break;
        }
        return go;
    }

    /**
     * Only stores the message; nothing is drawn until checkError runs in onResume.
     */
    public void onError(String errorStr) {
        this.errorStr = errorStr;
    }
}
