/*
 * Variant of the initial profile setup screen: it removes the toolbar's back arrow, shows the
 * toolbar with an add-photo title, and swallows home presses.
 */
package com.norrovel.dating.basic.main.activity.aries;

import android.view.MenuItem;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;

public class InitUserProfileActivityAries extends InitUserProfileActivity {



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home press as handled, so it never reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
           return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setVisibility(View.VISIBLE);
        setCenterTitle(R.string.btn_add_photo);
    }
}
