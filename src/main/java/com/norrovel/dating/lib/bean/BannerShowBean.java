/*
 * Pairs a user id with the time a banner was last shown, both as strings with setters, so the bean
 * can be built locally and stored.
 */
package com.norrovel.dating.lib.bean;

import java.io.Serializable;

public class BannerShowBean implements Serializable {
    private String userId;
    private String showLastTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShowLastTime() {
        return showLastTime;
    }

    public void setShowLastTime(String showLastTime) {
        this.showLastTime = showLastTime;
    }
}
