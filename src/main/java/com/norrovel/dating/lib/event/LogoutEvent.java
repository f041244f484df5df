package com.norrovel.dating.lib.event;

/**
 * Posted when the user logged out.
 */
public class LogoutEvent implements BaseEvent {
}
