/*
 * Adds show, hide and title setters to the Taurus verification section; each setter looks its
 * child up by id on every call rather than keeping a reference.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.VerifyLayoutTaurus;

/**
 * The verification section with a title, a divider and the email and phone rows the host can
 * show or hide.
 */
public class VerifyLayout extends VerifyLayoutTaurus {

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ids must exist in the layout the parent inflates, because findViewById returns null
     * otherwise. showDivider takes a boolean; the other setters take a View visibility constant
     * such as VISIBLE, INVISIBLE or GONE.
     */
    public void showDivider(boolean show) {
        findViewById(R.id.viewVerifyDivider).setVisibility(show ? VISIBLE : GONE);
    }

    public void showOrHideVerifyTitle(int visibility) {
        findViewById(R.id.tvVerifyTitle).setVisibility(visibility);
    }

    public void showOrHideVerifyEmail(int visibility) {
        findViewById(R.id.lnlVerifyEmail).setVisibility(visibility);
    }

    public void showOrHIdeVerifyPhoneNum(int visibility) {
        findViewById(R.id.lnlVerifyPhoneNum).setVisibility(visibility);
    }

    public void setVerifyTitle(String title) {
        ((TextView) findViewById(R.id.tvVerifyTitle)).setText(title);
    }
}
