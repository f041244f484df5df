/*
 * Caches the cities of one state in one country, keyed by the two id strings.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.mustache.MustacheBean;

import java.io.Serializable;

public class CityCacheBean implements Serializable {
    private String countryId;
    private String stateId;
    /**
     * Stored as given by the constructor and returned as the same array, not a copy.
     */
    private MustacheBean[] cities;

    /**
     * Leaves all three fields null; the three-argument constructor fills them.
     */
    public CityCacheBean() {
    }

    public CityCacheBean(String countryId, String stateId, MustacheBean[] cities) {
        this.countryId = countryId;
        this.stateId = stateId;
        this.cities = cities;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public MustacheBean[] getCities() {
        return cities;
    }
}
