/*
 * A payment event whose one flag tells a coin purchase (true) from other purchases; it does not
 * implement BaseEvent.
 */
package com.norrovel.dating.lib.event;

/**
 * 支付成功
 */
public class PaySuccessEvent {
    private boolean isCoin = false;

    public PaySuccessEvent(boolean isCoin) {
        this.isCoin = isCoin;
    }

    public boolean isCoin() {
        return isCoin;
    }

    public void setCoin(boolean coin) {
        isCoin = coin;
    }
}
