/*
 * Adds no behaviour to DetailLayout; every constructor ends in the three-argument one, so
 * BaseLayout reads profile_type from the given attributes exactly once.
 */
package com.norrovel.dating.basic.profile.widget.pisces;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norrovel.dating.basic.profile.widget.DetailLayout;

/**
 * The Pisces skin of the detail section.
 */
public class DetailLayoutPisces extends DetailLayout {

    /**
     * Without attributes, profile_type falls back to BaseLayout.PROFILE_TYPE_OTHER and the section
     * treats the profile as another user's.
     */
    public DetailLayoutPisces(@NonNull Context context) {
        this(context, null);
    }

    public DetailLayoutPisces(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailLayoutPisces(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
