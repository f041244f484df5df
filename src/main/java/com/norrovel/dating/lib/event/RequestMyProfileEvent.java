package com.norrovel.dating.lib.event;

/**
 * Asks the own profile screens to reload the profile.
 */
public class RequestMyProfileEvent implements BaseEvent {
}
