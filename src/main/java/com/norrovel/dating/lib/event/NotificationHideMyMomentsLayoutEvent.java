package com.norrovel.dating.lib.event;

/**
 * Asks the profile to show or hide its moments part.
 */
public class NotificationHideMyMomentsLayoutEvent implements BaseEvent {
    public boolean isShow;

    public NotificationHideMyMomentsLayoutEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
