/*
 * Carries the own profile after its looking-for part changed, so receivers can redraw from that
 * bean without fetching it again.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileBean;

/**
 * Posted after the "looking for" part of the own profile changed.
 */
public class UpdateLookForEvent implements BaseEvent {
    public UserProfileBean userProfileBean;

    public UpdateLookForEvent(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
    }
}
