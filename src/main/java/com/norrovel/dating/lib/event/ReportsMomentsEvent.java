package com.norrovel.dating.lib.event;

/**
 * Posted after a moment was reported.
 */
public class ReportsMomentsEvent implements BaseEvent {
    public String momentsId;
}
