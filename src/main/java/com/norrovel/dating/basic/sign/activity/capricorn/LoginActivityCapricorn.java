/*
 * Shows the login screen under a styled toolbar and hosts a login fragment inside it. Intent
 * extras for the login type, username and source are read into fields and passed to the fragment
 * when it is created. The fragment is placed into the lnlLoginView container. Both the toolbar's
 * home button and the hardware back key open the Splash page, hide the keyboard and finish this
 * activity.
 */
package com.norrovel.dating.basic.sign.activity.capricorn;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.cancer.LoginFragmentCancer;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityCapricorn extends ToolbarActivity {
    /**
     * Default login type, which getExtraData overwrites; it falls back to this same value when the
     * extra is missing.
     */
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        loginType = getIntent().getStringExtra("login_type");
        // getStringExtra returns null for an absent extra, and TextUtils.isEmpty treats null and
        // "" alike, so the fragment never receives a null or empty login type.
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        // No fallback is applied here, so openFrom and username are null when their extras are
        // absent and are passed on as they are.
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps the icon's shape but paints all of its visible pixels in the given color.
        mToolbar.getNavigationIcon().setColorFilter(
                ViewUtils.getColor(R.color.white_light),
                PorterDuff.Mode.SRC_IN
        );
        mToolbar.setBackground(ViewUtils.getDrawable(R.drawable.theme_bg_gradient));
        setCenterTitleColor(R.color.white);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    protected void initUI() {
        BaseFragment loginFragment = LoginFragmentCancer.newInstance(loginType, username, openFrom);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trt = fm.beginTransaction();
        // replace removes any fragment already in the container, and commitAllowingStateLoss lets
        // the commit go through even after the activity state has been saved.
        trt.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Back leaves through the Splash page rather than popping to whatever screen came before.
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
