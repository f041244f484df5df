/*
 * Adds a single public string field, data, with no accessors or conversion.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer of the login captcha request: where the code was sent (email or phone).
 */
public class VerifyCodeBean extends BaseBean {
    public String data;
}
