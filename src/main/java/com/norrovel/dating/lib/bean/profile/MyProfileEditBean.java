/*
 * Mutable, serializable holder for profile values collected across the edit steps: gender, age
 * parts, a LocationBean, relationship status and match preferences. Every field has a setter. Only
 * age has no getter, so the value given to setAge is stored but cannot be read back through this
 * class.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.LocationBean;

import java.io.Serializable;

/**
 * The values being edited on the profile edit screens, before they are sent.
 */
public class MyProfileEditBean implements Serializable {
    private String gender;
    /**
     * age, age_month and age_day are Integer and stay null until set. age_year is an int that
     * defaults to 0, so a missing year reads as 0, not null.
     */
    private Integer age;
    private int age_year;
    private Integer age_month;
    private Integer age_day;
    /**
     * Starts as a new LocationBean, so getLocationBean returns an object before any location is
     * chosen. setLocationBean can replace it with any value, including null.
     */
    private LocationBean locationBean = new LocationBean();
    private String relationship_status;
    private String match_gender;
    /**
     * Match ages and distance are Strings here, while UserBean keeps match ages as ints, so
     * copying between the two classes needs conversion.
     */
    private String match_age_min;
    private String match_age_max;
    private String distance;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public int getAge_year() {
        return age_year;
    }

    public void setAge_year(int age_year) {
        this.age_year = age_year;
    }

    public Integer getAge_month() {
        return age_month;
    }

    public void setAge_month(Integer age_month) {
        this.age_month = age_month;
    }

    public Integer getAge_day() {
        return age_day;
    }

    public void setAge_day(Integer age_day) {
        this.age_day = age_day;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }

    public void setLocationBean(LocationBean locationBean) {
        this.locationBean = locationBean;
    }

    public String getRelationship_status() {
        return relationship_status;
    }

    public void setRelationship_status(String relationship_status) {
        this.relationship_status = relationship_status;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public String getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(String match_age_min) {
        this.match_age_min = match_age_min;
    }

    public String getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(String match_age_max) {
        this.match_age_max = match_age_max;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
