/*
 * Serializable pair of an int type and an int userId, both read-only through getters.
 */
package com.norrovel.dating.lib.bean.message;

import java.io.Serializable;

public class MyNotification implements Serializable {
    private int type;
    private int userId;

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }
}
