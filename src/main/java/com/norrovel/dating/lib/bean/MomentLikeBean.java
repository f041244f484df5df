/*
 * Holds one like on a moment: the liking user's id and profile item, and the moment's id.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

public class MomentLikeBean implements Serializable {
    private String usr_id;
    private UserProfileItemBean user_item;
    private String activity_id;

    public String getUsr_id() {
        return usr_id;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public String getActivity_id() {
        return activity_id;
    }
}
