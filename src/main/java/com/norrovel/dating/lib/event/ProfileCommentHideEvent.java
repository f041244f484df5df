package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.ProfileCommentBean;

/**
 * Posted after a profile comment was hidden; carries the comment to show instead.
 */
public class ProfileCommentHideEvent implements BaseEvent {
    public ProfileCommentBean commentBean;
}
