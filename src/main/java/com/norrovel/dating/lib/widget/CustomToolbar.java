/*
 * Binds the toolbar's navigation button to an activity's back handling.
 */
package com.norrovel.dating.lib.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's toolbar. Once bound to its activity, the navigation (back) icon acts as the back key.
 */
public class CustomToolbar extends Toolbar {

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(final Activity activity) {
        // Calling it again replaces the earlier listener, so only the last activity passed gets
        // the back press.
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }
}
