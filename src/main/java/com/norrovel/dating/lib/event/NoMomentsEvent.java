package com.norrovel.dating.lib.event;

/**
 * Posted when the moments list came back empty.
 */
public class NoMomentsEvent implements BaseEvent {
    public boolean isMoreMoments;

    public NoMomentsEvent(boolean isMoreMoments) {
        this.isMoreMoments = isMoreMoments;
    }
}
