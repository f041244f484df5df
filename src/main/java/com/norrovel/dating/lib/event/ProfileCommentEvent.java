package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/**
 * Posted after a comment was left on the own profile.
 */
public class ProfileCommentEvent implements BaseEvent {
    public ProfileCommentBean commentBean;
}
