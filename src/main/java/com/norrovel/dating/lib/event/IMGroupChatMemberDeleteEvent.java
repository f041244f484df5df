package com.norrovel.dating.lib.event;

import java.util.List;

/**
 * Posted after members were removed from a group chat.
 */
public class IMGroupChatMemberDeleteEvent implements BaseEvent {
    public String groupName;
    public List<String> userNames;

    public IMGroupChatMemberDeleteEvent(String groupName, List<String> userNames) {
        this.groupName = groupName;
        this.userNames = userNames;
    }
}
