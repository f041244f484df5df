/*
 * Callback with three hooks for profile setup: a skip that receives the clicked View, a
 * photo-uploaded signal, and a completed signal.
 */
package com.norrovel.dating.sign.listener;

import android.view.View;

public interface OnInitUserProfileListener {
    void onSkipClickListener(View view);

    void onPhotoUploadedSuccessful();

    void onCompletedProfileListener();
}
