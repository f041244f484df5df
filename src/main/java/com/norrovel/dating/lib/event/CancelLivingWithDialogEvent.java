package com.norrovel.dating.lib.event;

/**
 * Posted when the "living with" dialog was cancelled.
 */
public class CancelLivingWithDialogEvent implements BaseEvent {
}
