/*
 * Wraps a list of notifications under the BaseBean error fields; res stays null if the answer has
 * no list.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class ActivityBlogNotificationListBean extends BaseBean {
    private List<ActivityBlogNotificationBean> res;

    public List<ActivityBlogNotificationBean> getRes() {
        return res;
    }
}
