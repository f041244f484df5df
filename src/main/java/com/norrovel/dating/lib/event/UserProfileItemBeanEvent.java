/*
 * Hands receivers the profile item of the last opened user as the whole bean, not just its id.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Carries the profile item of the user last opened.
 */
public class UserProfileItemBeanEvent implements BaseEvent {
    public UserProfileItemBean userProfileItemBean;

    public UserProfileItemBeanEvent(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }
}
