/*
 * Classifies chat user names as one of the fixed system accounts or an ordinary user, comparing
 * names case-insensitively.
 */
package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.constant.im.UserType;

public class LibIMUtils {
    /**
     * The first matching name wins. MMCounselor counts only when isSupportMMCounselor is true, so
     * with false "mmcounselor" becomes USER. A null name matches nothing and gives USER.
     */
    public static UserType getImUserType(String userName, boolean isSupportMMCounselor) {
        UserType userType;
        if ("support".equalsIgnoreCase(userName)) {
            userType = UserType.SUPPORT;
        } else if ("LiveSupport".equalsIgnoreCase(userName)) {
            userType = UserType.LIVESUPPORT;
        } else if (isSupportMMCounselor && "MMCounselor".equalsIgnoreCase(userName)) {
            userType = UserType.MMCOUNSELOR;
        } else if ("datingadvisor".equalsIgnoreCase(userName)) {
            userType = UserType.DATINGADVISOR;
        } else if ("stdcounselor".equalsIgnoreCase(userName)) {
            userType = UserType.STDCOUNSELOR;
        } else {
            userType = UserType.USER;
        }
        return userType;
    }

    /**
     * Uses the same name set, reading the MMCounselor switch from the is_show_MMCounselor
     * resource. It is true exactly when getImUserType with that flag would not return USER.
     */
    public static boolean isSystemUser(String userName) {
        boolean isSupportMMCounselor = ViewUtils.getBoolean(R.bool.is_show_MMCounselor);
        return "support".equalsIgnoreCase(userName) || "LiveSupport".equalsIgnoreCase(userName) ||
                (isSupportMMCounselor && "MMCounselor".equalsIgnoreCase(userName)) ||
                "datingadvisor".equalsIgnoreCase(userName) || "stdcounselor".equalsIgnoreCase(userName);

    }

    public static boolean isSupport(String userName) {
        return "support".equalsIgnoreCase(userName);
    }

    public static boolean isLiveSupport(String userName) {
        return "LiveSupport".equalsIgnoreCase(userName);
    }
}
