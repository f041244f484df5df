/*
 * Implemented by the page's host; FavedMeFragment calls it with a new NoticeEvent after each
 * first-page load.
 */
package com.norrovel.dating.connection.callback;

import com.norrovel.dating.lib.event.NoticeEvent;

/**
 * Told by a list page when its first page has loaded, so the host can update its badges from the
 * notice counts the page has just changed.
 */
public interface OnPageLoadedListener {
    void onPageLoaded(NoticeEvent noticeEvent);
}
