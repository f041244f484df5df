/*
 * Photo step of the profile set-up, driven by two buttons and one event. The fragment listens for
 * events from viewCreated to onDestroy, and within that time an upload event from the picker tells
 * the hosting activity that a photo was added. Skip writes the flag before telling the activity,
 * so the flag is already there when the activity reads it.
 */
package com.norrovel.dating.basic.main.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.listener.OnInitUserProfileListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.utils.EventUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Photo step of the first profile set-up ("initProfilesPhoto"): "Add photo" opens the image
 * picker, which uploads the photo; its upload event moves the set-up on. "Skip" is remembered per
 * user in the "is_upload_photo_skipped" preferences, which InitUserProfileActivity reads.
 */
public class UploadPhotoFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_init_upload_photo, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        bindViewById(R.id.btnAddPhoto, true);
        bindViewById(R.id.tvSkip, true);
        // Paired with the unregister in onDestroy; uploads finished after that go unnoticed.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddPhoto) {
            openPage("ImageGridActivity");
        } else if (v.getId() == R.id.tvSkip) {
            UserBean user = getUser();
            if (user != null) {
                SharedPreferences preferences = mContext.getSharedPreferences("is_upload_photo_skipped", Context.MODE_PRIVATE);
                // The key is the user id plus "_isSkipped", for example "42_isSkipped" for user
                // 42; apply writes to disk in the background.
                preferences.edit().putBoolean(user.getUsr_id() + "_isSkipped", true).apply();
            }
            // The activity is told even when there is no user and nothing was saved.
            if (mActivity instanceof OnInitUserProfileListener) {
                ((OnInitUserProfileListener) mActivity).onSkipClickListener(v);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Any upload event while the fragment is registered counts as this step's photo.
        if (event != null && mActivity instanceof OnInitUserProfileListener) {
            ((OnInitUserProfileListener) mActivity).onPhotoUploadedSuccessful();
        }
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        super.onDestroy();
    }
}
