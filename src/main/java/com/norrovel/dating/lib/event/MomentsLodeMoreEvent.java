package com.norrovel.dating.lib.event;

/**
 * Asks the moments list to load its next page.
 */
public class MomentsLodeMoreEvent implements BaseEvent {
}
