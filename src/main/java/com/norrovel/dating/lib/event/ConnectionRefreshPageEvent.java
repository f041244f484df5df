package com.norrovel.dating.lib.event;

/**
 * Asks the connection screen to reload its current page.
 */
public class ConnectionRefreshPageEvent implements BaseEvent {
}
