/*
 * Server reply listing matched users, each as a LetsMeetGameBean card.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class MatchBean extends BaseBean {
    private List<LetsMeetGameBean> matched_list;

    public List<LetsMeetGameBean> getMatched_list() {
        return matched_list;
    }
}
