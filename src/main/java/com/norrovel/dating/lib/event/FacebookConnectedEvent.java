package com.norrovel.dating.lib.event;

/**
 * Posted when the Facebook connection state changed.
 */
public class FacebookConnectedEvent implements BaseEvent {
    public boolean isConnected;

    public FacebookConnectedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
