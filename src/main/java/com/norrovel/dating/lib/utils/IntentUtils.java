/*
 * Opens the user profile and chat pages through ActivityUtils by page name, passing data in a
 * Bundle. Each toUserProfile overload fills in defaults and funnels into the six-argument version.
 * Those defaults are no caller bundle, needFinishThisWhenBlock false, requestCode -1 and an empty
 * from, where -1 means open without a request code. One separate overload adds a needShowWink flag
 * and always starts from a fresh bundle. The toChat methods pass the other user as a profile, an
 * id or a user name.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

public class IntentUtils {
    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean) {
        toUserProfile(context, toUserProfileItemBean, false);
    }

    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, Bundle bundle) {
        toUserProfile(context, toUserProfileItemBean, bundle, false);
    }

    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, String from) {
        toUserProfile(context, toUserProfileItemBean, false, from);
    }

    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, boolean needFinishThisWhenBlock) {
        toUserProfile(context, toUserProfileItemBean, needFinishThisWhenBlock, -1, "");
    }
    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, Bundle bundle, boolean needFinishThisWhenBlock) {
        toUserProfile(context, toUserProfileItemBean, bundle, needFinishThisWhenBlock, -1, "");
    }

    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, boolean needFinishThisWhenBlock, String from) {
        toUserProfile(context, toUserProfileItemBean, needFinishThisWhenBlock, -1, from);
    }

    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, boolean needFinishThisWhenBlock, int requestCode) {
        toUserProfile(context, toUserProfileItemBean, needFinishThisWhenBlock, requestCode, "");
    }

    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, boolean needFinishThisWhenBlock, int requestCode, String from) {
        toUserProfile(context, toUserProfileItemBean, null, needFinishThisWhenBlock, requestCode, from);
    }

    /**
     * Opens nothing when the profile is null or its user id is null or empty.
     */
    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, Bundle fromBundle, boolean needFinishThisWhenBlock, int requestCode, String from) {
        if (toUserProfileItemBean == null) {
            return;
        }
        if (TextUtils.isEmpty(toUserProfileItemBean.getUsr_id())) {
            return;
        }
        // Tapping your own profile opens MyProfileActivity and ignores from, bundle and
        // requestCode. App.getCurrentUser() must be non-null with a user id here.
        if(App.getCurrentUser().getUsr_id().equals(toUserProfileItemBean.getUsr_id())){
            ActivityUtils.getInstance().openPage(context, "MyProfileActivity");
        }else {
            Bundle bundle;
            // A caller-supplied bundle is filled in place, so the caller sees the added entries,
            // and any existing values under these keys are overwritten.
            if(fromBundle != null){
                bundle = fromBundle;
            }else{
                bundle = new Bundle();
            }
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("profile_from", from);
            }
            // The needFinishThisWhenBlock value is stored under the key keepProfileAfterBlock.
            bundle.putBoolean("keepProfileAfterBlock", needFinishThisWhenBlock);
            bundle.putSerializable("user_profile", toUserProfileItemBean);
            // -1 selects the call without a request code; any other value, including 0, is passed
            // through, so 100 opens UserProfile with request code 100.
            if (requestCode == -1) {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
            } else {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle, requestCode);
            }
        }
    }

    /**
     * Applies the same null checks and own-profile shortcut as the six-argument version, but takes
     * no caller bundle. needShowWink is written only when true, so a false value leaves that key
     * absent.
     */
    public static void toUserProfile(Context context, UserProfileItemBean
            toUserProfileItemBean, boolean needFinishThisWhenBlock, int requestCode, String from, boolean needShowWink) {
        if (toUserProfileItemBean == null) {
            return;
        }
        if (TextUtils.isEmpty(toUserProfileItemBean.getUsr_id())) {
            return;
        }
        if(App.getCurrentUser().getUsr_id().equals(toUserProfileItemBean.getUsr_id())){
            ActivityUtils.getInstance().openPage(context, "MyProfileActivity");
        }else {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(from)) {
                bundle.putString("profile_from", from);
            }
            bundle.putBoolean("keepProfileAfterBlock", needFinishThisWhenBlock);
            if (needShowWink) {
                bundle.putBoolean("needShowWink", needShowWink);
            }
            bundle.putSerializable("user_profile", toUserProfileItemBean);

            if (requestCode == -1) {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle);
            } else {
                ActivityUtils.getInstance().openPage(context, "UserProfile", bundle, requestCode);
            }
        }
    }

    /**
     * Each toChat variant puts exactly one key in its bundle: messageUserProfile, messageUserID or
     * extra_user_name, and none of them checks its argument for null.
     */
    public static void toChat(Context context, UserProfileItemBean messageUserProfile) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserProfile", messageUserProfile);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }
    public static void toChat(Context context, String user_id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageUserID", user_id);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }

    public static void toChatByUserName(Context context, String userName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user_name", userName);
        ActivityUtils.getInstance().openPage(context, "Chat", bundle);
    }
}
