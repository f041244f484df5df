package com.norrovel.dating.lib.event;

/**
 * Posted when loading more moments finished.
 */
public class MomentsLoadeCompleteEvent implements BaseEvent {
    public boolean isMoreMomentsComplete;

    public MomentsLoadeCompleteEvent(boolean isMoreMomentsComplete) {
        this.isMoreMomentsComplete = isMoreMomentsComplete;
    }
}
