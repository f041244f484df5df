package com.norrovel.dating.lib.dialog;

import android.content.Context;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

/**
 * The Taurus skin's match dialog.
 */
public class LetsMeetMatchTaurusDialog extends LetsMeetMatchDialog {

    public LetsMeetMatchTaurusDialog(Context context, UserProfileItemBean userProfileItemBean, boolean isFromUserProfile) {
        super(context, userProfileItemBean, isFromUserProfile);
    }
}
