/*
 * winkState is a boxed Integer, so an event made with the empty constructor leaves both fields
 * null.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted when the wink state with a user changed (1 winked, 0 not).
 */
public class UserWinkEvent implements BaseEvent {
    public String userId;
    public Integer winkState;

    public UserWinkEvent() {
    }

    public UserWinkEvent(String userId, int winkState) {
        this.userId = userId;
        this.winkState = winkState;
    }
}
