/*
 * Pairs one received gift with the user tied to it, each held in its own Serializable bean.
 */
package com.norrovel.dating.lib.bean.gift;

import com.norrovel.dating.lib.bean.UserGiftItemBean;

import java.io.Serializable;

public class ReceivedGiftBean implements Serializable {
    private GiftItemBean gift;
    private UserGiftItemBean user;

    public GiftItemBean getGift() {
        return gift;
    }

    public UserGiftItemBean getUser() {
        return user;
    }
}
