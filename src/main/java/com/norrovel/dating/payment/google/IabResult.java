/*
 * Pairs a billing response code with one readable message, built once in the constructor from
 * IabHelper's description of the code. isSuccess and isFailure look only at the code, never at the
 * message.
 */
package com.norrovel.dating.payment.google;

/**
 * The result of an in-app billing operation: a response code (0 is success, the helper's own codes
 * are negative) and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message is replaced by the description alone; any other message gets the
        // description appended.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
