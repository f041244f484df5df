/*
 * Holds a user's photo and income verification states as strings, plus a separate boolean photo
 * flag, all read through getters only.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class VerifyStatus implements Serializable {
    private String photo_verify;
    private String income_verify;
    private boolean verifyPhoto;

    public String getPhoto_verify() {
        return photo_verify;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public boolean isVerifyPhoto() {
        return verifyPhoto;
    }
}
