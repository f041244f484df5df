/*
 * Pairs a tab title with the Fragment shown for that tab. The int constructor looks up a string
 * resource through ViewUtils and then delegates to the String constructor, so both constructors
 * end with the same two fields set.
 */
package com.norrovel.dating.lib.bean;

import android.support.v4.app.Fragment;

import com.norrovel.dating.lib.utils.ViewUtils;

/**
 * One tab of a tab pager: its title and the fragment it shows.
 */
public class SubTabBean {
    /**
     * Public with no setter, so callers can reassign the title directly, and getTitle reads that
     * same field.
     */
    public String title;
    private Fragment pageFragment;

    public SubTabBean(String title, Fragment pageFragment) {
        this.title = title;
        this.pageFragment = pageFragment;
    }

    /**
     * Resolves the title when the tab is made, like ToolBarTab.
     */
    public SubTabBean(int titleRes, Fragment pageFragment) {
        this(ViewUtils.getString(titleRes), pageFragment);
    }

    public String getTitle() {
        return title;
    }

    public Fragment getPageFragment() {
        return pageFragment;
    }
}
