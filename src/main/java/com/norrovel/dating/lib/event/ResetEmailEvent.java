package com.norrovel.dating.lib.event;

/**
 * Posted after the own email was changed.
 */
public class ResetEmailEvent implements BaseEvent {
}
