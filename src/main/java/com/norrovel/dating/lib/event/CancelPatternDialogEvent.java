package com.norrovel.dating.lib.event;

/**
 * Posted when the pattern lock dialog was cancelled.
 */
public class CancelPatternDialogEvent implements BaseEvent {
}
