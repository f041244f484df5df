/*
 * Holds the fields shared by every response bean, so subclasses add only their own payload.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Common part of every server answer: errcode/errmsg tell a failure ("0" or empty: none).
 */
public class BaseBean implements Serializable {
    /**
     * Public as well as behind a getter, so callers and parsers can read either one.
     */
    public String errcode;
    public String errmsg;
    /**
     * Per-field errors, each an ErrorBean; null unless the answer carries a list.
     */
    private List<ErrorBean> errs;
    /**
     * Has no getter; it is read only through the public field.
     */
    public int result;

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<ErrorBean> getErrs() {
        return errs;
    }
}
