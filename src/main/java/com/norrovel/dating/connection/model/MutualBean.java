/*
 * Serializable wrapper around one user; getUser_item is null when the entry carried no user_item.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

/**
 * One mutual-favourite entry; the user is wrapped in user_item.
 */
public class MutualBean implements Serializable {
    private UserProfileItemBean user_item;

    public UserProfileItemBean getUser_item() {
        return user_item;
    }
}
