/*
 * Runs a password step of registration on top of StepPasswordFragment, with its own layout and a
 * highlight colour for the agreement text. Pressing DONE on the password keyboard closes the input
 * method and clicks the host activity's continue button, so the keyboard submits the step the same
 * way as the button.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.activity.leo.RegisterActivityLeo;
import com.norrovel.dating.basic.sign.fragment.taurus.StepPasswordFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

public class StepFifthFragment extends StepPasswordFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false; the fragment's view is added to the container by the
        // fragment framework.
        return inflater.inflate(R.layout.fragment_register_leo_fifth,container,false);
    }

    @Override
    protected void initUI() {
        super.initUI();

        initAgreement(tvAgreement, ViewUtils.getColor(R.color.color_register_highlight));

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        ScreenUtils.closeInputMethod(mActivity);
                        // The host must be RegisterActivityLeo; the cast throws ClassCastException
                        // for any other activity.
                        RegisterActivityLeo activityLeo = (RegisterActivityLeo)mActivity;
                        activityLeo.btnContinue.performClick();
                        return true;
                }
                // Actions other than DONE return false so the default editor handling still runs.
                return false;
            }
        });
    }
}
