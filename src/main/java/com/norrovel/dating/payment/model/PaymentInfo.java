/*
 * Built with a style and a status, then given msg, sku, itemType, price or obj as the case
 * supplies. Fields left unset stay null.
 */
package com.norrovel.dating.payment.model;

/**
 * What a payment service reports to its listener. paymentStyle 0 is the product query (resultStatus
 * 11005 when it succeeded, obj then holds the store's Inventory), 1 a purchase (resultStatus 10000
 * while the server checks it, 10006 a new purchase the server accepted, 11007 an earlier one it
 * accepted, otherwise the store's or the server's failure code).
 */
public class PaymentInfo {
    public int paymentStyle;
    public int resultStatus;
    /**
     * The Inventory after a successful query, the Purchase in reports built from one, otherwise
     * null.
     */
    public Object obj;
    public String msg;
    public String sku;
    public String itemType;
    public String price;

    public PaymentInfo(int paymentStyle, int resultStatus) {
        this.paymentStyle = paymentStyle;
        this.resultStatus = resultStatus;
    }

    @Override
    public String toString() {
        return "PaymentInfo(style " + paymentStyle + ", status " + resultStatus + ", sku " + sku + ", " + msg + ")";
    }
}
