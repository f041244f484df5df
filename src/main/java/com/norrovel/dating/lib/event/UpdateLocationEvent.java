package com.norrovel.dating.lib.event;

/**
 * Posted after the own location was changed.
 */
public class UpdateLocationEvent implements BaseEvent {
}
