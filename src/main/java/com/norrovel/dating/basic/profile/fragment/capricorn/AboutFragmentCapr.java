/*
 * Embeds the profile's basic-info and detail layouts and keeps them filled from a UserProfileBean
 * and up to date through profile-edit events. The bean and the injected layouts can arrive in
 * either order, because setUserProfileBean and viewCreated both call initData, which acts only
 * once all three are present. The fragment is registered for events in onAttach and unregistered
 * in onDestroy, after any edit in progress on the basic layout is cancelled.
 */
package com.norrovel.dating.basic.profile.fragment.capricorn;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.capricorn.BasicLayoutCapricorn;
import com.norrovel.dating.basic.profile.widget.capricorn.DetailLayoutCapr;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutFragmentCapr extends BaseFragment {
    @BindViewById
    private BasicLayoutCapricorn mBasicLayout;
    @BindViewById
    private DetailLayoutCapr mDetailLayout;
    private UserProfileBean mUserProfileBean;
    private int layoutId = -1;

    public static AboutFragmentCapr newInstance() {
        return new AboutFragmentCapr();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventUtils.registerEventBus(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default -1 selects the capricorn about layout, so setLayoutId changes the layout
        // only when called before the view is created.
        return layoutId == -1 ?
                inflater.inflate(R.layout.fragment_myprofile_aboutcapr, container, false) :
                inflater.inflate(layoutId, container, false);
    }

    public void setLayoutId(int layoutId){
        this.layoutId = layoutId;
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        initData();
    }

    private void initData() {
        // Before the view is created, or before a bean is set, this does nothing; whichever of the
        // two calls comes last fills both layouts.
        if (mUserProfileBean != null && mBasicLayout != null && mDetailLayout != null) {
            mBasicLayout.mFragmentManager = getFragmentManager();
            mBasicLayout.setUserProfileBean(mUserProfileBean);
            mDetailLayout.setUserProfileBean(mUserProfileBean);
        }
    }

    public void setUserProfileBean(UserProfileBean userProfileBean) {
        this.mUserProfileBean = userProfileBean;
        initData();
    }

    public BasicLayoutCapricorn getmBasicLayout() {
        return mBasicLayout;
    }

    public DetailLayoutCapr getmDetailLayout() {
        return mDetailLayout;
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        // Basic-info edit events that arrive before the layout is bound are dropped.
        if (mBasicLayout != null) {
            mBasicLayout.EditMyProfile(event);
        }
    }
    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent detailEvent){
        if(detailEvent != null){
            // The detail and about values go to the detail layout first; a non-empty errMsg is
            // then shown as a toast, so the update is applied even when an error message comes
            // with it.
            mDetailLayout.changeProfileShow(detailEvent.detail,detailEvent.about);
            if (!TextUtils.isEmpty(detailEvent.errMsg)){
                ToastUtils.textToast(mContext, detailEvent.errMsg);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResource();
    }

    /**
     * Cancelling the edit comes before unregistering, and unregistering here pairs with the
     * registration made in onAttach.
     */
    private void releaseResource() {
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
        EventBus.getDefault().unregister(this);
    }
}
