/*
 * Second step of the libra registration form, which collects a headline and an about-me text. Both
 * values live in the shared RegisterBean. onResume copies them into the fields, and canContinue
 * checks the fields and writes them back. The host calls canContinue through OnStepListener before
 * moving on, and an empty field makes it show a prompt through RegisterActivityLibra. Pressing
 * Done on the about field closes the soft keyboard.
 */
package com.norrovel.dating.basic.sign.fragment.libra;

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
import com.norrovel.dating.basic.sign.activity.libra.RegisterActivityLibra;
import com.norrovel.dating.basic.sign.listener.OnStepListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class StepTwoFragmentLibra extends BaseFragment implements OnStepListener, TextView.OnEditorActionListener {
    /**
     * Assigned once in the constructor from RegisterBean.getInstance(). onResume reads from it and
     * canContinue writes into it.
     */
    RegisterBean registerBean;
    @BindViewById
    private EditText etHeadline,etAbout;


    public StepTwoFragmentLibra() {
        registerBean = RegisterBean.getInstance();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_libra_two,container,false);

        return  rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the about field gets this listener, so Done closes the keyboard only there. The
        // headline field keeps the default IME behaviour.
        etAbout.setOnEditorActionListener(this);
    }

    @Override
    protected void viewCreated(View view,Bundle savedInstanceState) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        switch (actionId) {

            // Returning true consumes Done. Any other action returns false, so the system's
            // default handling still runs.
            case EditorInfo.IME_ACTION_DONE:
                ScreenUtils.closeInputMethod(mActivity);
                flag = true;
                break;

            default:
                break;

        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this step shows what was saved before. A null
        // value in the bean leaves the field's current text as it is.
        if(registerBean!=null&&!"".equals(registerBean)){
            if(registerBean.getHeadline() != null){
                etHeadline.setText(registerBean.getHeadline());
            }
            if(registerBean.getAbout_me() != null){
                etAbout.setText(registerBean.getAbout_me());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void OnContinueClick(boolean canContinue) {

    }

    @Override
    public boolean canContinue() {
        boolean flag = false;
        // The headline is checked first. If it is empty, only the headline prompt is shown and the
        // about text is neither checked nor saved. For example, headline "Hi" with an empty about
        // saves the headline, shows the about prompt and returns false.
        if(!TextUtils.isEmpty(etHeadline.getText().toString())){
            registerBean.setHeadline(etHeadline.getText().toString());
            if(!TextUtils.isEmpty(etAbout.getText().toString())){
                registerBean.setAbout_me(etAbout.getText().toString());
                flag= true;
            }else {
                ((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_own_words)));
                flag = false;
            }

        }else {
            ((RegisterActivityLibra)mActivity).showErrorPrompt(ViewUtils.getString(R.string.tips_item_is_requested, ViewUtils.getString(R.string.label_my_headline)));
            flag = false;
        }

        return flag;
    }
}
