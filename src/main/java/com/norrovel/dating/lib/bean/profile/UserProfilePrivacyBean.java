/*
 * Holds a profile's privacy flags as Strings. Only profile_any_hidden has a setter here, so the
 * other three are read-only through this class and are null on a new object.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfilePrivacyBean implements Serializable {
    private String isPhotoHidden;
    private String isOpenProfile;
    private String profile_any_hidden;
    private String not_accepting_flirting;

    public String getIsPhotoHidden() {
        return isPhotoHidden;
    }

    public String getIsOpenProfile() {
        return isOpenProfile;
    }

    public String getProfile_any_hidden() {
        return profile_any_hidden;
    }

    public void setProfile_any_hidden(String profile_any_hidden) {
        this.profile_any_hidden = profile_any_hidden;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }
}
