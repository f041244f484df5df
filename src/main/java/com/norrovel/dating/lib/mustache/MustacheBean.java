/*
 * Holds one list entry as a key and text pair; both fields are null until set, and the class is
 * Serializable so entries can be written with Java serialization.
 */
package com.norrovel.dating.lib.mustache;

import java.io.Serializable;

/**
 * One option of a list: its key (the value the server stores) and the text shown.
 */
public class MustacheBean implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
