/*
 * Serializable, read-only record of the user tied to a gift: name, gender, guest flag, profile
 * visibility, picture, id and blocked state.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class UserGiftItemBean implements Serializable {
    private String username;
    private String gender;
    /**
     * isGuest is a String while hide_profile and blocked are ints, so a flag check must compare
     * against the matching type, for example "1" for isGuest but 1 for blocked.
     */
    private String isGuest;
    private int hide_profile;
    private PictureBean picture;
    private String usr_id;
    private int blocked;

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public int getBlocked() {
        return blocked;
    }
}
