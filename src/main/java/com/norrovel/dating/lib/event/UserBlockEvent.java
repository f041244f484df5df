/*
 * Pairs a user id with the new block state; the state is kept as a string, so receivers compare it
 * as text.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted when the block state of a user changed; blockState is "1" blocked, "0" unblocked.
 */
public class UserBlockEvent implements BaseEvent {
    public String userId;
    public String blockState;

    public UserBlockEvent(String userId, String blockState) {
        this.userId = userId;
        this.blockState = blockState;
    }
}
