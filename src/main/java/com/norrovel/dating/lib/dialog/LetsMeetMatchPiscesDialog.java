package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * The Pisces skin's match dialog.
 */
public class LetsMeetMatchPiscesDialog extends LetsMeetMatchDialog {

    public LetsMeetMatchPiscesDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, userProfileItemBean, isFromUserProfile);
    }
}
