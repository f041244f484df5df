/*
 * Serializable so a screen can pass it on. All fields stay text as the server sends them, and
 * dates are not parsed.
 */
package com.norrovel.dating.payment.model;

import java.io.Serializable;

/**
 * One purchase in the server's history. Dates are "dd-MMM-yy"; a free plan has price "Free" and
 * trans_id "_Free".
 */
public class PurchaseItem implements Serializable {
    public String trans_id;
    public String kind;
    public String price;
    public String currency;
    public String payment_date;
    public String expire_date;
}
