/*
 * Wraps the third welcome page: the constructor inflates its layout and attaches it as this
 * FrameLayout's child, so the page is complete as soon as it is built.
 */
package com.norrovel.dating.basic.splash.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;

/**
 * The third page of the welcome pager on the splash screen.
 */
public class ThirdPageLayout extends FrameLayout {

    public ThirdPageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_splash_page_third, this, true);
    }
}
