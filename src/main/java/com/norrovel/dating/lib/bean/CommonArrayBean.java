/*
 * Adds three flags to the inherited user fields: two ints from the server and a boolean.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * One user in a private-album access list (requests received or sent).
 */
public class CommonArrayBean extends UserProfileItemBean {
    /**
     * An int rather than a boolean, stored as given by the setter.
     */
    private int approved;
    private int hidden_by_owner;
    /**
     * Starts false; only setHadSeen changes it.
     */
    private boolean hadSeen;

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    public int getHidden_by_owner() {
        return hidden_by_owner;
    }

    public void setHidden_by_owner(int hidden_by_owner) {
        this.hidden_by_owner = hidden_by_owner;
    }

    public boolean getHadSeen() {
        return hadSeen;
    }

    public void setHadSeen(boolean hadSeen) {
        this.hadSeen = hadSeen;
    }
}
