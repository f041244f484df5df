/*
 * Groups one tab's title, icon and fragment into an immutable holder with no setters.
 */
package com.norrovel.dating.lib.bean;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/**
 * One tab of an indicator pager: title, icon and the fragment it shows.
 */
public class IndicatorTabBean {
    private String title;
    private Drawable titleIcon;
    /**
     * Holds a direct reference to the fragment; unlike the other beans here, the class is not
     * Serializable.
     */
    private Fragment pageFragment;

    public IndicatorTabBean(String title, Drawable titleIcon, Fragment pageFragment) {
        this.title = title;
        this.titleIcon = titleIcon;
        this.pageFragment = pageFragment;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getTitleIcon() {
        return titleIcon;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }
}
