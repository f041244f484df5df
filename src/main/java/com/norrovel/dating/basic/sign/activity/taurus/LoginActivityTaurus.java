/*
 * Shows the sign-in screen with a tinted back icon in the toolbar. It reads the login type, a
 * prefilled username and the opening source from the launching Intent, then hosts a
 * LoginFragmentTaurus created with them. Both the toolbar home button and the system back key go
 * through back(), which opens Splash and closes this activity.
 */
package com.norrovel.dating.basic.sign.activity.taurus;

import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.taurus.LoginFragmentTaurus;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityTaurus extends ToolbarActivity {

    protected String loginType = "login_type_normal";
    protected String username;
    protected String openFrom = "";

    @Override
    public void getExtraData() {
        // getStringExtra returns null for a missing extra, so the empty check below restores the
        // normal login type. openFrom and username keep whatever comes back, including null.
        loginType = getIntent().getStringExtra("login_type");

        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // Tints the icon set on the line above. Toolbar.getNavigationIcon returns null when no
        // icon has been set, so these two lines must stay in this order.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    protected void initUI() {
        // Depends on getExtraData having already filled the three fields; otherwise the fragment
        // gets the initial defaults.
        LoginFragmentTaurus loginFragment = LoginFragmentTaurus.newInstance(loginType, username, openFrom);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // commitAllowingStateLoss still commits after state has been saved, but the swap may then
        // be lost when the activity is restored.
        transaction.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean dealed = false;
        if (item.getItemId() == android.R.id.home) {//返回
            back();
            dealed = true;
        }

        if (!dealed) {
            dealed = super.onOptionsItemSelected(item);
        }

        return dealed;
    }

    /**
     * Replaces the usual back-stack return: it opens Splash, hides the keyboard and finishes.
     */
    private void back() {
        openPage("Splash");
        closeKeyBoard();
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
