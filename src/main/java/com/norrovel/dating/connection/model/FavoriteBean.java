/*
 * Holds one parsed page of a connection list; the list fields start empty, so a getter returns
 * null only when parsing writes null over them.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a connection list (faves, winks, likes, friends): the users in res, the ids of the
 * ones not seen yet in unsee_list, and the total of likes received.
 */
public class FavoriteBean extends BaseBean {
    private List<UserProfileItemBean> res = new ArrayList<>();
    private List<UnseeUserBean> unsee_list = new ArrayList<>();
    /**
     * Stays 0 when the response does not carry it.
     */
    private int meet_likes_me_count;

    public List<UserProfileItemBean> getRes() {
        return res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }

    public int getMeet_likes_me_count() {
        return meet_likes_me_count;
    }
}
