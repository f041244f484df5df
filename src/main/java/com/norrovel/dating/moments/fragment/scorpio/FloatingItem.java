/*
 * Holds one floating menu choice, its icon and label resource IDs and its FloatingType; the type
 * selects the permission set and picker mode in MomentsFragmentScorpio.handleItemClick.
 */
package com.norrovel.dating.moments.fragment.scorpio;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class FloatingItem {
    private @DrawableRes int resId;
    private @StringRes int textId;
    private FloatingType type;

    /**
     * The label argument is named content but is stored and returned as textId.
     */
    public FloatingItem(@DrawableRes int resId, @StringRes int content, FloatingType type) {
        this.resId = resId;
        this.textId = content;
        this.type = type;
    }

    public int getResId() {
        return resId;
    }

    public int getTextId() {
        return textId;
    }

    public FloatingType getType() {
        return type;
    }
}
