package com.norrovel.dating.lib.event;

/**
 * Posted when the own hidden profile was shown again.
 */
public class OpenProfileEvent implements BaseEvent {
}
