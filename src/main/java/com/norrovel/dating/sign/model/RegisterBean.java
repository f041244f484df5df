/*
 * Holds the sign-up answers gathered across registration screens in one shared, Serializable
 * object and mirrors it to local storage. getInstance hands out a static instance. Most setters
 * store their field and then call cache, which puts the whole object into the "register_cache"
 * ACache store under "acache_key_register_bean". The other setters change memory only, until a
 * later caching setter or clear writes the object out. getFromCache reads that entry back, and
 * getInstance falls back to it only when the static field is null. clear resets every field and
 * writes the emptied object once.
 */
package com.norrovel.dating.sign.model;

import android.graphics.Bitmap;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.io.Serializable;

public class RegisterBean implements Serializable {
    /**
     * Starts as a fresh instance, so getInstance reaches the cache only after
     * setRegisterBean(null) has emptied this field. Being volatile makes a newly assigned instance
     * visible to other threads.
     */
    private static volatile RegisterBean registerBean = new RegisterBean();

    public String getPhone_number() {
        return phone_number;
    }

    /**
     * setPhone_number, setP_id, setVerify_code and setCountry_code do not call cache. Their values
     * reach storage only when a caching setter or clear runs afterwards.
     */
    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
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

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    private String phone_number;
    private String p_id;
    private String verify_code;
    private String country_code;

    public String getM_type() {
        return m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
        cache(this);
    }

    private String m_type;
    public String getCustom_filed_first() {
        return custom_filed_first;
    }

    /**
     * Like height, positive_for, headline, about_me, about_my_match, picture_url, myrole and
     * photoBitmap, this value is set without calling cache, so it persists only with the next
     * caching call.
     */
    public void setCustom_filed_first(String custom_filed_first) {
        this.custom_filed_first = custom_filed_first;
    }

    private String custom_filed_first;

    private String username;
    private String nickname;
    private String password;
    private String email;

    private String picture_url;
    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
        cache(this);
    }

    private String ethnicity;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    private String height;

    private String positive_for;

    public String getPositive_for() {
        return positive_for;
    }

    public void setPositive_for(String positive_for) {
        this.positive_for = positive_for;
    }

    /**
     * The result is never null. If the shared field is null, the cached copy is tried, and if that
     * is also null an empty bean is made. For example, after setRegisterBean(null) with a bean
     * stored earlier, that stored bean becomes the shared instance.
     */
    public static RegisterBean getInstance() {
        if (registerBean == null) {
            registerBean = getFromCache();
            if (registerBean == null) {
                registerBean = new RegisterBean();
            }
        }
        return registerBean;
    }

    /**
     * Stores the argument, not necessarily this, replacing any earlier entry under the same key;
     * the setters pass this. Each caching setter call puts the full object again, so filling in
     * ten cached fields performs ten puts.
     */
    public void cache(RegisterBean registerBean) {
        ACache.get(App.getInstance(), "register_cache").put("acache_key_register_bean", registerBean);
    }

    /**
     * Casts the stored entry straight to RegisterBean; getInstance treats a null result as nothing
     * stored. The bean read back is not installed as the shared instance here.
     */
    public static RegisterBean getFromCache() {
        RegisterBean bean = (RegisterBean) ACache.get(App.getInstance(), "register_cache")
                .getAsObject("acache_key_register_bean");

        return bean;
    }

    /**
     * Replaces the shared instance without caching it. Passing null makes the next getInstance
     * reload from storage or start empty.
     */
    public static void setRegisterBean(RegisterBean registerBean) {
        RegisterBean.registerBean = registerBean;
    }

    /**
     * Boxed Integers, so an unanswered choice stays null. The string getters below handle that
     * null case.
     */
    private Integer gender;
    private Integer myrole;
    private Integer lookingfor;
    private Integer minage;
    private Integer maxage;

    private Integer age;

    private String age_day;
    private String age_month;
    private String age_year;


    private String income;

    private String bodyType;

    private String relationstatus;
    //location detail

    private String country;
    private String state;


    /**
     * These name fields sit beside country, state and city. Each is set through its own setter,
     * and nothing here keeps a pair in step.
     */
    private String countryName;
    private String countryShortName;
    private String stateName;
    private String stateShortName;
    private String city;
    private String cityName;


    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    private String headline;

    public String getAbout_my_match() {
        return about_my_match;
    }

    public void setAbout_my_match(String about_my_match) {
        this.about_my_match = about_my_match;
    }

    private String about_my_match;

    public String getAbout_me() {
        return about_me;
    }

    public void setAbout_me(String about_me) {
        this.about_me = about_me;
    }

    private String about_me;

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    private String postalCode;

    private String gps_country;
    private String gps_state;
    private String gps_zip;
    private String gps_lon;
    private String gps_lat;


    /**
     * Transient, so Java serialization leaves it out of the stored bean, and a bean read back
     * through getFromCache has it null.
     */
    private transient Bitmap photoBitmap;
    /**
     * Public and assigned directly, so writes to it bypass cache. It is not transient and is
     * therefore stored with the next put; clear sets it back to 0.
     */
    public int liveWithTotal = 0;


    /**
     * Public, so callers may build beans apart from the shared one. cache writes whichever bean it
     * is given under the same key.
     */
    public RegisterBean() {
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
        cache(this);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        cache(this);
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        cache(this);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        cache(this);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        cache(this);
    }

    public Integer getGender() {
        return gender;
    }

    /**
     * Gender 2 maps to Man, 1 to Woman, and anything else, including null, to null. The text comes
     * from the app's resources.
     */
    public String getGenderString() {
        // The null check comes first because comparing with == against 2 unboxes the Integer,
        // which would throw on null.
        return this.getGender() != null && this.getGender() == 2 ? App.getInstance().getString(R.string.Man) : this.getGender() != null && this.getGender() == 1 ? App.getInstance().getString(R.string.Woman) : null;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
        cache(this);
    }

    public Integer getLookingfor() {
        return lookingfor;
    }

    /**
     * Any value other than 2, including null, gives Woman.
     */
    public String getLookingforString() {
        // Calling equals on the constant rather than on getLookingfor() lets null fall through to
        // Woman without unboxing.
        return Integer.valueOf(2).equals(this.getLookingfor()) ? App.getInstance().getString(R.string.Man) : App.getInstance().getString(R.string.Woman);
    }

    public void setLookingfor(Integer lookingfor) {
        this.lookingfor = lookingfor;
        cache(this);
    }

    public Integer getMinage() {
        return minage;
    }

    public void setMinage(Integer minage) {
        this.minage = minage;
        cache(this);
    }

    public Integer getMaxage() {
        return maxage;
    }

    public void setMaxage(Integer maxage) {
        this.maxage = maxage;
        cache(this);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
        cache(this);
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
        cache(this);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        cache(this);
    }

    public String getStateShortName() {
        return stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
        cache(this);
    }

    public String getGps_country() {
        return gps_country;
    }

    public void setGps_country(String gps_country) {
        this.gps_country = gps_country;
        cache(this);
    }

    public String getGps_state() {
        return gps_state;
    }

    public void setGps_state(String gps_state) {
        this.gps_state = gps_state;
        cache(this);
    }

    public String getGps_zip() {
        return gps_zip;
    }

    public void setGps_zip(String gps_zip) {
        this.gps_zip = gps_zip;
        cache(this);
    }

    public String getGps_lon() {
        return gps_lon;
    }

    public void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
        cache(this);
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
        cache(this);
    }


    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
        cache(this);
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
        cache(this);
    }

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
        cache(this);
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
        cache(this);
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
        cache(this);
    }

    public String getCity() {
        // The literal "-1000000" is reported as null, so callers see no city, while toString and
        // the stored copy keep the raw value.
        return "-1000000".equals(city) ? null : city;
    }

    public void setCity(String city) {
        this.city = city;
        cache(this);
    }

    public Integer getMyrole() {
        return myrole;
    }

    public void setMyrole(Integer myrole) {
        this.myrole = myrole;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        cache(this);
    }

    public String getRelationstatus() {
        return relationstatus;
    }

    public void setRelationstatus(String relationstatus) {
        this.relationstatus = relationstatus;
        cache(this);
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
        cache(this);
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
        cache(this);
    }

    /**
     * Assigns fields directly instead of using setters, so storage is written once at the end
     * rather than once per field. Every field becomes null except ethnicity, which becomes an
     * empty string, and liveWithTotal, which becomes 0. The shared static reference itself is left
     * in place.
     */
    public void clear() {
        this.username = null;
        this.password = null;
        this.email = null;
        this.gender = null;
        this.lookingfor = null;
        this.minage = null;
        this.maxage = null;
        this.age = null;
        this.age_day = null;
        this.age_month = null;
        this.age_year = null;
        this.income = null;
        this.country = null;
        this.state = null;
        this.countryName = null;
        this.countryShortName = null;
        this.stateName = null;
        this.stateShortName = null;
        this.city = null;
        this.postalCode = null;
        this.gps_country = null;
        this.gps_state = null;
        this.gps_zip = null;
        this.gps_lon = null;
        this.gps_lat = null;
        this.relationstatus = null;
        this.bodyType = null;
        this.ethnicity = "";
        this.liveWithTotal = 0;
        this.phone_number = null;
        this.p_id = null;
        this.country_code = null;
        this.verify_code = null;
        this.positive_for = null;
        this.photoBitmap = null;
        this.myrole = null;
        this.headline = null;
        this.about_me = null;
        this.about_my_match = null;
        this.picture_url = null;
        this.m_type = null;
        this.nickname = null;
        this.height = null;
        this.custom_filed_first = null;
        this.cityName = null;

        // Persists the emptied bean, so a later getFromCache cannot bring back the old answers.
        cache(this);
    }




    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
        cache(this);
    }

    @Override
    public String toString() {
        // Prints the raw fields, so city shows the value getCity hides, and photoBitmap prints
        // through Bitmap's own toString.
        return "RegisterBean{" +
                "username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", gender=" + gender +
                ", myrole=" + myrole +
                ", lookingfor=" + lookingfor +
                ", minage=" + minage +
                ", maxage=" + maxage +
                ", age=" + age +
                ", age_day='" + age_day + '\'' +
                ", age_month='" + age_month + '\'' +
                ", age_year='" + age_year + '\'' +
                ", income='" + income + '\'' +
                ", bodyType='" + bodyType + '\'' +
                ", relationstatus='" + relationstatus + '\'' +
                ", country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", countryName='" + countryName + '\'' +
                ", countryShortName='" + countryShortName + '\'' +
                ", stateName='" + stateName + '\'' +
                ", stateShortName='" + stateShortName + '\'' +
                ", city='" + city + '\'' +
                ", cityName='" + cityName + '\'' +
                ", headline='" + headline + '\'' +
                ", about_my_match='" + about_my_match + '\'' +
                ", about_me='" + about_me + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", gps_country='" + gps_country + '\'' +
                ", gps_state='" + gps_state + '\'' +
                ", gps_zip='" + gps_zip + '\'' +
                ", gps_lon='" + gps_lon + '\'' +
                ", gps_lat='" + gps_lat + '\'' +
                ", m_type='" + m_type + '\'' +
                ", phone_number='" + phone_number + '\'' +
                ", positive_for='" + positive_for + '\'' +
                ", p_id='" + p_id + '\'' +
                ", verify_code='" + verify_code + '\'' +
                ", country_code='" + country_code + '\'' +
                ", photoBitmap=" + photoBitmap +
                ", liveWithTotal=" + liveWithTotal +
                ", custom_filed_first='" + custom_filed_first + '\'' +
                ", ethnicity='" + ethnicity + '\'' +
                ", height='" + height + '\'' +
                '}';
    }
}
