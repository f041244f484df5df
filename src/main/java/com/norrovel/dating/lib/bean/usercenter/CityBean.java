/*
 * Server reply holding a list of strings in res, one per city.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

public class CityBean extends BaseBean {
    private List<String> res;

    public List<String> getRes() {
        return res;
    }
}
