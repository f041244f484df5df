package com.norrovel.dating.lib.event;

/**
 * Posted when the "show to favourites only" dialog was cancelled.
 */
public class CancelShowFavOnlyEvent implements BaseEvent {
}
