/*
 * Holds one MomentLikeBean in like and exposes it only through getLike, which returns null until
 * like is set.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;

/**
 * Answer of a like or unlike of a moment: the like of the current user on that moment.
 */
public class MomentLikeResultBean extends BaseBean {
    private MomentLikeBean like;

    public MomentLikeBean getLike() {
        return like;
    }
}
