package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.util.List;

public class BrowseBean extends BaseBean {
    private List<UserProfileItemBean> list;
    /** The search that the rows come from; its later pages are asked for with it. */
    private int hst_id;

    public List<UserProfileItemBean> getList() {
        return list;
    }

    public int getHst_id() {
        return hst_id;
    }
}
