/*
 * Wraps a user id so that equality and hashing both rest on that id alone, letting a set hold one
 * entry per user.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class UnseeUserBean implements Serializable {
    /**
     * Starts empty and must stay non-null, because hashCode and equals call methods on it.
     */
    String usr_id = "";

    @Override
    public int hashCode() {
        return usr_id.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (getClass() != o.getClass()) {
            return false;
        } else {
            UnseeUserBean userBean = (UnseeUserBean)o;
            if(this.usr_id.equals(userBean.getUsr_id()))
                ret = true;
        }
        return ret;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }
}
