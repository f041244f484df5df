/*
 * Hosts one user's moments by filling rlRootView with the "UserMoments" page from CorePageManager.
 * getExtraData reads the profile bean, profile id, blocked flag and activity type from the intent.
 * initTopBar builds the title from these values, and initUI turns them into the page's arguments,
 * choosing which activity types to request. The screen stays on the event bus from onCreate to
 * onDestroy, so it can close when asked and show a pop-up under the toolbar after an approval
 * event.
 */
package com.norrovel.dating.moments.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.CloseUserActivityEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.moments.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动列表通用的Activity
 *
 */
@BindLayoutById(layoutId = "activity_moments")
public class MomentsActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    /**
     * Always 1 here; passed to the page as EXTRA_FROM_ME.
     */
    private int mExtraFromVaule = 1;
    private UserProfileItemBean mUserProfileItemBean;

    private String mUserid;
    private boolean isBlock;
    private String mActivityType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Override
    protected void getExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            // Any of these may be absent from the intent; with no extras bundle at all they stay
            // null or false.
            mUserProfileItemBean = (UserProfileItemBean) bundle.getSerializable("user_profile_item");
            mUserid = bundle.getString("activity_profile_id");
            isBlock = bundle.getBoolean("profile_blocked", false);
            mActivityType = bundle.getString("activity_type");
        }
    }

    @Override
    protected void initTopBar() {

        mToolbar.setTitle("");

        // getCurrentUser() must be non-null here, because isMyProfile's null checks are not applied.
        // mUserid is still the value from the intent, since initUI overwrites it later.
        if (getCurrentUser().getUsr_id().equals(mUserid)) {
            setCenterTitle(R.string.label_mymoemnts_uppcase);
        } else {
            if (mUserProfileItemBean != null) {
                // Another user's title is the upper-cased username followed by 'S MOMENTS; with no
                // profile bean no center title is set.
                setCenterTitle(mUserProfileItemBean.getUsername().toUpperCase() + "'S MOMENTS");
            }
        }
    }

    @Override
    protected void initUI() {
        Bundle bundle = new Bundle();

        // A profile bean overrides the id from the intent, so the page receives the bean's user
        // id.
        if (mUserProfileItemBean != null) {
            mUserid = mUserProfileItemBean.getUsr_id();
        }

        // With no type given, the fixed type list is requested, or null when the luxury-show flag
        // is off. A given type is kept unless the flag is off and the profile is the signed-in
        // user's, in which case it becomes null.
        if (TextUtils.isEmpty(mActivityType)) {
            mActivityType = "2,11,12,21,31,46,47,53";
            if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                mActivityType = null;
            }
        } else {
            if (!ViewUtils.getBoolean(R.bool.app_support_luxury_show)) {
                //不支持奢华动态，且为当前用户时
                if(isMyProfile())
                    mActivityType = null;
            }
        }

        bundle.putString("activity_type", mActivityType);
        bundle.putString("activity_profile_id", mUserid);
        bundle.putBoolean("activity_need_menu", false);
        bundle.putBoolean("activity_need_title", true);
        bundle.putInt("EXTRA_FROM_ME", mExtraFromVaule);
        bundle.putBoolean("profile_blocked", isBlock);
        bundle.putBoolean("need_footer", false);
        bundle.putBoolean("is_report", true);
        // replace drops whatever is in rlRootView, and commitAllowingStateLoss lets the commit run
        // even after the activity's state has been saved.
        Fragment activityFragment = CorePageManager.getInstance().getPage("UserMoments", bundle, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlRootView, activityFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Null-safe: true only when mUserid is non-empty, a user is signed in, and that user's
     * non-empty id equals mUserid.
     */
    private boolean isMyProfile() {
        return !TextUtils.isEmpty(mUserid) && App.getCurrentUser() != null
            && !TextUtils.isEmpty(App.getCurrentUser().getUsr_id())
            && App.getCurrentUser().getUsr_id().equals(mUserid);
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check keeps unregistering harmless if registration never took place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();

    }

    @Subscribe
    public void closeUserActivity(CloseUserActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {

        // Only approval events tagged for this screen show the pop-up; needPending selects which
        // of the two messages it shows.
        if (event != null && event.getApprovalTag() == ApprovalEvent.MomentsActivityApproval) {
            String content;

            if (event.needPending) {
                content = ViewUtils.getString(R.string.successful_please_wait_for_approval);
            } else {
                content = ViewUtils.getString(R.string.tips_upload_photo_successful_ins_fb);
            }
            SnackTopPopup snackTopPopup = new SnackTopPopup(MomentsActivity.this, content);
            snackTopPopup.setContentBackground(R.color.wait_for_approval_color);
            snackTopPopup.showAsDropDown(mToolbar); //显示在Ｔｏｐｂａｒ正下方
        }
    }
}
