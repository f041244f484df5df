/*
 * Plain holder with public fields, set directly by whoever posts it; requestNum is the count of
 * requests left after the answer.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * Posted when a friend request was answered: the user, whether it was accepted, and how many
 * requests are left.
 */
public class FriendRefreshNoticeBean {
    public UserProfileItemBean item;
    public boolean isAdd;
    public int requestNum;
}
