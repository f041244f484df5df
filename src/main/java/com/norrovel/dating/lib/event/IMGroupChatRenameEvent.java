package com.norrovel.dating.lib.event;

/**
 * Posted when a group chat got a new natural name.
 */
public class IMGroupChatRenameEvent implements BaseEvent {
    public String groupName;
    public String groupChatNaturalName;

    public IMGroupChatRenameEvent(String groupName, String groupChatNaturalName) {
        this.groupName = groupName;
        this.groupChatNaturalName = groupChatNaturalName;
    }
}
