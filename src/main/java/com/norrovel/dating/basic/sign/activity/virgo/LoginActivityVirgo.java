/*
 * Reads the login options from the launching intent and shows one login fragment, built from those
 * values, in the `lnlLoginView` container. The fragment receives the intent values only if
 * `getExtraData` has run before `initUI`; otherwise it gets the field defaults. The toolbar back
 * text, the home menu item and the system back key all leave through `back`, so every exit behaves
 * the same way.
 */
package com.norrovel.dating.basic.sign.activity.virgo;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.sign.fragment.virgo.LoginFragmentVirgo;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

@BindLayoutById(layoutId = "activity_login")
public class LoginActivityVirgo extends ToolbarActivity {
    protected String loginType = "login_type_normal";
    protected String openFrom = "";
    protected String username;

    @Override
    public void getExtraData() {
        // An absent or empty `login_type` extra falls back to `login_type_normal`, so the fragment
        // always gets a non-empty type. `openFrom` and `username` are stored exactly as read, so
        // either may be null even though `openFrom` starts as "".
        loginType = getIntent().getStringExtra("login_type");
        if (TextUtils.isEmpty(loginType)) {
            loginType = "login_type_normal";
        }
        openFrom = getIntent().getStringExtra("extra_open_from");
        username = getIntent().getStringExtra("loginUsername");
    }

    @Override
    protected void initTopBar() {
        setLeftTextAsHome(R.string.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    protected void initUI() {
        // Lets the content lay out behind the system bars while keeping the insets stable.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        BaseFragment loginFragment = LoginFragmentVirgo.newInstance(loginType, username, openFrom);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // `replace` keeps at most one login fragment in the container. `commitAllowingStateLoss`
        // lets the commit go through even after state has been saved, at the risk of the change
        // being lost if the activity is restored.
        fragmentTransaction.replace(R.id.lnlLoginView, loginFragment).commitAllowingStateLoss();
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

    /**
     * The order is: open the "Splash" page, hide the keyboard, then finish this activity. Back
     * therefore never just pops to whatever screen lay underneath.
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
