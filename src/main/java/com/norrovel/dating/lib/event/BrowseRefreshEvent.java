package com.norrovel.dating.lib.event;

/**
 * Asks the browse lists to reload with the current filter.
 */
public class BrowseRefreshEvent implements BaseEvent {
    public boolean isRefresh;

    public BrowseRefreshEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
