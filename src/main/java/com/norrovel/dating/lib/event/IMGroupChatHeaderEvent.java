package com.norrovel.dating.lib.event;

/**
 * Posted when the header image of a group chat was updated.
 */
public class IMGroupChatHeaderEvent implements BaseEvent {
    public String groupName;

    public IMGroupChatHeaderEvent(String groupName) {
        this.groupName = groupName;
    }
}
