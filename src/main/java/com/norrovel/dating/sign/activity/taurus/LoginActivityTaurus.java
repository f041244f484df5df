/*
 * Removes everything from the login top bar (titles, navigation icon and divider) and picks a
 * status bar colour based on the platform version.
 */
package com.norrovel.dating.sign.activity.taurus;

import android.os.Build;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.activity.LoginActivity;
import com.githang.statusbar.StatusBarCompat;

public class LoginActivityTaurus extends LoginActivity {
    @Override
    protected void initTopBar() {
        setCenterTitle("");
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
        this.showDivider(false);
    }

    @Override
    public void setStatusBar() {
        // White is used from API 23 (M) and black below it, passed with the light-style flag set
        // to true.
        StatusBarCompat.setStatusBarColor(this, ViewUtils.getColor(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? R.color.white : R.color.black), true);
    }
}
