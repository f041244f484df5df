package com.norrovel.dating.lib.event;

/**
 * Posted after a chat message was sent.
 */
public class MessageSendSuccessfulEvent implements BaseEvent {
}
