/*
 * Holds the list in res and exposes it only through getRes, which returns null until res is set.
 */
package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.MomentLikeBean;

import java.util.List;

/**
 * One page of the users who liked a moment.
 */
public class MomentLikeListBean extends BaseBean {
    private List<MomentLikeBean> res;

    public List<MomentLikeBean> getRes() {
        return res;
    }
}
