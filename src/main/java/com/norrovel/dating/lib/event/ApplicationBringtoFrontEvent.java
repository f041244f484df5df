package com.norrovel.dating.lib.event;

/**
 * Posted when the app came back to the front.
 */
public class ApplicationBringtoFrontEvent implements BaseEvent {
    public boolean isBackToFront;
}
