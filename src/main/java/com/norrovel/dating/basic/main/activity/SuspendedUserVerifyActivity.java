/*
 * Runs a two-step phone verification by swapping a phone-number fragment and a code-entry fragment
 * into mContentView. Page ids go through the inherited addToBackStack and popFormBackStack.
 * Toolbar home, system back and goBackLastStep all return to the previous page, or finish the
 * activity when popFormBackStack reports -1. Fragments report progress through onStepChange: step
 * 0 opens code entry, and step 1 connects with Facebook. When no valid access token exists, step 1
 * first launches FbOauthActivity, and onActivityResult finishes the connection when it returns OK.
 */
package com.norrovel.dating.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.utils.FacebookConnectUtils;
import com.norrovel.dating.basic.model.RegisterBean;
import com.norrovel.dating.basic.sign.fragment.StepEnterCodeFragment;
import com.norrovel.dating.basic.sign.fragment.StepEnterPhoneNumFragment;
import com.norrovel.dating.basic.sign.listener.OnStepChangeListener;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.facebook.AccessToken;

@BindLayoutById(layoutId = "activity_suspended_user_verify")
public class SuspendedUserVerifyActivity extends ToolbarActivity implements PageConfig,
            View.OnTouchListener, OnStepChangeListener {
    /**
     * Starts on 768, the phone number page, and afterwards holds whatever back() last popped.
     */
    private int  targetPage = 768;
    private BaseFragment currPage;
    private StepEnterPhoneNumFragment phoneNumFragment;
    private StepEnterCodeFragment enterCodeFragment;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.closeKeyBoard();
            back();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initUI() {
        loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        // The first page is shown without animation, so isBack has no effect here.
        switchPage(this.targetPage, false,true);
    }

    private void switchPage(int page, boolean needAnim,boolean isBack) {
        // Each call records the page, including the calls made from back(), so the stack sees
        // every page shown.
        addToBackStack(page);
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides the soft keyboard through the focused view's window token before the fragment is
        // replaced.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }

        // 768: phone number page, 769: enter code page
        if (page == 768) {
            // A new fragment is built on each switch, so text entered on an earlier visit is not
            // kept.
            this.phoneNumFragment =  new StepEnterPhoneNumFragment();
            this.currPage = phoneNumFragment;
        }else if (page == 769) {
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_FROM", "verify_suspended_user");
            this.enterCodeFragment = StepEnterCodeFragment.newInstance(bundle);
            // Prepares the phone number on the new fragment before it is committed.
            enterCodeFragment.setPhoneNum();
            this.currPage = enterCodeFragment;
        }

        // forward() passes needAnim as false, so only switches made from back() animate, and they
        // slide in from the right.
        if (needAnim) {
            if (!isBack){
                ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            }else {
                ft.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state. If the activity is later restored, that switch can be lost.
        ft.replace(R.id.mContentView, this.currPage).commitAllowingStateLoss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming every touch given to this listener.
        return true;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back(){
        // -1 from popFormBackStack means there is no earlier page, so the activity closes.
        this.targetPage = popFormBackStack();
        if (-1 == this.targetPage) {
            finish();
        } else {
            switchPage(this.targetPage, true,true);
        }
    }

    private void forward() {
        switchPage(769, false,true);
    }



    @Override
    public void onStepChange(int step) {
        switch (step) {
            case 0:
                forward();
                break;
            case 1:
                // With no token or an expired token, the stored RegisterBean is cleared and
                // FbOauthActivity is started with request code 1. With a valid token, the
                // connection starts directly.
                if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
                    AnalyticsHelper.logEvent("Button_Sign Up With FaceBook_Launch");
                    //重新注册
                    RegisterBean rb = RegisterBean.getInstance();
                    if (rb != null) rb.clear();

                    Bundle bundle = new Bundle();
                    bundle.getInt("ImageSelectorCallFrom", -1);
                    startActivityForResult(new Intent(mContext, FbOauthActivity.class).putExtras(bundle), 1);
                } else {
                    FacebookConnectUtils.connectWithFacebook(mActivity,loadingDialog);
                }
                break;
        }
    }

    @Override
    public void goBackLastStep() {
        back();
    }

    @Override
    public void callPreviousViewClick(View v) {

    }

    @Override
    public void callNextViewClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 connects on RESULT_OK and shows an error dialog on RESULT_CANCELED; its
        // OK button adds nothing beyond the dialog's own handling. Any other request code connects
        // only on RESULT_OK.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    FacebookConnectUtils.connectWithFacebook(mActivity,loadingDialog);
                } else if (resultCode == RESULT_CANCELED) {
                    new CustomAlertDialog(mContext).builder().setTitle(R.string.mason_app_name).setMsg(R
                            .string.tips_network_error_with_facebook).setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    FacebookConnectUtils.connectWithFacebook(mActivity,loadingDialog);
                }
                break;
        }
    }
}
