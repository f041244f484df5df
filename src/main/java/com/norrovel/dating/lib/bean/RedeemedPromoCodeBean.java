/*
 * A BaseBean with one int results value, which stays 0 unless set from outside.
 */
package com.norrovel.dating.lib.bean;

public class RedeemedPromoCodeBean extends BaseBean {
    private int results;

    public int getResults() {
        return results;
    }
}
