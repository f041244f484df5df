/*
 * A BaseBean listing visitors in two groups, not yet seen and already seen. It also holds a count
 * and a separate unsee_list of UnseeUserBean entries.
 */
package com.norrovel.dating.lib.bean.connection;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.UnseeUserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class VisitorBean extends BaseBean {
    /**
     * count is a String, so it must be parsed before any arithmetic, and nothing here ties it to
     * the sizes of the lists.
     */
    private String count;
    /**
     * The lists stay null when absent, and each getter returns the stored list itself, not a copy.
     */
    private List<UserProfileItemBean> un_see;
    private List<UserProfileItemBean> had_see;
    private List<UnseeUserBean> unsee_list;

    public String getCount() {
        return count;
    }

    public List<UserProfileItemBean> getUn_see() {
        return un_see;
    }

    public List<UserProfileItemBean> getHad_see() {
        return had_see;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }
}
