/*
 * Pairs a user with a count string for the monthly star list.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

public class MonthlyStarBean implements Serializable {
    private String cnt;
    private UserProfileItemBean user_item;

    public String getCnt() {
        return cnt;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }
}
