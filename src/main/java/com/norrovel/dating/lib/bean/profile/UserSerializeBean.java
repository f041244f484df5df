/*
 * Holds four sign-in Strings. userName and userID have setters but no getters here, so this class
 * cannot return them.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

/**
 * The account of a pending sign-in, kept while the location is looked up.
 */
public class UserSerializeBean implements Serializable {
    private String userName;
    private String password;
    private String userID;
    private String realUsername;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getRealUsername() {
        return realUsername;
    }

    public void setRealUsername(String realUsername) {
        this.realUsername = realUsername;
    }

    /**
     * A single shared instance created when the class is first initialised. Every caller that goes
     * through this field reads and writes the same object, and because the field is public and not
     * final, any caller can also replace it.
     */
    public static UserSerializeBean userBean = new UserSerializeBean();
}
