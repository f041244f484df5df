/*
 * Manages the pop-ups layered over the main screen's toolbar: one top tip at a time, a full-width
 * banner popup, and the profile completion dialog. Every tip goes through showTip, which dismisses
 * any tip still showing before it creates a new SnackTopPopup below the toolbar, so mTips never
 * holds more than one live popup. addWaitForApprovalWindow sets the approval flag and showTips
 * consumes it, so the waiting tip appears once per approval event. initBanner must run before the
 * banner fields hold anything. dismissBanner and dismissTips check for null, so they can be called
 * at any time.
 */
package com.norrovel.dating.basic.main.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.dialog.ProfileCompletionDialog;
import com.norrovel.dating.basic.main.widget.LeftMenuView;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;
import com.norrovel.dating.lib.event.ShowOrHideBannerEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.widget.CustomToolbar;
import com.norrovel.dating.lib.widget.SimpleImageBanner;
import com.norrovel.dating.lib.widget.SnackTopPopup;

/**
 * The pop-ups of the main screen: the banner under the toolbar, the offline, upload-failed and
 * waiting-for-approval tips, and the profile completion dialog.
 */
public class MainActivityHelper {

    /**
     * Receives the banner item the user tapped; setListener stores a single instance and replaces
     * any earlier one.
     */
    public interface OnBannerClickListener {
        void onBannerClick(SimpleImageBanner.BannerBean item);
    }

    private final WindowManager mWindowManager;
    private final Activity mActivity;
    private final CustomToolbar mToolbar;
    private final LeftMenuView mLeftMenuView;

    /**
     * Both stay null until initBanner runs, and dismissBanner checks for that.
     */
    private SimpleImageBanner mBanner;
    private PopupWindow mBannerWindow;
    /**
     * The tip on screen, or null; showTip replaces it and dismissTips clears it.
     */
    private SnackTopPopup mTips;
    private OnBannerClickListener mListener;
    /**
     * Set while an uploaded photo waits for approval; showTips tells the user once.
     */
    private boolean isPendingApproval = false;

    /**
     * The toolbar may be null; every showTip call then returns without showing anything.
     */
    public MainActivityHelper(WindowManager windowManager, Activity activity, CustomToolbar toolbar, LeftMenuView leftMenuView) {
        mWindowManager = windowManager;
        mActivity = activity;
        mToolbar = toolbar;
        mLeftMenuView = leftMenuView;
    }

    /**
     * A user the server marks suspended (on the account or on the profile).
     */
    public static boolean isUserSuspended() {
        UserBean user = App.getCurrentUser();
        if (user == null) {
            return false;
        }
        UserProfileBean profile = user.getComplete_profile_info();
        // Either flag equal to 1 counts. For example, an account flag of 0 with a profile flag of
        // 1 returns true, and no signed-in user returns false.
        return user.getUser_suspended() == 1 || (profile != null && profile.getUser_suspended() == 1);
    }

    public void setListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds the banner shown under the toolbar.
     */
    public void initBanner() {
        mBanner = new SimpleImageBanner(mActivity);
        // The banner spans the full width of the default display, and its height follows its
        // content.
        int width = mWindowManager.getDefaultDisplay().getWidth();
        mBannerWindow = new PopupWindow(mBanner, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBannerWindow.setOutsideTouchable(true);
    }

    /**
     * Hides the banner when it is shown.
     */
    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        // The event's content is never read, so every event dismisses the banner.
        dismissBanner();
    }

    public void dismissBanner() {
        // The isShowing check keeps dismiss from running on a popup that is not on screen.
        if (mBannerWindow != null && mBannerWindow.isShowing()) {
            mBannerWindow.dismiss();
        }
    }

    public void showNetWorkTip() {
        showTip(R.string.network_offline_msg);
    }

    public void showUploadFailed() {
        showTip(R.string.main_upload_photo_failed);
    }

    /**
     * Remembers whether an uploaded photo waits for approval, and tells the user when it does.
     */
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        // Only events tagged for the main screen count; a null event or another tag leaves the
        // flag unchanged and shows nothing.
        if (event == null || event.getApprovalTag() != ApprovalEvent.MainActivityApproval) {
            return;
        }
        // A false needPending clears a flag that an earlier event left set, so no tip follows.
        isPendingApproval = event.needPending;
        showTips();
    }

    /**
     * Shows the waiting-for-approval tip once after an upload.
     */
    public void showTips() {
        if (isPendingApproval) {
            // The flag is cleared before the tip is shown, so later showTips calls do nothing
            // until a new approval event sets it again.
            isPendingApproval = false;
            showTip(R.string.main_photo_waiting_approval);
        }
    }

    public void dismissTips() {
        if (mTips != null && mTips.isShowing()) {
            mTips.dismiss();
        }
        // The reference is dropped even when the tip was not showing, so the next check starts
        // fresh.
        mTips = null;
    }

    private void showTip(int messageRes) {
        // A finishing activity can no longer host a popup, and without the toolbar the tip has no
        // anchor.
        if (mActivity.isFinishing() || mToolbar == null) {
            return;
        }
        // A new message replaces the old one instead of stacking on top of it.
        dismissTips();
        mTips = new SnackTopPopup(mActivity, messageRes);
        mTips.showAsDropDown(mToolbar);
    }

    /**
     * "Got it" opens the own profile scrolled to the parts still empty.
     */
    public void showCompleteProfileDialog(UserProfileBean userProfileBean) {
        // The default action posts PROFILE_WITH_SCROLL, which LeftMenuView.setItemFocus maps to
        // the profile item.
        showCompleteProfileDialog(userProfileBean, new ProfileCompletionDialog.GotItOnClickListener() {
            @Override
            public void onClick() {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE_WITH_SCROLL));
            }
        });
    }

    public void showCompleteProfileDialog(UserProfileBean userProfileBean, ProfileCompletionDialog.GotItOnClickListener listener) {
        // With no profile, no about text or a finishing activity, no dialog appears and the
        // listener never runs.
        if (userProfileBean == null || userProfileBean.getAbout() == null || mActivity.isFinishing()) {
            return;
        }
        ProfileCompletionDialog dialog = new ProfileCompletionDialog(mActivity, userProfileBean);
        dialog.setGotItOnClickListener(listener);
        dialog.show();
    }
}
