/*
 * Hosts the Libra login screen in a full-screen window and shows a single login fragment
 * configured from the launching intent. getExtraData fills loginType, openFrom and username, and
 * initUI then passes them to LoginFragmentLibra.newInstance, so the base class must call
 * getExtraData before initUI. The toolbar home button and the system back key both go through
 * back, which opens the splash page instead of just closing this screen.
 */
package com.norrovel.dating.basic.sign.activity.libra;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.libra.LoginFragmentLibra;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityLibra extends BaseActivity {

    protected String loginType = "login_type_normal";
    protected String openFrom  = "";
    protected String username;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    @Override public void getExtraData() {
        loginType = getIntent().getStringExtra("login_type");
        // A missing or empty extra falls back to the normal mode, so the fragment always gets a
        // non-empty login type; openFrom and username stay null when their extras are absent.
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override protected void initUI() {

        BaseFragment loginFragment = LoginFragmentLibra.newInstance(loginType, username, openFrom);

        FragmentManager frg = getSupportFragmentManager();
        FragmentTransaction trx = frg.beginTransaction();
        trx.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            back();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override protected void onResume() {
        super.onResume();
    }


    /**
     * Opens the splash page first, then hides the keyboard and finishes, so leaving login always
     * lands on splash.
     */
    private void back() {
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override public void onBackPressed() {
        back();
    }
}
