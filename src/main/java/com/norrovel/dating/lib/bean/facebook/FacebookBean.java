/*
 * Holds the id, token and basic profile data of one Facebook sign-in in a process-wide instance
 * that is created lazily. Callers fill it through the setters and read it back through the
 * getters. clear wipes every field but keeps the same instance, so the object can be reused for
 * the next sign-in.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

/**
 * The Facebook account data of the current sign-in, kept in one shared instance.
 */
public class FacebookBean implements Serializable {
    /**
     * Every field is a String, including birthday and gender, so their formats are whatever the
     * setters were given.
     */
    private String facebook_id;
    private String facebook_token;
    private String name;
    private String email;
    private String gender;
    private String birthday;
    private String avator;

    public String getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(String facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getFacebook_token() {
        return facebook_token;
    }

    public void setFacebook_token(String facebook_token) {
        this.facebook_token = facebook_token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    /**
     * Created on the first getInstance call and never replaced afterwards. The constructor is
     * still public, so separate instances outside this one can also exist.
     */
    private static FacebookBean sInstance;

    /**
     * Synchronized so two threads calling at once cannot both see null and each create an
     * instance. The lock covers only this creation step, not the setters or clear.
     */
    public static synchronized FacebookBean getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookBean();
        }
        return sInstance;
    }

    /**
     * Sets every field to null but keeps the instance, so references already held elsewhere see
     * the emptied values, and a later getInstance returns this same cleared object.
     */
    public void clear() {
        facebook_id = null;
        facebook_token = null;
        name = null;
        email = null;
        gender = null;
        birthday = null;
        avator = null;
    }
}
