/*
 * Adapts the Cancer own-profile fragment to an activity host: after the parent builds the view it
 * shows or hides the settings button, and when the activity flag is set every toolbar request gets
 * the Cancer theme.
 */
package com.norrovel.dating.basic.profile.fragment.cancer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.norrovel.dating.basic.R;

/**
 * The Cancer own profile hosted by MyProfileActivityCancer instead of the main tab: the toolbar
 * takes the Cancer theme inside the activity, and the settings entry shows only when asked for.
 */
public class MyProfileInsideFragmentCancer extends MyProfileFragmentCancer {
    /**
     * Both flags keep these defaults when the framework recreates the fragment through the empty
     * constructor.
     */
    private boolean isShowSetting = true;
    private boolean isMyProfileActivity = false;

    public MyProfileInsideFragmentCancer() {
    }

    @SuppressLint("ValidFragment")
    public MyProfileInsideFragmentCancer(boolean isShowSetting, boolean isMyProfile) {
        this.isShowSetting = isShowSetting;
        this.isMyProfileActivity = isMyProfile;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        super.viewCreated(view, savedInstanceState);
        View setting = view.findViewById(R.id.btvSetting);
        if (setting != null) {
            setting.setVisibility(isShowSetting ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setToolBar(boolean isCancerTheme) {
        // Inside the activity, a call setToolBar(false) still passes true to the parent.
        super.setToolBar(isCancerTheme || isMyProfileActivity);
    }
}
