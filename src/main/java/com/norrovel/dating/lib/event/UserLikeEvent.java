/*
 * Pairs a user id with whether that user is now liked (true) or not (false).
 */
package com.norrovel.dating.lib.event;

/**
 * Posted when the like state of a user changed.
 */
public class UserLikeEvent implements BaseEvent {
    public String userId;
    public boolean isLike;

    public UserLikeEvent(String userId, boolean isLike) {
        this.userId = userId;
        this.isLike = isLike;
    }
}
