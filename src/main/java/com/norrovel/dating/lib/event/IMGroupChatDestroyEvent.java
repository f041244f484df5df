package com.norrovel.dating.lib.event;

/**
 * Posted when a group chat was destroyed.
 */
public class IMGroupChatDestroyEvent implements BaseEvent {
    public String groupName;

    public IMGroupChatDestroyEvent(String groupName) {
        this.groupName = groupName;
    }
}
