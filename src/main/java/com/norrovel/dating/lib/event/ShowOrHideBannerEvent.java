package com.norrovel.dating.lib.event;

/**
 * Asks the main screen to show or hide its banner.
 */
public class ShowOrHideBannerEvent implements BaseEvent {
}
