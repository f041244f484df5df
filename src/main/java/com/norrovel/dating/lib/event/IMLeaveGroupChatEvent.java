package com.norrovel.dating.lib.event;

/**
 * Posted after a group chat was left.
 */
public class IMLeaveGroupChatEvent implements BaseEvent {
    public String groupChatName;

    public IMLeaveGroupChatEvent(String groupChatName) {
        this.groupChatName = groupChatName;
    }
}
