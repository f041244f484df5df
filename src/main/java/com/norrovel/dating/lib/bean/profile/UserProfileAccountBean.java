/*
 * Holds the account part of a profile as plain Strings plus one int day count. It is Serializable,
 * so it can be written out whole along with the profile that contains it.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAccountBean implements Serializable {
    /**
     * The id, real username, country name, state name and reg_days have getters but no setters
     * here, so this class only reads them back and never changes them.
     */
    private String usr_id;
    private String username;
    private String real_username;
    private String gender;
    private String age;
    private String country_name;
    private String state_name;
    private String city;
    private int reg_days;

    public String getUsr_id() {
        return usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReal_username() {
        return real_username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getReg_days() {
        return reg_days;
    }
}
