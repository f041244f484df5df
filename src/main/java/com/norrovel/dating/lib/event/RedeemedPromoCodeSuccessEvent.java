package com.norrovel.dating.lib.event;

/**
 * Posted after a promo code was redeemed.
 */
public class RedeemedPromoCodeSuccessEvent implements BaseEvent {
}
