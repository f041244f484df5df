/*
 * Plain holder; itemBean is the removed friend, set by the poster.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a friend was removed, carrying that friend.
 */
public class RemoveFriendNoticeBean {
    public UserProfileItemBean itemBean;
}
