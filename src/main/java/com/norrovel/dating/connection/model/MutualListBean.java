/*
 * Parsed page of mutual favourites; unlike FavoriteBean, results has no initial list.
 */
package com.norrovel.dating.connection.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * One page of users who favourited the current user and were favourited back.
 */
public class MutualListBean extends BaseBean {
    /**
     * null when the response has no results key, so callers must check it.
     */
    private List<MutualBean> results;

    public List<MutualBean> getResults() {
        return results;
    }
}
