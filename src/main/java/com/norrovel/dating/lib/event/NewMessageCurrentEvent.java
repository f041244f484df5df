package com.norrovel.dating.lib.event;

/**
 * Posted when a new message arrived in the open chat.
 */
public class NewMessageCurrentEvent implements BaseEvent {
}
