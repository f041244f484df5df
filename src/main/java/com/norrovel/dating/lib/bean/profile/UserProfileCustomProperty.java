/*
 * Holds four Strings about a couple's ages and genders, and all four have setters. cuple_my_age
 * has a setter but no getter, so this class can store it but never return it.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileCustomProperty implements Serializable {
    private String cuple_age;
    private String cuple_gender;
    private String cuple_my_age;
    private String cuple_my_gender;

    public String getCuple_age() {
        return cuple_age;
    }

    public void setCuple_age(String cuple_age) {
        this.cuple_age = cuple_age;
    }

    public String getCuple_gender() {
        return cuple_gender;
    }

    public void setCuple_gender(String cuple_gender) {
        this.cuple_gender = cuple_gender;
    }

    public void setCuple_my_age(String cuple_my_age) {
        this.cuple_my_age = cuple_my_age;
    }

    public String getCuple_my_gender() {
        return cuple_my_gender;
    }

    public void setCuple_my_gender(String cuple_my_gender) {
        this.cuple_my_gender = cuple_my_gender;
    }
}
