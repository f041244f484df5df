/*
 * Third registration step, collecting a username into the shared RegisterBean singleton. The field
 * rejects punctuation and space insertions and is capped at userNameMaxLen. onResume refills it
 * from the bean, and canContinue writes the text back once it is non-empty. The keyboard's Next
 * action clicks the host activity's continue button, so it follows the same path as a tap.
 */
package com.norrovel.dating.basic.sign.fragment.leo;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StepThirdFragment extends BaseFragment implements OnStepListener {
    @BindViewById
    private EditText et_username;

    protected int userNameMaxLen = ViewUtils.getInteger(R.integer.register_user_name_limit);
    /**
     * InputFilter contract: returning null keeps the inserted text as typed, and returning ""
     * drops the whole insertion.
     */
    protected InputFilter userNameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (TextUtils.isEmpty(source)) {
                return "";
            }
            // A character class of ASCII and full-width punctuation; one match anywhere rejects
            // the entire inserted chunk.
            String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            Pattern pattern = Pattern.compile(speChat);
            Matcher matcher = pattern.matcher(source.toString());
            // When the edit ends at or beyond the limit, the punctuation check is skipped and the
            // source is only cut to userNameMaxLen characters; the LengthFilter that runs after
            // this one still caps the total field length.
            if (dend >= userNameMaxLen) {
                if (source.length() >= userNameMaxLen) {
                    return source.toString().substring(0, userNameMaxLen);
                } else {
                    return source.toString().substring(0, source.length());
                }
            }
            // Example: pasting "ab!c" finds '!' and inserts nothing, not "abc". A single ASCII or
            // ideographic space is rejected the same way.
            if (matcher.find() || " ".equals(source) || "　".equals(source)) {
                return "";
            } else {
                return null;
            }
        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_leo_third, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        // Assumes the host is a RegisterActivityLeo; any other host fails the
                        // cast. The keyboard is closed before the continue click is simulated.
                        if (mActivity != null && ((RegisterActivityLeo) mActivity).btnContinue != null) {
                            ScreenUtils.closeInputMethod(mActivity);
                            ((RegisterActivityLeo) mActivity).btnContinue.performClick();
                            handle = true;
                        }
                        break;
                }
                return handle;
            }
        });
        // The custom filter runs first, then LengthFilter trims whatever it lets through.
        et_username.setFilters(new InputFilter[]{userNameFilter, new InputFilter.LengthFilter(userNameMaxLen)});
    }

    @Override
    public void onResume() {
        super.onResume();
        RegisterBean registerBean = RegisterBean.getInstance();
        // Only a non-empty stored name replaces the field, so an empty bean leaves the current
        // text alone.
        if (!TextUtils.isEmpty(registerBean.getUsername())) {
            et_username.setText(registerBean.getUsername());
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
        // Emptiness is the only check here; the input filter has already limited what characters
        // can be present.
        if (TextUtils.isEmpty(et_username.getText().toString())) {

            showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_username)));
            return false;
        } else {
            // Stored in the singleton so later registration steps can read the chosen name.
            RegisterBean.getInstance().setUsername(et_username.getText().toString());
            return true;
        }
    }

    @Override
    public void OnContinueClick(boolean canContinue) {

    }
}
