/*
 * Declares the own-profile fragment as a thin subclass of MyProfileFragmentPisces: its
 * constructors store nothing themselves and hand every flag to the parent, so all state and
 * behaviour live there.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.annotation.SuppressLint;

import com.norrovel.dating.basic.profile.fragment.pisces.MyProfileFragmentPisces;

/**
 * The own profile as MyProfileActivity hosts it: photos, basic and detail sections, verification
 * and the upgrade state. isPhotoVerify opens the photo verification when it comes from the
 * verification flow (from 0); isShowSetting shows the settings menu; isMyProfile marks the
 * activity host rather than the main tab.
 */
public class MyProfileFragment extends MyProfileFragmentPisces {

    public MyProfileFragment() {
    }

    /**
     * The lint check is suppressed for these argument constructors; the framework itself only ever
     * creates fragments through the empty one.
     */
    @SuppressLint("ValidFragment")
    public MyProfileFragment(boolean isPhotoVerify, int from, boolean isShowSetting, boolean isMyProfile) {
        super(isPhotoVerify, from, isShowSetting, isMyProfile);
    }

    @SuppressLint("ValidFragment")
    public MyProfileFragment(boolean isShowSetting, boolean isMyProfile) {
        super(isShowSetting, isMyProfile);
    }
}
