package com.norrovel.dating.lib.callback;

/**
 * Told how sending a rose (gift) went.
 */
public interface SendRoseCallback {

    /**
     * @param type the gift that was sent
     */
    void onSendSuccess(int type);

    /**
     * @param fail_code the server's error code, -1 when there is none
     */
    void onSendFail(int fail_code);
}
