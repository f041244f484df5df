/*
 * Parsed page of liked users; res starts as an empty list, so a missing key gives an empty list,
 * not null.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One slice of the users the current user has liked.
 */
public class LetsMeetLikesBean extends BaseBean {
    private List<UserProfileItemBean> res = new ArrayList<>();

    public List<UserProfileItemBean> getRes() {
        return res;
    }
}
