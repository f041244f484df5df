package com.norrovel.dating.lib.event;

/**
 * Asks the connection screen to show one of its pages.
 */
public class ConnectionChangePageEvent implements BaseEvent {
    public int page;

    public ConnectionChangePageEvent(int page) {
        this.page = page;
    }
}
