package com.norrovel.dating.lib.event;

/**
 * Posted after the own phone number was verified.
 */
public class MyProfilePhoneVerifiedSuccessEvent implements BaseEvent {
}
