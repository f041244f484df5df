/*
 * Carries the user's coin count after a gift is sent, plus an optional user id and gift type id
 * that are set only through setters.
 */
package com.norrovel.dating.lib.event;

/**
 * 礼物送出成功事件
 */
public class GiftSentEvent implements BaseEvent {
    /**
     * Public and also behind a getter and setter; the no-argument constructor leaves it at 0.
     */
    public int currentCoins;
    /**
     * Null until setOne_rose_user_id is called; gift_type_id behaves the same way.
     */
    private String one_rose_user_id;
    private String gift_type_id;

    public GiftSentEvent() {
    }

    public GiftSentEvent(int currentCoins) {
        this.currentCoins = currentCoins;
    }

    public String getOne_rose_user_id() {
        return one_rose_user_id;
    }

    public void setOne_rose_user_id(String one_rose_user_id) {
        this.one_rose_user_id = one_rose_user_id;
    }

    public int getCurrentCoins() {
        return currentCoins;
    }

    public void setCurrentCoins(int currentCoins) {
        this.currentCoins = currentCoins;
    }

    public String getGift_type_id() {
        return gift_type_id;
    }

    public void setGift_type_id(String gift_type_id) {
        this.gift_type_id = gift_type_id;
    }
}
