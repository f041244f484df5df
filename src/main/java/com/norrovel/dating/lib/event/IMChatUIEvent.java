package com.norrovel.dating.lib.event;

/**
 * Posted when a chat with a user changed.
 */
public class IMChatUIEvent implements BaseEvent {
    public String chatUserID;
}
