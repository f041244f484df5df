package com.norrovel.dating.lib.payment;

/**
 * Told the results of a PaymentService.
 */
public interface PaymentServiceListener {

    /**
     * The product query finished; result is the store's inventory, or an error result.
     */
    void onObtainInfoFinished(Object result);

    /**
     * A purchase finished; result is the purchase, or an error result.
     */
    void onPlayFinished(Object result);
}
