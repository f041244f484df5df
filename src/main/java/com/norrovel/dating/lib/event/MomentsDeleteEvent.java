package com.norrovel.dating.lib.event;

/**
 * Posted after a moment was deleted.
 */
public class MomentsDeleteEvent implements BaseEvent {
    public String momentId;
}
