package com.norrovel.dating.lib.event;

/**
 * Posted when a user must leave the lets-meet lists.
 */
public class LetMeetRemoveEvent implements BaseEvent {
    public String user_id;

    public LetMeetRemoveEvent(String user_id) {
        this.user_id = user_id;
    }
}
