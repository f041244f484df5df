package com.norrovel.dating.lib.event;

/**
 * Posted when the network became available or was lost.
 */
public class NetworkChangeEvent implements BaseEvent {
    public boolean networkAvailable;

    public NetworkChangeEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
