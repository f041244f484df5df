/*
 * Carries the personal-info answers of a profile's detail section as Strings. Most fields have a
 * getter and a setter, but distance can only be set and enjoy_music can only be read through
 * accessors.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfilePersonalinfoBean implements Serializable {
    private String religion;
    private String personality;
    private String language;
    private String occupation;
    private String education;
    private String astrological_sign;
    private String political;
    /**
     * distance has a setter but no getter here, so nothing in this class reads it back after it is
     * stored.
     */
    private String distance;
    /**
     * enjoy_music is public, so callers may assign it directly. getEnjoy_music is its only
     * accessor.
     */
    public String enjoy_music;

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAstrological_sign() {
        return astrological_sign;
    }

    public void setAstrological_sign(String astrological_sign) {
        this.astrological_sign = astrological_sign;
    }

    public String getPolitical() {
        return political;
    }

    public void setPolitical(String political) {
        this.political = political;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEnjoy_music() {
        return enjoy_music;
    }
}
