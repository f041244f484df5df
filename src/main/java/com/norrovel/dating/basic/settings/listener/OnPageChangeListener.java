/*
 * Pages are plain int ids. The Bundle form of onPageChange hands extras to the target page, and
 * clearPage lets a page drop out of the back stack.
 */
package com.norrovel.dating.basic.settings.listener;

import android.os.Bundle;

/**
 * How a settings page asks its host (SettingsFragment) to move between the settings pages, which
 * are named by page ids (257 options, 258 notification, 260 privacy ...).
 */
public interface OnPageChangeListener {

    void onPageChange(int currPage, int targetPage);

    void onPageChange(int currPage, int targetPage, Bundle bundle);

    /**
     * Back to the previous settings page, or out of the settings when there is none.
     */
    void backClick();

    /**
     * Drops page from the back stack, so that going back skips it.
     */
    void clearPage(int page);
}
