/*
 * Holds a list of user profile items from a browse request under the BaseBean error fields.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class BrowseBean extends BaseBean {
    private List<UserProfileItemBean> list;

    public List<UserProfileItemBean> getList() {
        return list;
    }
}
