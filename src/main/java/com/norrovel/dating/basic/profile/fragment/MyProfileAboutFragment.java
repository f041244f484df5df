/*
 * Fills the "about me" tab of the user's own profile by passing a `UserProfileBean` to the bound
 * basic, detail and verify layouts, and shows or hides a link to the user's blog.
 * `setUserProfileBean` reads the bound views, so it must be called after `viewCreated`. While the
 * view exists, EventBus subscribers forward profile edits, gold status, photo uploads and
 * verification results to those layouts. Teardown is split: the fragment unregisters in
 * `onDestroyView`, and `onDestroy` cancels any basic-info edit and unregisters the verify layout.
 */
package com.norrovel.dating.basic.profile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.BasicLayout;
import com.norrovel.dating.basic.profile.widget.DetailLayout;
import com.norrovel.dating.basic.profile.widget.VerifyLayout;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.event.ProfileBasicEvent;
import com.norrovel.dating.lib.event.UpdateMyProfileDetailEvent;
import com.norrovel.dating.lib.event.UserGoldServiceEvent;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人信息页面about me tab的fragment
 */
public class MyProfileAboutFragment extends BaseFragment {
    @BindViewById
    private BasicLayout mBasicLayout;

    @BindViewById
    private DetailLayout mDetailLayout;

    @BindViewById
    private VerifyLayout mVerifyLayout;

    @BindViewById
    private LinearLayout lnlViewMyBlog;

    private UserProfileBean mUserProfileBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile_about, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        lnlViewMyBlog.setOnClickListener(this);
        // Registered after the view is bound, because the subscribers call into the bound layouts.
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * The bundle is only stored as arguments; nothing in this class reads them back.
     */
    public static MyProfileAboutFragment newInstance(Bundle bundle) {
        MyProfileAboutFragment aboutFragment = new MyProfileAboutFragment();
        aboutFragment.setArguments(bundle);
        return aboutFragment;
    }

    /**
     * A null bean is ignored and keeps the previous state; a non-null one is stored and then sent
     * to each layout.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean) {
        if (userProfileBean != null) {
            mUserProfileBean = userProfileBean;
            mDetailLayout.setUserProfileBean(userProfileBean);
            mBasicLayout.setUserProfileBean(userProfileBean);
            // The basic layout receives this fragment's manager, so the call depends on the
            // fragment being attached.
            mBasicLayout.mFragmentManager = getFragmentManager();
            mVerifyLayout.showVerify(1, userProfileBean);
            // When the `can_click_seek` flag is false, the certified entry in the verify layout is
            // hidden on top of the standard setup below.
            if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
                mVerifyLayout.HideCertified_Verify();
            }
            mVerifyLayout.showDivider(false);
            mVerifyLayout.showOrHideVerifyTitle(View.VISIBLE);
            mVerifyLayout.showOrHideVerifyEmail(View.GONE);
            mVerifyLayout.showOrHIdeVerifyPhoneNum(View.GONE);
            mVerifyLayout.setVerifyTitle(ViewUtils.getString(R.string.label_profile_verifications));
            // 有博客的话，显示查看博客的入口
            if (ViewUtils.getBoolean(R.bool.left_menu_has_blog_item) && 1 == userProfileBean.getHas_blog()) {
                lnlViewMyBlog.setVisibility(View.VISIBLE);
            } else {
                lnlViewMyBlog.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void updateMyProfileOfDetails(UpdateMyProfileDetailEvent detailEvent) {
        // The detail layout is updated even when `errMsg` is set; the toast only appears for a
        // non-empty message.
        if (detailEvent != null) {
            mDetailLayout.changeProfileShow(detailEvent.detail, detailEvent.about);
            if (!TextUtils.isEmpty(detailEvent.errMsg)) {
                ToastUtils.textToast(mContext, detailEvent.errMsg);
            }
        }
    }

    @Subscribe
    public void EditMyProfile(ProfileBasicEvent event) {
        // Unlike the other subscribers this one has no null check, so it relies on registration
        // only lasting while the view is bound.
        mBasicLayout.editMyProfile(event);
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
        // An event with `isGold` false changes nothing, so the gold state shown is never taken
        // back here.
        if (event.isGold && mVerifyLayout != null) {
            mVerifyLayout.showGoldState();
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
    public void onDestroyView() {
        // Unregistering here, not in `onDestroy`, matches the registration in `viewCreated`, so a
        // recreated view registers again without a double registration.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels any edit in BasicLayout, then the verify layout drops its own EventBus
        // subscription.
        super.onDestroy();
        releaseResource();

        if (mVerifyLayout != null) {
            mVerifyLayout.unregisterEventBus();
        }
    }

    private void releaseResource() {
        if (mBasicLayout != null) {
            mBasicLayout.cancelEdit();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the blog row is handled here.
        super.onClick(v);
        if (v.getId() == R.id.lnlViewMyBlog) {
            Bundle bundle = new Bundle();
            // Uses the current user's id from `getUser()`, so the page opened is always the user's
            // own blog.
            bundle.putString("extra_user_id", getUser().getUsr_id());
            openPage("OtherUserBlogActivity", bundle);
        }
    }
}
