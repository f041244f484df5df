package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;

/**
 * The Gemini skin's match dialog.
 */
public class LetsMeetMatchDialogGemini extends LetsMeetMatchDialog {

    public LetsMeetMatchDialogGemini(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, userProfileItemBean, isFromUserProfile);
    }

    public LetsMeetMatchDialogGemini(Context context, LetsMeetGameBean gameBean, boolean isFromUserProfile) {
        this(context, toUserProfileItem(gameBean), isFromUserProfile);
    }
}
