/*
 * Reply to a phone-registration check: an int results code and an id string.
 */
package com.norrovel.dating.lib.bean.usercenter;

import com.norrovel.dating.lib.bean.BaseBean;

public class CheckPhoneEnableRegisterBean extends BaseBean {
    private int results;
    private String id;

    public int getResults() {
        return results;
    }

    public String getId() {
        return id;
    }
}
