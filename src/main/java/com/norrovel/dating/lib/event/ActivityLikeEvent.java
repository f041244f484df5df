package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.MomentLikeBean;

/**
 * Posted after a moment was liked.
 */
public class ActivityLikeEvent implements BaseEvent {
    public MomentLikeBean likeBean;

    public ActivityLikeEvent(MomentLikeBean likeBean) {
        this.likeBean = likeBean;
    }
}
