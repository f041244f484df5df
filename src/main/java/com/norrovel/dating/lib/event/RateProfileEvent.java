package com.norrovel.dating.lib.event;

/**
 * Posted after a profile was rated.
 */
public class RateProfileEvent implements BaseEvent {
    public String userId;
}
