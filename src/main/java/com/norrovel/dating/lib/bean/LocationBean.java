/*
 * Holds one place at three levels, country, state and city, each with an id and a name, plus short
 * names for country and state. It also holds city coordinates, a zip code and GPS coordinates, all
 * as strings.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

/**
 * A place as the location pickers and the profile use it: ids, names and coordinates.
 */
public class LocationBean implements Serializable {
    /**
     * Ids and names have separate setters, so a caller that changes country must update
     * country_name as well.
     */
    private String country;
    private String country_name;
    private String country_short_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city;
    private String city_name;
    private String city_lat;
    private String city_lon;
    private String zip_code;
    private String gps_latitude;
    private String gps_longitude;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    /**
     * country_short_name, city_lat, city_lon and the two GPS fields have getters only, so this
     * class offers no way to change them after they are filled.
     */
    public String getCountry_short_name() {
        return country_short_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState_short_name() {
        return state_short_name;
    }

    public void setState_short_name(String state_short_name) {
        this.state_short_name = state_short_name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_lat() {
        return city_lat;
    }

    public String getCity_lon() {
        return city_lon;
    }

    public String getZip_code() {
        return zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getGps_latitude() {
        return gps_latitude;
    }

    public String getGps_longitude() {
        return gps_longitude;
    }
}
