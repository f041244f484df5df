/*
 * Returns the result inherited from BaseBean as text through String.valueOf, whatever that field's
 * declared type is, so callers always receive a String.
 */
package com.norrovel.dating.lib.bean;

public class ResultBean extends BaseBean {
    public String getResult() {
        return String.valueOf(result);
    }
}
