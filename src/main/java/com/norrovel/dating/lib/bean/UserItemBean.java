/*
 * Serializable holder for a user's age, picture, id, name and gender. It has setters but no
 * getters, so its values are read only by code that reads its fields or serializes the object.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class UserItemBean implements Serializable {
    /**
     * age is kept as a String, not a number, so any arithmetic on it needs parsing first.
     */
    private String age;
    private PictureBean picture;
    private String usr_id;
    private String username;
    private String gender;

    public void setAge(String age) {
        this.age = age;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
