/*
 * Shows a full-screen login screen without a toolbar, drawing its content behind a transparent
 * status bar. It reads the login type, username and source from intent extras, with the type
 * defaulting to normal, and passes them to the login fragment placed in lnlLoginView. The toolbar
 * home button and the back key both lead to the Splash page, close the keyboard and finish.
 */
package com.norrovel.dating.basic.sign.activity.leo;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.leo.LoginFragmentLeo;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityLeo extends BaseActivity {
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        loginType = getIntent().getStringExtra("login_type");
        // The missing-or-empty check stops a null login type from reaching the fragment; openFrom
        // and username get no such fallback.
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initUI() {
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the layout extend under the status bar,
            // which becomes transparent on the next line.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        BaseFragment loginFragment = LoginFragmentLeo.newInstance(loginType, username, openFrom);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trt = fm.beginTransaction();
        // Replaces any fragment already in the container and allows the commit even after state
        // has been saved.
        trt.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void back() {
        // Opens Splash first, then hides the keyboard and finishes, so the user does not return to
        // the previous screen.
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
