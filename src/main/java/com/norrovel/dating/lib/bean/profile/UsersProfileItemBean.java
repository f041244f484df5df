/*
 * Holds a server reply carrying a list of user profiles and a list of user ids reported as
 * deleted.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

public class UsersProfileItemBean extends BaseBean {
    private ArrayList<UserProfileItemBean> data;
    private ArrayList<String> deleted_usr_id;

    public ArrayList<UserProfileItemBean> getData() {
        return data;
    }

    public ArrayList<String> getDeleted_usr_id() {
        return deleted_usr_id;
    }
}
