package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/**
 * Posted after a reply to a profile comment.
 */
public class ProfileCommentReplyEvent implements BaseEvent {
    public ProfileCommentBean replyBean;
}
