package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * The wink messages a user can send.
 */
public class HttpWinkResBean extends BaseBean {
    public static class WinkResBean implements Serializable {
        public String wink_type;
    }
}
