package com.norrovel.dating.lib.event;

/**
 * Posted when a moment was uploaded or removed.
 */
public class MomentSuccessEvent implements BaseEvent {
    private String momentId;

    public MomentSuccessEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
