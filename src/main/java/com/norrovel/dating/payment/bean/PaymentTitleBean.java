/*
 * Read-only bean holding a note string and an int free_trial flag, exposed only through getters
 * named after the snake_case fields.
 */
package com.norrovel.dating.payment.bean;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The server's wording for the payment screen: a note over the plans and whether a free trial is
 * offered (non-zero).
 */
public class PaymentTitleBean extends BaseBean {
    private String payment_note;
    private int free_trial;

    public String getPayment_note() {
        return payment_note;
    }

    public int getFree_trial() {
        return free_trial;
    }
}
