/*
 * Shows the sign-in screen. It reads the login type, a prefilled username and the opening source
 * from the launching Intent, then hosts a LoginFragmentScorpio built from them. Both the toolbar
 * home button and the system back key go through back(), which leaves for the Splash page.
 */
package com.norrovel.dating.basic.sign.activity.scorpio;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.scorpio.LoginFragmentScorpio;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityScorpio extends ToolbarActivity {

    protected String loginType = "login_type_normal";
    protected String username;
    protected String openFrom = "";

    @Override
    public void getExtraData() {
        // getStringExtra returns null when the extra is missing, so the empty check below falls
        // back to the normal login type. openFrom and username get no such fallback and can become
        // null, even though openFrom starts as "".
        loginType = getIntent().getStringExtra("login_type");

        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.label_welcome);
    }

    @Override
    protected void initUI() {
        // Uses the fields filled by getExtraData, so that method must run first or the fragment
        // receives only the initial defaults.
        BaseFragment loginFragment = LoginFragmentScorpio.newInstance(loginType, username, openFrom);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // commitAllowingStateLoss lets the swap happen even after the activity's state is saved,
        // but the change can be lost if the activity is later restored from that state.
        transaction.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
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
     * Opens Splash, hides the keyboard and finishes, instead of simply popping back to the
     * previous screen.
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
