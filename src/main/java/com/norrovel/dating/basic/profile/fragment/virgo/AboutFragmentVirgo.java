/*
 * Shows the "about" part of a user profile: a profile bean comes in through the fragment arguments
 * or a setter, and fills a basic-info layout and a verification layout once the view exists.
 * Event-bus events for profile edits, gold service, photo uploads and verification are passed on
 * to those layouts. The fragment registers for events in onAttach and unregisters in onDestroy,
 * where it also cancels any pending edit.
 */
package com.norrovel.dating.basic.profile.fragment.virgo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.taurus.VerifyLayoutTaurus;
import com.norrovel.dating.basic.profile.widget.virgo.BasicLayoutVirgo;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutFragmentVirgo extends BaseFragment {

    @BindViewById
    private BasicLayoutVirgo mBasicLayout;
    @BindViewById
    private VerifyLayoutTaurus mVerifyLayout;

    private UserProfileBean mUserProfileBean;

    /**
     * The bean is stored in the arguments Bundle under "user_profile", the key onAttach reads
     * back, so it survives the system recreating the fragment.
     */
    public static AboutFragmentVirgo newInstance(UserProfileBean userProfileBean) {
        AboutFragmentVirgo aboutFragment = new AboutFragmentVirgo();
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        aboutFragment.setArguments(bundle);
        return aboutFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens in onAttach, before any view exists, so the handlers that touch
        // the layouts check them for null first.
        EventUtils.registerEventBus(this);

        // Without arguments the field keeps whatever setUserProfileBean stored, which may be null.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            mUserProfileBean = (UserProfileBean) serializable;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdm_my_profile_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        // Reads mUserProfileBean at view creation, so a bean set after this point is not shown
        // until initUI runs again.
        mBasicLayout.setUserProfileBean(mUserProfileBean);
        mBasicLayout.mFragmentManager = getFragmentManager();
        mVerifyLayout.showVerify(1, mUserProfileBean);
        //屏蔽Verify 按钮
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            mVerifyLayout.HideCertified_Verify();
        }
    }

    /**
     * Replaces only the field; layouts that were already filled are not refreshed.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.mUserProfileBean = userProfileBean;
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        if (mBasicLayout != null) {
            mBasicLayout.editMyProfile(event);
        }
    }


    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Only an event with isGold true changes the layout; a false one is ignored.
        if (event.isGold && mVerifyLayout != null)
            mVerifyLayout.showGoldState();
    }

    @Subscribe
    public void onPhotoUploadSuccess(@NonNull PhotoUploadSuccessEvent event) {
        if (mVerifyLayout != null) mVerifyLayout.onPhotoUploadSuccess(event);
    }

    @Subscribe
    public void onVerifyEvent(VerifyEvent verifyEvent) {
        if (mVerifyLayout != null) mVerifyLayout.onVerifyEvent(verifyEvent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the default bus, matching the registration in onAttach.
        releaseResource();

        // The verify layout holds its own bus registration, so it is released separately here.
        if (mVerifyLayout != null) mVerifyLayout.unregisterEventBus();
    }

    private void releaseResource() {
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);
    }

}
