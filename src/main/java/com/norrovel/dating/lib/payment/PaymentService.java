/*
 * Declares how the app drives a store billing service. The caller registers a
 * PaymentServiceListener, starts setup, forwards activity results from the purchase screen, and
 * releases the service when done. Results arrive only through the listener, so it must be set
 * before they can be seen.
 */
package com.norrovel.dating.lib.payment;

import android.content.Intent;

/**
 * A store payment service (Google Play billing: payment.service.GooglePlayServiceImpl). Its
 * results reach the PaymentServiceListener.
 */
public interface PaymentService {

    void setServiceListener(PaymentServiceListener listener);

    /**
     * Connects to the store and then queries the products; the listener gets
     * onObtainInfoFinished.
     */
    void startSetup();

    void release();

    /**
     * True while a purchase is bought but not yet handled to its end (verified and consumed).
     */
    boolean isUnhandPayment();

    /**
     * Passes on the result of the store's purchase screen; false if it was not the service's.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
