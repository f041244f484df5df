/*
 * Holds two ints from a response: autorenewing is read directly as a public field, and months
 * through its getter.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The user's Google Play subscription: autorenewing above 0 while it still renews, and its length
 * in months.
 */
public class AutoRenewalStatusBean extends BaseBean {
    public int autorenewing;
    private int months;

    public int getMonths() {
        return months;
    }
}
