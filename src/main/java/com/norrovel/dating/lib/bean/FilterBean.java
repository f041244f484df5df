/*
 * Stores each search filter value as a plain field with a getter and setter, most of them strings
 * and a few ints. Location is kept in several forms side by side: country and state with their
 * item strings, a city item, a location with its item, city coordinates and GPS coordinates, plus
 * a radius and a custom distance, with locationType as an int beside them. No setter validates or
 * relates one field to another.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * Search filter settings, kept in the cache and sent with browse requests.
 */
public class FilterBean implements Serializable {
    /**
     * Ages are strings; nothing here checks that they are numbers or that minage is below maxage.
     */
    private String minage;
    private String maxage;
    private String lookingfor;
    private String country;
    /**
     * Each Item field sits beside a field of the same stem, such as country and countryItem; the
     * two are set separately and can disagree.
     */
    private String countryItem;
    private String state;
    private String stateItem;
    /**
     * cityItem has no plain city field beside it.
     */
    private String cityItem;
    private String location;
    private String locationItem;
    private int locationType;
    private String radius;
    private String hobby;
    /**
     * An int flag, written either directly or through setPhotoOnlyTrue.
     */
    private int photoOnly;
    private int sort_by;
    private String lastOnline;
    /**
     * Kept as a string next to the int iscm; the two are set independently.
     */
    private String certified_millionaires;
    private int iscm;
    /**
     * Coordinates stay strings, so no parsing or range check happens here.
     */
    private String city_lat;
    private String gps_lat;
    private String gps_lon;
    private String custom_distance;
    private String city_lon;
    /**
     * Height bounds are strings; min and max are not compared here.
     */
    private String match_height_min_all;
    private String match_height_max_all;

    public String getMinage() {
        return minage;
    }

    public void setMinage(String minage) {
        this.minage = minage;
    }

    public String getMaxage() {
        return maxage;
    }

    public void setMaxage(String maxage) {
        this.maxage = maxage;
    }

    public String getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(String lookingfor) {
        this.lookingfor = lookingfor;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryItem() {
        return countryItem;
    }

    public void setCountryItem(String countryItem) {
        this.countryItem = countryItem;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateItem() {
        return stateItem;
    }

    public void setStateItem(String stateItem) {
        this.stateItem = stateItem;
    }

    public String getCityItem() {
        return cityItem;
    }

    public void setCityItem(String cityItem) {
        this.cityItem = cityItem;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public int getPhotoOnly() {
        return photoOnly;
    }

    public void setPhotoOnly(int photoOnly) {
        this.photoOnly = photoOnly;
    }

    public int getSort_by() {
        return sort_by;
    }

    public void setSort_by(int sort_by) {
        this.sort_by = sort_by;
    }

    public String getLastOnline() {
        return lastOnline;
    }

    public void setLastOnline(String lastOnline) {
        this.lastOnline = lastOnline;
    }

    public String getCertified_millionaires() {
        return certified_millionaires;
    }

    public void setCertified_millionaires(String certified_millionaires) {
        this.certified_millionaires = certified_millionaires;
    }

    public int getIscm() {
        return iscm;
    }

    public void setIscm(int iscm) {
        this.iscm = iscm;
    }

    public String getCity_lat() {
        return city_lat;
    }

    public void setCity_lat(String city_lat) {
        this.city_lat = city_lat;
    }

    public String getCity_lon() {
        return city_lon;
    }

    public void setCity_lon(String city_lon) {
        this.city_lon = city_lon;
    }

    public String getMatch_height_min_all() {
        return match_height_min_all;
    }

    public void setMatch_height_min_all(String match_height_min_all) {
        this.match_height_min_all = match_height_min_all;
    }

    public String getMatch_height_max_all() {
        return match_height_max_all;
    }

    public void setMatch_height_max_all(String match_height_max_all) {
        this.match_height_max_all = match_height_max_all;
    }

    /**
     * The boolean form of setPhotoOnly: true stores 1 and false stores 0, and getPhotoOnly still
     * returns the int.
     */
    public void setPhotoOnlyTrue(boolean photoOnly) {
        this.photoOnly = photoOnly ? 1 : 0;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getCustom_distance() {
        return custom_distance;
    }

    public void setCustom_distance(String custom_distance) {
        this.custom_distance = custom_distance;
    }
}
