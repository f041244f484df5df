package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * The Leo skin's match dialog.
 */
public class LetsMeetMatchDialogLeo extends LetsMeetMatchDialog {

    public LetsMeetMatchDialogLeo(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, userProfileItemBean, isFromUserProfile);
    }
}
