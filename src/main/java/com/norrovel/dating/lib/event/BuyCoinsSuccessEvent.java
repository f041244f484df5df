package com.norrovel.dating.lib.event;

/**
 * Posted after coins were bought.
 */
public class BuyCoinsSuccessEvent implements BaseEvent {
}
