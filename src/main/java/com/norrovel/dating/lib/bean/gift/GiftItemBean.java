/*
 * Read-only record of one received gift: an int type id, plus the amount and the send date as
 * unparsed Strings.
 */
package com.norrovel.dating.lib.bean.gift;

import java.io.Serializable;

public class GiftItemBean implements Serializable {
    private int type_id;
    private String gift_amount;
    private String sent_date;

    public int getType_id() {
        return type_id;
    }

    public String getGift_amount() {
        return gift_amount;
    }

    public String getSent_date() {
        return sent_date;
    }
}
