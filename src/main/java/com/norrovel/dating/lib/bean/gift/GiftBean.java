/*
 * A gift type and count pair with setters, so it can be built and changed in place. Here type_id
 * is a String, while GiftItemBean stores it as an int, so moving a value between the two needs
 * conversion.
 */
package com.norrovel.dating.lib.bean.gift;

import java.io.Serializable;

public class GiftBean implements Serializable {
    private String type_id;
    private int cnt;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }
}
