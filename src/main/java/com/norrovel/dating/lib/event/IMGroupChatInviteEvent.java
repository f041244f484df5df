package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import java.util.List;

/**
 * Posted after users were invited to (or removed from) a group chat.
 */
public class IMGroupChatInviteEvent implements BaseEvent {
    public String groupName;
    public List<UserProfileItemBean> list;

    public IMGroupChatInviteEvent(String groupName, List<UserProfileItemBean> list) {
        this.groupName = groupName;
        this.list = list;
    }
}
