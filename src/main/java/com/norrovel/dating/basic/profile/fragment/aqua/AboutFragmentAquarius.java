/*
 * Shows the basic-info and verification sections of the user's own profile, both filled from one
 * UserProfileBean. The bean can arrive before or after the view is bound. setUserProfileBean and
 * viewCreated both call initData, which fills the layouts only once the bean and the bound basic
 * layout both exist, so whichever call comes second does the work. The fragment is on the event
 * bus from onAttach to onDestroy, and it forwards profile-edit, photo-upload and verify events to
 * the matching child layout.
 */
package com.norrovel.dating.basic.profile.fragment.aqua;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.aquarius.BasicLayoutAquarius;
import com.norrovel.dating.basic.profile.widget.aquarius.VerifyLayoutAquarius;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 本类作用：aboutme
 */

public class AboutFragmentAquarius extends BaseFragment {

    /**
     * Injected by the view binder and null until the view is bound, which is why the event
     * handlers check it.
     */
    @BindViewById
    private BasicLayoutAquarius mBasicLayout;
    @BindViewById
    private VerifyLayoutAquarius mVerifyLayout;

    /**
     * Null until setUserProfileBean is called, and while it is null initData does nothing.
     */
    private UserProfileBean mUserProfileBean;

    /**
     * Takes no arguments; the profile data is supplied afterwards through setUserProfileBean.
     */
    public static AboutFragmentAquarius newInstance() {
        AboutFragmentAquarius aboutFragment = new AboutFragmentAquarius();
        return aboutFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens before the view is bound, so events can arrive while both layouts
        // are still null.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myprofile_aboutaqua, container, false);
        return view;
    }


    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    public void initData() {
        if (mUserProfileBean != null && mBasicLayout != null) {
            mBasicLayout.setUserProfileBean(mUserProfileBean);
            // The basic layout is given this fragment's manager by a direct field write, right
            // after it receives the bean.
            mBasicLayout.mFragmentManager = getFragmentManager();
            // The bean is passed to the verify layout in its own-profile mode.
            mVerifyLayout.showVerify(VerifyLayoutAquarius.VERIFY_MY_PROFILE, mUserProfileBean);
        }

    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        mUserProfileBean = userProfileBean;
        // Fills the layouts at once if the view is already bound; otherwise viewCreated does it
        // later.
        initData();
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        // Like the handlers below, this one checks for a layout not yet bound.
        if (mBasicLayout != null) {
            mBasicLayout.EditMyProfile(event);
        }
    }

    @Subscribe
    public void onPhotoUploadSuccess(@NonNull PhotoUploadSuccessEvent event) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onPhotoUploadSuccess(event);
        }
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        if (mVerifyLayout != null) {
            mVerifyLayout.onVerifyEvent(verifyEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseResource cancels any pending edit in the basic layout and unregisters this
        // fragment. The verify layout holds its own registration, which it drops next.
        releaseResource();
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    private void releaseResource() {
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * Returns the bound basic layout, or null before the view is bound or when none was injected.
     */
    public BasicLayoutAquarius getmBasicLayout() {
        return mBasicLayout;
    }

}
