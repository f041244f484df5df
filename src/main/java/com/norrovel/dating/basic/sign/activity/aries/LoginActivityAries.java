/*
 * Hosts one login fragment built from three intent extras, keeps the status bar colored and the
 * toolbar hidden, and sends Back to the Splash page. getExtraData fills the fields that initUI
 * passes to LoginFragmentAries.newInstance, so they must be set before initUI for the fragment to
 * receive them.
 */
package com.norrovel.dating.basic.sign.activity.aries;

import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.aries.LoginFragmentAries;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.githang.statusbar.StatusBarCompat;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityAries extends ToolbarActivity {

    /**
     * Default login type, restored in getExtraData whenever the extra is missing.
     */
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        loginType = getIntent().getStringExtra("login_type");
        // A missing or empty "login_type" extra falls back to the normal type, so the fragment
        // never gets null for it; openFrom and username are stored as given and may be null.
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");

        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        setStatusBarColor();
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initUI() {
        LoginFragmentAries loginFragment = LoginFragmentAries.newInstance(loginType, username, openFrom);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the replace run even after state was saved, at the cost of
        // the transaction being lost if the activity is later restored.
        fragmentTransaction.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only in initTopBar.
        setStatusBarColor();
    }

    private void setStatusBarColor() {
        // From API 23 (M) the bar is white, older versions use status_bar_bg; the final true asks
        // for dark (light-mode) status bar icons.
        StatusBarCompat.setStatusBarColor(this,
                ViewUtils.getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.status_bar_bg), true);
    }

    @Override
    public void onBackPressed() {
        // Back opens Splash and finishes this activity instead of returning to whatever launched
        // it.
        openPage("Splash");
        finish();
    }
}
