package com.norrovel.dating.lib.event;

/**
 * Posted after a moments notification was deleted.
 */
public class MomentsNotificationDeleteEvent implements BaseEvent {
    public String activityId;
    public String type;

    public MomentsNotificationDeleteEvent(String activityId, String type) {
        this.activityId = activityId;
        this.type = type;
    }
}
