/*
 * A FrameLayout that inflates layout_splash_page_first into itself. With only the Context
 * constructor it must be built in code, not from XML.
 */
package com.norrovel.dating.basic.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;

/**
 * The first page of the welcome pager on the splash screen.
 */
public class FirstPageLayout extends FrameLayout {

    public FirstPageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_page_first, this, true);
    }
}
