/*
 * Plain data with public fields, a username and an int index, and no logic.
 */
package com.norrovel.dating.payment.bean;

/**
 * The developer payload of a purchase started by a payment screen: the buyer's username and the
 * plan's position.
 */
public class PayExtraData {
    public String username;
    public int index;
}
