package com.norrovel.dating.lib.event;

/**
 * Posted when the member count of a group chat is known.
 */
public class IMGroupChatMemberCountEvent implements BaseEvent {
    public String groupChatName;
    public int count;

    public IMGroupChatMemberCountEvent(String groupChatName, int count) {
        this.groupChatName = groupChatName;
        this.count = count;
    }
}
