/*
 * Variant of the profile setup screen that shows the toolbar with the app name centred and
 * consumes the toolbar home button without leaving the page.
 */
package com.norrovel.dating.basic.main.activity.libra;

import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;

/**
 *
 * 适配libra的设置信息页面.
 *
 */

public class InitUserProfileActivityLibra extends InitUserProfileActivity{

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so a home press is reported as handled without calling the parent; every
        // other item returns the parent's result.
        boolean isSuper = true;
        if (item.getItemId() == android.R.id.home){
            // home is consumed without navigating back
        }else {
            isSuper = super.onOptionsItemSelected(item);
        }
        return isSuper;
    }

    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.VISIBLE);
        setCenterTitle(R.string.mason_app_name);
    }
}
