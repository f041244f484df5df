/*
 * Shows the about section of a profile: the profile bean passed in through the arguments is handed
 * to a basic-info layout and a verification layout once the view exists, and events arriving on
 * the event bus are forwarded to those layouts. The fragment subscribes through EventUtils in
 * onAttach and unregisters from the default EventBus in onDestroy. Each handler skips its work
 * while the layout it targets is null.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.taurus.VerifyLayoutTaurus;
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

public class AboutFragment extends BaseFragment {
    @BindViewById
    private VerifyLayoutTaurus mVerifyLayout;
    @BindViewById
    private BasicLayout mBasicLayout;

    private UserProfileBean mUserProfileBean;

    /**
     * Stores the bean under the "user_profile" key that onAttach reads back, so the profile is
     * restored whenever the fragment is rebuilt from its arguments.
     */
    public static AboutFragment newInstance(UserProfileBean userProfileBean){
        AboutFragment aboutFragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        aboutFragment.setArguments(args);
        return aboutFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            // A missing key leaves mUserProfileBean null, and initUI then passes that null on to
            // both layouts unchanged.
            mUserProfileBean = (UserProfileBean) serializable;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mm_my_profile_about,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initUI();
    }

    /**
     * Reads mUserProfileBean only here, so a bean set later through setUserProfileBean does not
     * reach the layouts unless initUI runs again.
     */
    public void initUI(){
        mBasicLayout.setUserProfileBean(mUserProfileBean);
        mBasicLayout.mFragmentManager = getFragmentManager();
        mVerifyLayout.showVerify(1,mUserProfileBean);

        // When the can_click_seek resource is false, the certified verification part is hidden
        // after showVerify has drawn it.
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)){
            mVerifyLayout.HideCertified_Verify();
        }
    }

    public void setUserProfileBean(UserProfileBean userProfileBean){
        mUserProfileBean = userProfileBean;
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent what) {
        // Like the other handlers this one checks for a null layout.
        if (mBasicLayout != null) {
            mBasicLayout.editMyProfile(what);
        }
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // Only a gold event changes the view; a non-gold event leaves the current verification
        // state as it is.
        if(event.isGold){
            if (mVerifyLayout != null){
                mVerifyLayout.showGoldState();
            }
        }
    }

    @Subscribe
    public void onPhotoUploadSuccess(@NonNull PhotoUploadSuccessEvent event) {
        if (mVerifyLayout != null){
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
        releaseResource();
        // Besides the fragment's own cleanup, the verification layout is asked to end its own bus
        // subscription.
        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    /**
     * Cancels any edit still open in the basic layout before the fragment stops receiving events,
     * so no edit is left running with no one listening.
     */
    private void releaseResource() {
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);
    }

}
