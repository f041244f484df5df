/*
 * Holds the wink types a user can send, each wrapped in a nested bean.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The wink messages a user can send.
 */
public class HttpWinkResBean extends BaseBean {
    /**
     * Public field without a getter; null if the answer has no list.
     */
    public List<WinkResBean> res;

    public static class WinkResBean implements Serializable {
        public String wink_type;
    }
}
