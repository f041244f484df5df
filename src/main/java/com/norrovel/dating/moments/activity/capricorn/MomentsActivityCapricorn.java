/*
 * Shows the signed-in user's moments under an "all activity" title, with the list supplied by
 * CorePageManager's "Moments" page placed in rlRootView. The toolbar menu holds a notification
 * action whose red badge shows the cached count of new moment notifications. refreshRedDot runs
 * each time the menu is prepared, so the badge follows that count. Like MomentsActivity, it stays
 * on the event bus from onCreate to onDestroy so it can close on request and show the approval
 * pop-up.
 */
package com.norrovel.dating.moments.activity.capricorn;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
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
public class MomentsActivityCapricorn extends ToolbarActivity implements IntentExtraDataKeyConfig {

    /**
     * Always 1; sent to the page as EXTRA_FROM_ME.
     */
    private int mExtraFromVaule = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopBar() {

        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // SRC_IN keeps the back icon's shape and replaces its colour with white.
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.white), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");

        setCenterTitle(R.string.activity_all);
    }

    @Override
    protected void initUI() {
        Bundle bundle = new Bundle();
        // The fixed type list is always sent, with no luxury-show check. The profile id is always
        // the current user's, so App.getCurrentUser() must be non-null.
        bundle.putString("activity_type", "2,11,12,21,31,46,47,53");
        bundle.putString("activity_profile_id", App.getCurrentUser().getUsr_id());
        bundle.putBoolean("activity_need_menu", false);
        bundle.putBoolean("activity_need_title", true);
        bundle.putInt("EXTRA_FROM_ME", mExtraFromVaule);
        bundle.putBoolean("profile_blocked", false);
        bundle.putBoolean("need_footer", false);
        bundle.putBoolean("is_report", true);
        // Unlike MomentsActivity, this asks for the "Moments" page and passes true as the last
        // argument.
        Fragment activityFragment = CorePageManager.getInstance().getPage("Moments", bundle, true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rlRootView, activityFragment)
                .commitAllowingStateLoss();
    }

    /*--------------------------------------------------通知图标---------------------------------------------------*/
    private View redPointView;

    /**
     * Both menu items use custom action views whose first child is the visible element. The notice
     * child becomes redPointView and opens the notification page on tap, while the filter child is
     * hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moment, menu);

        View noticeView = MenuItemCompat.getActionView(menu.findItem(R.id.action_notice));
        redPointView = ((ViewGroup) noticeView).getChildAt(0);
        redPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while ViewUtils.isFastClick reports a rapid repeat.
                if (!ViewUtils.isFastClick()) {
                    openPage("Notification");
                }
            }
        });

        View view2 = MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
        ((ViewGroup) view2).getChildAt(0).setVisibility(View.GONE);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs before each menu display, so the badge is updated whenever the menu is prepared
        // again.
        refreshRedDot();
        return super.onPrepareOptionsMenu(menu);
    }

    private void refreshRedDot() {
        // Null until onCreateOptionsMenu has run. The badge takes the cached count when it is
        // positive and 0 otherwise, so a count of 3 shows 3 and a count of 0 or below shows 0.
        if (redPointView != null) {
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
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
            SnackTopPopup snackTopPopup = new SnackTopPopup(MomentsActivityCapricorn.this, content);
            snackTopPopup.setContentBackground(R.color.wait_for_approval_color);
            snackTopPopup.showAsDropDown(mToolbar);//显示在Ｔｏｐｂａｒ正下方
        }
    }
}
