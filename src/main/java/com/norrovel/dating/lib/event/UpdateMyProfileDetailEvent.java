/*
 * Hands receivers the saved detail and about parts of the own profile as two beans. The
 * two-argument constructor leaves errMsg null, while the three-argument one also carries the
 * server's message, so a receiver can tell the two outcomes apart by checking errMsg.
 */
package com.norrovel.dating.lib.event;

import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;

/**
 * Posted after the profile details were saved; errMsg is set when the server refused part of them.
 */
public class UpdateMyProfileDetailEvent implements BaseEvent {
    public UserProfileDetailBean detail;
    public UserProfileAboutBean about;
    public String errMsg;

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about) {
        this.detail = detail;
        this.about = about;
    }

    public UpdateMyProfileDetailEvent(UserProfileDetailBean detail, UserProfileAboutBean about, String errMsg) {
        this.detail = detail;
        this.about = about;
        this.errMsg = errMsg;
    }
}
