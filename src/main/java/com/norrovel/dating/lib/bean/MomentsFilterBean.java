/*
 * Holds the filter choices for a moments list as strings and supplies the request parameter keys
 * in HttpParam. The getters for the four filter fields turn null into an empty string, and equals
 * and isDefault both read through them, so a null field and an empty one count as the same value.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MomentsFilterBean implements Serializable {
    public String v1 = "1";
    public String minAge;
    public String maxAge;
    public String gender;
    public String photoOnly;
    /**
     * Starts as "0"; isDefault also needs this field to be empty, so a bean still holding "0" is
     * not reported as default.
     */
    public String sortBy = "0";

    public String getV1() {
        return v1;
    }

    public void setV1(String v1) {
        this.v1 = v1;
    }

    public String getMinAge() {
        return TextUtils.isEmpty(minAge) ? "" : minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return TextUtils.isEmpty(maxAge) ? "" : maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getGender() {
        return TextUtils.isEmpty(gender) ? "" : gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhotoOnly() {
        return TextUtils.isEmpty(photoOnly) ? "" : photoOnly;
    }

    public void setPhotoOnly(String photoOnly) {
        this.photoOnly = photoOnly;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the four normalized filter fields and sortBy, but not v1, so beans that differ
        // only in v1 are equal. Example: minAge null on one side and "" on the other both read as
        // "" and match.
        boolean result = false;
        if (o != null && getClass() == o.getClass()) {
            MomentsFilterBean that = (MomentsFilterBean) o;
            if (this.getMinAge().equals(that.getMinAge()) &&
                    this.getMaxAge().equals(that.getMaxAge()) &&
                    this.getGender().equals(that.getGender()) &&
                    this.getPhotoOnly().equals(that.getPhotoOnly()) &&
                    TextUtils.equals(this.getSortBy(), that.getSortBy())
            ) {
                result = true;
            }
        }
        return result;
    }

    public boolean isDefault() {
        return TextUtils.isEmpty(getMinAge()) && TextUtils.isEmpty(getMaxAge()) && TextUtils.isEmpty(getGender()) && TextUtils.isEmpty(getPhotoOnly()) && TextUtils.isEmpty(getSortBy());
    }

    /**
     * Request parameter names, one per field, with VERSION standing for v1.
     */
    public final class HttpParam {
        public static final String VERSION = "v1";
        public static final String MIN_AGE = "match_min_age";
        public static final String MAX_AGE = "match_max_age";
        public static final String GENDER = "match_gender";
        public static final String PHOTO_ONLY = "photo_only";
        public static final String SORT_BY = "sort_by";
    }
}
