/*
 * Parsed back from a purchase's payload to find its buyer.
 */
package com.norrovel.dating.payment.model;

/**
 * The developer payload written into a purchase: the buyer's username and the plan's index.
 */
public class IABExtraData {
    public String username;
    public int index;
}
