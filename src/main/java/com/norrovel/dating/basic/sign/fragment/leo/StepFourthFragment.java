/*
 * Collects the email for a registration step: the field is refilled from the shared RegisterBean
 * on resume, and canContinue copies it back only when it is non-empty. Pressing the keyboard's
 * Next action closes the keyboard and clicks the hosting RegisterActivityLeo's continue button, so
 * it takes the same path as a tap.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.activity.leo.RegisterActivityLeo;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepFourthFragment extends BaseFragment implements OnStepListener {
    @BindViewById
    private EditText et_email;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_fourth, container,
                false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        et_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_NEXT is consumed, returning true; any other action returns false
                // so the editor's default handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        ScreenUtils.closeInputMethod(mActivity);
                        // The click is skipped while the activity is finishing, when the host is
                        // another activity type, or when its btnContinue is null.
                        if (!mActivity.isFinishing() && mActivity instanceof RegisterActivityLeo) {
                            RegisterActivityLeo registerActivityLeo = (RegisterActivityLeo) mActivity;
                            if (registerActivityLeo.btnContinue != null) {
                                registerActivityLeo.btnContinue.performClick();
                            }
                        }
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        // An empty stored email leaves the field's current text untouched instead of blanking it.
        if (!TextUtils.isEmpty(registerBean.getEmail())) {
            et_email.setText(registerBean.getEmail());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean canContinue() {
        // Only emptiness is checked here; any non-empty text, including spaces, is accepted and
        // stored in the bean.
        if (TextUtils.isEmpty(et_email.getText().toString())) {
            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_email)));
        } else {
            RegisterBean.getInstance().setEmail(et_email.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void OnContinueClick(boolean isEnable) {

    }
}
