/*
 * Wraps a list of MonthlyStarBean entries under the error fields.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class MonthlyStartListBean extends BaseBean {
    private List<MonthlyStarBean> res;

    public List<MonthlyStarBean> getRes() {
        return res;
    }
}
