/*
 * Checked exception carrying an IabResult whose message it reuses; async callers pass getResult on
 * to their listeners.
 */
package com.norrovel.dating.payment.google;

/**
 * Thrown by the blocking billing calls; carries the failed IabResult.
 */
public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(int response, String message) {
        super(new IabResult(response, message).getMessage());
        mResult = new IabResult(response, message);
    }

    public IabResult getResult() {
        return mResult;
    }
}
