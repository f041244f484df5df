/*
 * Holds a chat free status as a single string.
 */
package com.norrovel.dating.lib.bean;

public class ChatFreeStatusBean extends BaseBean {
    private String res;

    public String getRes() {
        return res;
    }
}
