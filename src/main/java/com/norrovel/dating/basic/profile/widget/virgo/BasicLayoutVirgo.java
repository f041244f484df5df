/*
 * Gives the about tab a lower-case entry point into the inherited EditMyProfile handling;
 * construction and drawing come from ProfileBasicLayoutVirgo.
 */
package com.norrovel.dating.basic.profile.widget.virgo;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norrovel.dating.lib.event.ProfileBasicEvent;

/**
 * The Virgo basic section as the about tab uses it.
 */
public class BasicLayoutVirgo extends ProfileBasicLayoutVirgo {

    public BasicLayoutVirgo(@NonNull Context context) {
        this(context, null);
    }

    public BasicLayoutVirgo(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasicLayoutVirgo(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only forwards the event, so callers get exactly the inherited EditMyProfile behaviour under
     * a conventional method name.
     */
    public void editMyProfile(ProfileBasicEvent event) {
        EditMyProfile(event);
    }
}
