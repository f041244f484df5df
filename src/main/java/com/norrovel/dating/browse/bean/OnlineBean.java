/*
 * Wraps one user profile item for a row of the online list; it has a getter only, no setter.
 */
package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

/**
 * One row of the online list: the user who is online now.
 */
public class OnlineBean implements Serializable {
    private UserProfileItemBean user_item;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }
}
