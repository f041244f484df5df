/*
 * Mutable, serializable set of free-text profile answers and match preferences, each a String with
 * a plain getter and setter. Values that look numeric, such as match ages, weights and distance,
 * are kept as text, so callers must parse them before comparing. Every field starts as null.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileAboutBean implements Serializable {
    private String headline;
    private String about_me;
    private String about_my_match;
    private String firstidea;
    private String my_hobby;
    private String looking_for;
    /**
     * relationship_status, match_gender, the match ages and distance are also Strings in
     * MyProfileEditBean, so values copy between the two classes without conversion.
     */
    private String relationship_status;
    private String match_gender;
    /**
     * Match age and weight bounds are separate Strings. Nothing here checks that a min is not
     * above its max or that either value parses as a number.
     */
    private String match_age_min;
    private String match_age_max;
    private String match_weight_min;
    private String match_weight_max;
    private String distance;
    /**
     * disability, positive_for, m_type and passenger_type are stored exactly as given, with no
     * check on their content.
     */
    private String disability;
    private String positive_for;
    private String m_type;
    private String passenger_type;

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

    public String getFirstidea() {
        return firstidea;
    }

    public void setFirstidea(String firstidea) {
        this.firstidea = firstidea;
    }

    public String getMy_hobby() {
        return my_hobby;
    }

    public void setMy_hobby(String my_hobby) {
        this.my_hobby = my_hobby;
    }

    public String getLooking_for() {
        return looking_for;
    }

    public void setLooking_for(String looking_for) {
        this.looking_for = looking_for;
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

    public String getMatch_weight_min() {
        return match_weight_min;
    }

    public void setMatch_weight_min(String match_weight_min) {
        this.match_weight_min = match_weight_min;
    }

    public String getMatch_weight_max() {
        return match_weight_max;
    }

    public void setMatch_weight_max(String match_weight_max) {
        this.match_weight_max = match_weight_max;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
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

    public String getPassenger_type() {
        return passenger_type;
    }

    public void setPassenger_type(String passenger_type) {
        this.passenger_type = passenger_type;
    }
}
