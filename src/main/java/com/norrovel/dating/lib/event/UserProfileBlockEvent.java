/*
 * Carries a block or unblock together with that user's profile item, so receivers get the whole
 * bean along with the action string.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a user was blocked ("action_block_user") or unblocked ("action_un_block_user").
 */
public class UserProfileBlockEvent implements BaseEvent {
    public String action;
    public UserProfileItemBean userProfileItemBean;

    public UserProfileBlockEvent(String action, UserProfileItemBean userProfileItemBean) {
        this.action = action;
        this.userProfileItemBean = userProfileItemBean;
    }
}
