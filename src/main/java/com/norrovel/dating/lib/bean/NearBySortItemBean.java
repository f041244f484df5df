/*
 * Pairs an int key with a display string for one sort option.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class NearBySortItemBean implements Serializable {
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
