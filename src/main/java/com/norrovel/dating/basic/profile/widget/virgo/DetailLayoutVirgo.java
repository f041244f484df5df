/*
 * Adds only constructors to the shared detail section. Each one chains to the three-argument form,
 * with a null attribute set and a zero default style. All layout, data and drawing behaviour is
 * DetailLayout's.
 */
package com.norrovel.dating.basic.profile.widget.virgo;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norrovel.dating.basic.profile.widget.DetailLayout;

/**
 * The Virgo skin of the detail section.
 */
public class DetailLayoutVirgo extends DetailLayout {

    public DetailLayoutVirgo(@NonNull Context context) {
        this(context, null);
    }

    public DetailLayoutVirgo(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailLayoutVirgo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
