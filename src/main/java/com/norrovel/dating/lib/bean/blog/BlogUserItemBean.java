/*
 * Serializable description of a blog author. Identity and location are public Strings, there is a
 * picture, and several status flags are stored in mixed types. Only picture and isFavorited have
 * setters, so a caller can change the avatar or the favorite state in place without rebuilding the
 * object.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogUserItemBean implements Serializable {
    public String usr_id;
    public String username;
    public String gender;
    public String age;
    public String country;
    public String state;
    public String city;
    public PictureBean picture;
    /**
     * author_onhold and is_profile_hidden are ints, while isFavorited, isGuest and hide_profile
     * are Strings.
     */
    private int author_onhold;
    private String isFavorited;
    private String isGuest;
    private int is_profile_hidden;
    private String hide_profile;

    public String getUsr_id() {
        return usr_id;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public int getAuthor_onhold() {
        return author_onhold;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    /**
     * Raw value behind isHide_profile. It is separate from is_profile_hidden, and nothing here
     * keeps the two in step.
     */
    public String getHide_profile() {
        return hide_profile;
    }

    /**
     * True only for the exact string "1"; null, "0" or any other text gives false. Calling equals
     * on the literal means a null hide_profile returns false instead of throwing.
     */
    public boolean isHide_profile() {
        return "1".equals(hide_profile);
    }
}
