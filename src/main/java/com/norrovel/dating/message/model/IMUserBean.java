/*
 * A Realm model of one chat contact as one owner sees them: the contact's id, name, photo, age,
 * place, and block, guest and online values. It is stored under a key built from the owner's id
 * and the contact's id, and RoomMsg links to this type for a room message's sender.
 */
package com.norrovel.dating.message.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class IMUserBean extends RealmObject {

    /**
     * Primary key with no setter, so here only the two-argument constructor sets it.
     */
    @PrimaryKey
    private String imUserID;
    private String ownerID;
    private Integer userid;
    private String username;
    private String photo;
    private String gender;
    private String age;
    private String country;
    private String state;
    private String city;
    private String block_by_me;
    private boolean isOpenProfile;
    private String isGuest;
    private String online;

    /**
     * Realm needs a public no-argument constructor; an object made this way has no key or owner,
     * since neither has a setter.
     */
    public IMUserBean() {
    }

    /** Keyed like IMUser: the owner id followed by the user id. */
    public IMUserBean(String ownerID, Integer userid) {
        this.ownerID = ownerID;
        this.userid = userid;
        // With ownerID "12" and userid 345 the key is "12345"; userid must not be null, since
        // intValue() is called on it.
        this.imUserID = ownerID + userid.intValue();
    }

    public String getImUserID() {
        return imUserID;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public Integer getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getBlock_by_me() {
        return block_by_me;
    }

    public void setBlock_by_me(String block_by_me) {
        this.block_by_me = block_by_me;
    }

    public boolean isOpenProfile() {
        return isOpenProfile;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public String getOnline() {
        return online;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public void setOpenProfile(boolean openProfile) {
        this.isOpenProfile = openProfile;
    }
}
