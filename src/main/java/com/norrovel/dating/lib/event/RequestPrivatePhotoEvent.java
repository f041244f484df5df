package com.norrovel.dating.lib.event;

/**
 * Posted after access to private photos was requested.
 */
public class RequestPrivatePhotoEvent implements BaseEvent {
}
