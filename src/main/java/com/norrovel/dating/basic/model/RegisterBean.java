/*
 * Collects the answers of the sign-up steps in one shared instance from getInstance, so each step
 * writes its own fields and a later step reads them all. Numeric choices are boxed Integers that
 * stay null until picked, which tells "not chosen" apart from 0; text answers also stay null until
 * set. The photo is held as a Bitmap, and the living-with options as one bit sum. clear resets
 * every field of the shared instance in place. It must run before a new sign-up, or answers from
 * an earlier attempt stay in place for the next one.
 */
package com.norrovel.dating.basic.model;

import android.graphics.Bitmap;

/**
 * What the register steps collect, kept in one instance until the sign-up is sent or started over.
 */
public class RegisterBean {
    /**
     * Created lazily on the first getInstance and kept in a static field, so the answers survive
     * leaving and re-entering the steps until clear runs.
     */
    private static RegisterBean registerBean;

    /**
     * Boxed, so null means the step has not been answered yet.
     */
    private Integer gender;
    private Integer myrole;
    private Integer lookingfor;
    /**
     * minage and maxage are stored as given; nothing here checks that minage is at most maxage.
     */
    private Integer minage;
    private Integer maxage;
    private Integer age;
    /**
     * The birth date is kept as three strings next to the numeric age, and nothing here keeps them
     * consistent.
     */
    private String age_day;
    private String age_month;
    private String age_year;
    private String username;
    /**
     * The entered password stays in this long-lived instance until clear sets it to null.
     */
    private String password;
    private String email;
    private String income;
    private String bodyType;
    private String ethnicity;
    private String height;
    private String positive_for;
    private String m_type;
    /**
     * Each place has a value, a display name and a short name, each set separately.
     */
    private String country;
    private String countryName;
    private String countryShortName;
    private String state;
    private String stateName;
    private String stateShortName;
    private String city;
    private String cityName;
    private String gps_zip;
    /**
     * GPS values are kept as strings, exactly as a step passes them in.
     */
    private String gps_lon;
    private String gps_lat;
    private String phone_number;
    private String country_code;
    private String p_id;
    private String verify_code;
    private String headline;
    private String about_me;
    private String about_my_match;
    /**
     * The shared instance keeps the chosen photo's Bitmap reachable until the field is replaced or
     * cleared.
     */
    private Bitmap photoBitmap;
    /**
     * Sum of the living-with options picked (each option is one bit).
     */
    public int liveWithTotal = 0;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized RegisterBean getInstance() {
        if (registerBean == null) {
            registerBean = new RegisterBean();
        }
        return registerBean;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getMyrole() {
        return myrole;
    }

    public void setMyrole(Integer myrole) {
        this.myrole = myrole;
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
    }

    /**
     * Null when no age was set; unboxing it to int would then throw a NullPointerException.
     */
    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    /**
     * Forgets everything entered, for a new sign-up.
     */
    public void clear() {
        // Fields are reset in place rather than by replacing the instance, so every step holding a
        // reference sees the empty state.
        this.gender = null;
        this.myrole = null;
        this.lookingfor = null;
        this.minage = null;
        this.maxage = null;
        this.age = null;
        this.age_day = null;
        this.age_month = null;
        this.age_year = null;
        this.username = null;
        this.password = null;
        this.email = null;
        this.income = null;
        this.bodyType = null;
        this.ethnicity = null;
        this.height = null;
        this.positive_for = null;
        this.m_type = null;
        this.country = null;
        this.countryName = null;
        this.countryShortName = null;
        this.state = null;
        this.stateName = null;
        this.stateShortName = null;
        this.city = null;
        this.cityName = null;
        this.gps_zip = null;
        this.gps_lon = null;
        this.gps_lat = null;
        this.phone_number = null;
        this.country_code = null;
        this.p_id = null;
        this.verify_code = null;
        this.headline = null;
        this.about_me = null;
        this.about_my_match = null;
        // Only the reference is dropped; the Bitmap is not recycled here, so another holder can
        // keep using it.
        this.photoBitmap = null;
        // The living-with sum goes back to 0, meaning no option is picked; for example, a sum of 5
        // from options 1 and 4 is gone.
        this.liveWithTotal = 0;
    }
}
