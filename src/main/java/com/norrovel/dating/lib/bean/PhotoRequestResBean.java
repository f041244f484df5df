/*
 * Holds two lists from one answer: access entries as CommonArrayBean and an unsee_list of
 * UnseeUserBean.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class PhotoRequestResBean extends BaseBean {
    private List<CommonArrayBean> res;
    private List<UnseeUserBean> unsee_list;

    public List<CommonArrayBean> getRes() {
        return res;
    }

    public List<UnseeUserBean> getUnsee_list() {
        return unsee_list;
    }
}
