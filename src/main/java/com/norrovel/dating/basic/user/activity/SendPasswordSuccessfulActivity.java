/*
 * A confirmation screen with a back arrow tinted to the activity color and a centered title. Its
 * only action, OK, finishes it.
 */
package com.norrovel.dating.basic.user.activity;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Tells the user that the password reset mail was sent; OK goes back.
 */
@BindLayoutById(layoutId = "activity_send_password_successful")
public class SendPasswordSuccessfulActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN replaces the icon's colors with the tint and keeps its shape, which is its alpha.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        setCenterTitle(R.string.label_forgot_password_title);
    }

    @Override
    protected void initUI() {
    }

    @OnClickEvent(ids = {"btnOk"})
    public void onOkClick(View v) {
        finish();
    }
}
