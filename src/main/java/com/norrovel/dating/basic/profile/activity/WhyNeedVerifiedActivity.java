/*
 * A static explanation screen whose content comes from its bound layout alone; the only runtime
 * work is setting the toolbar title, and initUI stays empty.
 */
package com.norrovel.dating.basic.profile.activity;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * Explains why a verified profile matters, opened from the verification screens.
 */
@BindLayoutById(layoutId = "activity_why_need_verified")
public class WhyNeedVerifiedActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.why_need_verified_title);
    }

    @Override
    protected void initUI() {
    }
}
