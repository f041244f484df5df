/*
 * One page of users read by LikesYouFragment and MatchesFragment; res starts as an empty list and
 * is handed out whole.
 */
package com.norrovel.dating.spark.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Let's Meet list: users who like me, or whom I like.
 */
public class LetsMeetLikesBean extends BaseBean {
    private List<UserProfileItemBean> res = new ArrayList<>();

    public List<UserProfileItemBean> getRes() {
        return res;
    }
}
