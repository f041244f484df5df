/*
 * Carries the physical and type attributes of a profile's detail section as Strings. Each has a
 * getter and a setter except kink_type, which this class only reads.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileBasicsBean implements Serializable {
    private String ethnicity;
    /**
     * Height and weight are Strings rather than numbers, so any unit or formatting passes through
     * unchanged, and callers must parse them before comparing or doing arithmetic.
     */
    private String height;
    private String weight;
    private String body_type;
    private String hair_color;
    private String eyes_color;
    private String transgender_type;
    private String role_type;
    /**
     * kink_type has a getter but no setter in this class, so nothing here changes it once it holds
     * a value.
     */
    private String kink_type;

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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBody_type() {
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
    }

    public String getHair_color() {
        return hair_color;
    }

    public void setHair_color(String hair_color) {
        this.hair_color = hair_color;
    }

    public String getEyes_color() {
        return eyes_color;
    }

    public void setEyes_color(String eyes_color) {
        this.eyes_color = eyes_color;
    }

    public String getTransgender_type() {
        return transgender_type;
    }

    public void setTransgender_type(String transgender_type) {
        this.transgender_type = transgender_type;
    }

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public String getKink_type() {
        return kink_type;
    }
}
