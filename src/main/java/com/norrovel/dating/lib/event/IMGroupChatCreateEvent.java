package com.norrovel.dating.lib.event;

/**
 * Posted after a group chat was created or joined.
 */
public class IMGroupChatCreateEvent implements BaseEvent {
}
