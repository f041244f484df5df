package com.norrovel.dating.lib.event;

/**
 * Posted after the own profile was completed.
 */
public class CompletedProfileEvent implements BaseEvent {
}
