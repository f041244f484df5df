/*
 * A static page: the layout bound by the annotation supplies all content, initTopBar only sets the
 * title, and initUI has nothing to prepare.
 */
package com.norrovel.dating.basic.profile.activity;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

/**
 * The profile questions and answers page, opened from the Cancer profile.
 */
@BindLayoutById(layoutId = "activity_faq")
public class FAQActivity extends ToolbarActivity {

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_faq);
    }

    @Override
    protected void initUI() {
    }
}
