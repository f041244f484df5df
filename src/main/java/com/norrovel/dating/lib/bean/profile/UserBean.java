/*
 * Carries the signed-in account in one object: identity, credentials, Facebook link, age parts,
 * location codes and names, match preferences, status flags, notification settings and a nested
 * full profile. Most fields have a getter and a setter. Some are write-only (the notice settings),
 * and some are read-only (usr_id, session_id, jid, user_suspended, golden), so the accessors
 * present decide which way each value can flow. Flags are stored as ints or booleans in mixed
 * style, and helper methods turn has_blog_setting and agree_guideline into booleans.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The signed-in user as login answers it and UniversalDao keeps it: account, session, chat id.
 */
public class UserBean extends BaseBean {
    /**
     * usr_id, realUsername, session_id and jid have only getters, so nothing in this class changes
     * them after the object is filled.
     */
    private String usr_id;
    private String username;
    private String realUsername;
    private String password;
    private String session_id;
    private String jid;
    private String email;
    /**
     * facebookId and facebookToken are separate from FacebookBean's facebook_id and
     * facebook_token, and nothing here keeps the two in step.
     */
    private String facebookId;
    private String facebookToken;
    private String gender;
    /**
     * age and its year, month and day parts are all Strings here, while MyProfileEditBean holds
     * them as Integer or int, so moving values between the two needs parsing or formatting.
     */
    private String age;
    private String age_year;
    private String age_month;
    private String age_day;
    /**
     * Each place has a code and a display name (country and country_name, state and state_name,
     * city and city_name), each with its own setter. Nothing here keeps a code and its name in
     * step.
     */
    private String country;
    private String country_name;
    private String state;
    private String state_name;
    private String state_short_name;
    private String city;
    private String city_name;
    private String zip;
    private String match_gender;
    /**
     * match_age_min and match_age_max are ints that default to 0, and nothing here checks that min
     * is not above max.
     */
    private int match_age_min;
    private int match_age_max;
    /**
     * isGuest has a getter and a setter. user_suspended and golden have only getters.
     */
    private int isGuest;
    private int user_suspended;
    private boolean golden;
    private boolean conflict;
    private boolean agreeServiceAndPrivacy;
    /**
     * Read only through hasAgreeGuideLine and isBlogHasTheme, both of which test for exactly 1.
     */
    private int agree_guideline;
    private int has_blog_setting;
    /**
     * These notice settings and no_mail_to_real_email are Strings with setters only, and this
     * class never reads them back.
     */
    private String connection_notice_on;
    private String message_notice_on;
    private String private_album_req_notice_on;
    private String no_mail_to_real_email;
    private String pushed_appsflyer_usr_id;
    /**
     * Public int with no accessors, defaulting to 0.
     */
    public int can_trial_subscription;
    /**
     * Starts as an empty UserProfileBean, so getComplete_profile_info returns an object until a
     * setter replaces it, possibly with null.
     */
    private UserProfileBean complete_profile_info = new UserProfileBean();
    private int show_5_stars;

    public String getUsr_id() {
        return usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealUsername() {
        return realUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getJid() {
        return jid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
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

    public String getAge_year() {
        return age_year;
    }

    public void setAge_year(String age_year) {
        this.age_year = age_year;
    }

    public String getAge_month() {
        return age_month;
    }

    public void setAge_month(String age_month) {
        this.age_month = age_month;
    }

    public String getAge_day() {
        return age_day;
    }

    public void setAge_day(String age_day) {
        this.age_day = age_day;
    }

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

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getMatch_gender() {
        return match_gender;
    }

    public void setMatch_gender(String match_gender) {
        this.match_gender = match_gender;
    }

    public int getMatch_age_min() {
        return match_age_min;
    }

    public void setMatch_age_min(int match_age_min) {
        this.match_age_min = match_age_min;
    }

    public int getMatch_age_max() {
        return match_age_max;
    }

    public void setMatch_age_max(int match_age_max) {
        this.match_age_max = match_age_max;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public boolean isGolden() {
        return golden;
    }

    public boolean isConflict() {
        return conflict;
    }

    public void setConflict(boolean conflict) {
        this.conflict = conflict;
    }

    public boolean isAgreeServiceAndPrivacy() {
        return agreeServiceAndPrivacy;
    }

    public void setAgreeServiceAndPrivacy(boolean agreeServiceAndPrivacy) {
        this.agreeServiceAndPrivacy = agreeServiceAndPrivacy;
    }

    public void setAgree_guideline(int agree_guideline) {
        this.agree_guideline = agree_guideline;
    }

    public void setHas_blog_setting(int has_blog_setting) {
        this.has_blog_setting = has_blog_setting;
    }

    public void setConnection_notice_on(String connection_notice_on) {
        this.connection_notice_on = connection_notice_on;
    }

    public void setMessage_notice_on(String message_notice_on) {
        this.message_notice_on = message_notice_on;
    }

    public void setPrivate_album_req_notice_on(String private_album_req_notice_on) {
        this.private_album_req_notice_on = private_album_req_notice_on;
    }

    public void setNo_mail_to_real_email(String no_mail_to_real_email) {
        this.no_mail_to_real_email = no_mail_to_real_email;
    }

    public String getPushed_appsflyer_usr_id() {
        return pushed_appsflyer_usr_id;
    }

    public UserProfileBean getComplete_profile_info() {
        return complete_profile_info;
    }

    public void setComplete_profile_info(UserProfileBean complete_profile_info) {
        this.complete_profile_info = complete_profile_info;
    }

    public int getShow_5_stars() {
        return show_5_stars;
    }

    /**
     * True only when agree_guideline is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean hasAgreeGuideLine() {
        return agree_guideline == 1;
    }

    public boolean isBlogHasTheme() {
        return has_blog_setting == 1;
    }

    /**
     * setBlogHasTheme writes 1 and setUnBlogHasTheme writes 0, so afterwards isBlogHasTheme reads
     * true or false. setHas_blog_setting can store any other int, for example 2, which
     * isBlogHasTheme treats as false.
     */
    public void setBlogHasTheme() {
        has_blog_setting = 1;
    }

    public void setUnBlogHasTheme() {
        has_blog_setting = 0;
    }
}
