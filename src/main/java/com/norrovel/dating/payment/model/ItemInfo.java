/*
 * Plain display holder for one price-list row. Every field is public and set by the code that
 * builds the list, with no checks here. num and avgStr match price only as far as that code keeps
 * them in line.
 */
package com.norrovel.dating.payment.model;

/**
 * One plan or coin pack as the price lists show it.
 */
public class ItemInfo {
    /** Position of the product in the payment service's SKU list. */
    public int index;
    /** Subscription ("subs") rather than a one-time product. */
    public boolean isSub;
    /** Months the plan runs; 0 for coin packs. */
    public int month;
    /** The store's price text, e.g. "$59.99". */
    public String price;
    /** The number within price as written there, e.g. "59.99" or "1,299.00". */
    public String num;
    /** Price per month with its currency sign, e.g. "$20.00". */
    public String avgStr;
    public String btnStr;
    public String detailStr;
    /** The saving against the first plan, e.g. "Save 33%"; empty when there is none. */
    public String saveStr;
}
