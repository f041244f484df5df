/*
 * Response bean whose results field holds the list of user profile items. It has a getter only, so
 * the list stays null until something assigns the field.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import java.util.List;
import com.norrovel.dating.lib.bean.BaseBean;

public class ConnectionsBean extends BaseBean {

    private List<UserProfileItemBean> results;

    public List<UserProfileItemBean> getResults() {
        return results;
    }
}
