package com.norrovel.dating.lib.event;

/**
 * Posted after a conversation with a user was deleted.
 */
public class IMConversationDeleteEvent implements BaseEvent {
    public String userID;
}
