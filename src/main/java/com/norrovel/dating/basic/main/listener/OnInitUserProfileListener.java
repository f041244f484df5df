/*
 * Implemented by the set-up screen; UploadPhotoFragment calls the skip and upload methods and
 * CompleteProfileFragment calls the completion method, each only when the hosting activity
 * implements this interface.
 */
package com.norrovel.dating.basic.main.listener;

import android.view.View;

/**
 * Steps of the first profile set-up report to their screen through this.
 */
public interface OnInitUserProfileListener {

    /**
     * The photo step was skipped.
     */
    void onSkipClickListener(View view);

    /**
     * A photo was uploaded during the photo step.
     */
    void onPhotoUploadedSuccessful();

    /**
     * The profile texts were saved.
     */
    void onCompletedProfileListener();
}
