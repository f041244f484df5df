package com.norrovel.dating.lib.event;

/**
 * Marks the classes posted on the EventBus.
 */
public interface BaseEvent {
}
