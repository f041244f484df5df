package com.norrovel.dating.lib.event;

/**
 * Posted after a group chat was joined.
 */
public class IMJoinGroupChatEvent implements BaseEvent {
    public String groupName;

    public IMJoinGroupChatEvent(String groupName) {
        this.groupName = groupName;
    }
}
