package com.norrovel.dating.lib.event;

/**
 * Posted when the own photos changed.
 */
public class PhotoUpdateEvent implements BaseEvent {
}
