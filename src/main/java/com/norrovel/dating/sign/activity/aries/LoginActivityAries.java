/*
 * Sets up the login screen's top bar: it blanks the toolbar's own title in favour of a centred
 * title, hides the divider and adds a tinted back arrow that triggers the normal back handling.
 */
package com.norrovel.dating.sign.activity.aries;

import android.graphics.PorterDuff;
import android.view.View;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.activity.LoginActivity;

public class LoginActivityAries extends LoginActivity {
    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.reactive_dialog_title);
        showDivider(false);

        mToolbar.setNavigationIcon(R.drawable.back_button_white);
        // SRC_IN keeps the icon's shape but paints all of it in the navigation colour.
        mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
