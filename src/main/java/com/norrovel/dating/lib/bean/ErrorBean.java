/*
 * Holds one error code and message, with getters only.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * One field error of a failed request.
 */
public class ErrorBean implements Serializable {
    private String errcode;
    private String errmsg;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
