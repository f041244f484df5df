package com.norrovel.dating.lib.event;

/**
 * Posted when the "hide from all" dialog was cancelled.
 */
public class CancelHideFromAllDialogEvent implements BaseEvent {
}
