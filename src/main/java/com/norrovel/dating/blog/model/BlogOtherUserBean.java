/*
 * Holds one other user's profile fields as a plain serializable data object, with each getter and
 * setter storing or returning its field unchanged. Every scalar value, including flags, age and
 * counts, is kept as a String, so any numeric or yes/no meaning has to be parsed by the caller;
 * the one nested object is a PictureBean.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape and adding or
 * removing a field makes earlier serialized copies unreadable; serializing also requires picture
 * to be null or itself serializable.
 */
public class BlogOtherUserBean implements Serializable {
    /**
     * Fields have package access, so code in the same package can read or write them without the
     * accessors; all start as null.
     */
    String username;
    String usr_id;//	string
    String isFavorited;
    String isWinked;
    /**
     * active and active_normal are two separate strings, and setting one never changes the other.
     */
    String active;	//是否激活	string
    String active_normal;
    String gender;//	性别	string
    String city;//    城市    string
    String country;//    国家    string
    /**
     * Kept as text, so comparing ages needs parsing first, and a non-numeric or null value has to
     * be handled by the caller.
     */
    String age;//    年龄    string
    String is_profile_hidden;//    资料是否隐藏    string
    String r_state_id;
    String state;
    String r_country;
    String numberofpictures;
    PictureBean picture;


    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getR_state_id() {
        return r_state_id;
    }

    public void setR_state_id(String r_state_id) {
        this.r_state_id = r_state_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getR_country() {
        return r_country;
    }

    public void setR_country(String r_country) {
        this.r_country = r_country;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public String getActive_normal() {
        return active_normal;
    }

    public void setActive_normal(String active_normal) {
        this.active_normal = active_normal;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(String is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }
}
