package com.norrovel.dating.lib.event;

/**
 * Asks the moments screens to close.
 */
public class CloseUserActivityEvent implements BaseEvent {
}
