/*
 * Offers an optional profile-photo upload after sign-up. Taps on the photo area open the upload
 * dialog, and a successful upload arrives as a PhotoUploadSuccessEvent over EventBus. On success
 * the avatar is shown and a delayed handler message moves on after three seconds. The destination
 * is FeaturedContentActivity or the initial profile questions, chosen by a boolean resource, and
 * Skip goes to the same places at once. The EventBus registration made in initUI is removed in
 * onDestroy, which also clears pending handler messages.
 */
package com.norrovel.dating.basic.sign.activity.taurus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.FeaturedContentActivity;
import com.norrovel.dating.basic.main.activity.InitUserProfileActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.event.PhotoUploadSuccessEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_register_upload_photo_taurus")
public class UploadPhotoActivityTaurus extends BaseActivity implements ActivityIntentConfig {

    private static final int MSG_UPLOADED_PHOTO   = 1;
    /**
     * Delay in milliseconds, here 3000, between showing the uploaded avatar and leaving the
     * screen.
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3 * 1000;
    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    @BindViewById
    private ImageView ivCamera;
    /**
     * A static handler that holds only a weak reference, so a pending delayed message does not
     * keep a destroyed activity in memory.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClickEvent(ids = {"flUploadPhoto", "ivUploadPhoto", "ivCamera", "btnUploadPhoto"})
    public void onClickEvent(View v) {
        // Any of the four photo views opens the same dialog; the fast-click guard stops double
        // taps from opening it twice.
        if (!ViewUtils.isFastClick()) {
            // 点击选择照片按钮
            AnalyticsHelper.logEvent("Button_Avatar Scope_RS4");
            Bundle arguments = new Bundle();
            arguments.putInt("ImageSelectorCallFrom", 2);
            arguments.putBoolean("UploadPhotoWithoutDesc", true);
            arguments.putString("UploadPhotoFrom", "uploadPhoto");
            UploadPhotoUtil.showUploadPhotoDialog(mContext, arguments);
        }
    }

    @OnClickEvent(ids = {"tvSkip"})
    public void onSkipClickEvent(View v) {
        if (!ViewUtils.isFastClick()) {
            // 点击跳过
            AnalyticsHelper.logEvent("Button_Skip_RS4");
            // MyHandler checks the same resource flag, so Skip and the automatic move after upload
            // reach the same destination. The activity finishes in both branches.
            if(ViewUtils.getBoolean(R.bool.app_has_most_blog_owners)){
                Intent intent = new Intent(mContext, FeaturedContentActivity.class);
                this.startActivity(intent);
                finish();
            }else {
                //进入到init 的问题界面
                openInitProfile();
            }
            finish();
        }
    }

    private void openInitProfile() {
        UserProfileAboutBean aboutBean = new UserProfileAboutBean();
        Intent intent = new Intent(mContext, InitUserProfileActivity.class);
        Bundle bundle = new Bundle();
        // Passes a newly constructed bean with nothing set on it.
        bundle.putSerializable("arg_user_profile_about_bean", aboutBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openMain(){
        boolean app_support_pattern_lock = ViewUtils.getBoolean(R.bool.app_support_pattern_lock);
        ActivityUtils.getInstance().openPageMain(mContext, app_support_pattern_lock);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(final PhotoUploadSuccessEvent event) {
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        // Removing any pending message first restarts the countdown on each success. Two uploads
        // one second apart therefore lead to a single move, three seconds after the second.
        mHandler.removeMessages(MSG_UPLOADED_PHOTO);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
        ivUploadPhoto.setVisibility(View.VISIBLE);
        ivCamera.setVisibility(View.GONE);
    }

    static class MyHandler extends Handler {
        WeakReference<UploadPhotoActivityTaurus> mPhotoActivityTaurusWeakReference;

        MyHandler(UploadPhotoActivityTaurus activity) {
            mPhotoActivityTaurusWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadPhotoActivityTaurus activity = mPhotoActivityTaurusWeakReference
                    .get();
            // A cleared reference or a finishing activity skips the move; for example, a Skip tap
            // during the countdown has already navigated and finished.
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_UPLOADED_PHOTO:
                        if (ViewUtils.getBoolean(R.bool.app_has_most_blog_owners)) {
                            activity.startActivity(new Intent(activity, FeaturedContentActivity.class));
                        } else {
                            //进入到init 的问题界面
                            activity.openInitProfile();
                        }
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike Skip, this returns to Splash rather than continuing onward.
        finish();
        openPage("Splash");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // A null token removes every pending message and callback, so the delayed move cannot fire
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
