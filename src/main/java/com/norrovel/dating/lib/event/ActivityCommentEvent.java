package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentCommentBean;

/**
 * Posted after a comment was added to a moment.
 */
public class ActivityCommentEvent implements BaseEvent {
    public String activityId;
    public MomentCommentBean commentBean;

    public ActivityCommentEvent(String activityId, MomentCommentBean commentBean) {
        this.activityId = activityId;
        this.commentBean = commentBean;
    }
}
