/*
 * Holds one page of activity items together with a record count, on top of the BaseBean error
 * fields.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class ActivityBean extends BaseBean {
    private int page_record_count;
    private List<ActivityItemBean> res;

    public int getPage_record_count() {
        return page_record_count;
    }

    public List<ActivityItemBean> getRes() {
        return res;
    }
}
