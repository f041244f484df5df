/*
 * Shows the same basic-info row as the parent layout, with the edit control switched off, for
 * read-only use.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The same title and content row as on one's own profile, shown on another member's profile:
 * read-only, so without the edit button.
 */
public class UserProfileBasicInfoLayout extends MyProfileBasicInfoLayout {

    public UserProfileBasicInfoLayout(Context context) {
        this(context, null);
    }

    public UserProfileBasicInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor, so the edit control is hidden once the parent has set
        // it up.
        setTvEdit(false);
    }
}
