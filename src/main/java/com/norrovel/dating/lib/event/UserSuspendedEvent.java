package com.norrovel.dating.lib.event;

/**
 * Posted when the server reports the own account as suspended.
 */
public class UserSuspendedEvent implements BaseEvent {
}
