/*
 * Names the user whose chat state changed; isDelete stays false unless the sender sets it.
 */
package com.norrovel.dating.lib.event;

/**
 * Posted when the chat state with a user changed.
 */
public class UpdateMessageIconEvent implements BaseEvent {
    public String userId;
    public boolean isDelete;

    public UpdateMessageIconEvent(String userId) {
        this.userId = userId;
    }
}
