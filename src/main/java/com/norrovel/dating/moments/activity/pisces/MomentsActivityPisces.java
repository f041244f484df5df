/*
 * Hosts the full moments feed in a toolbar activity. initUI fills a Bundle with options and places
 * the "Moments" page from CorePageManager into rlRootView. The toolbar's notice action opens the
 * notification page and carries an unread-count badge. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy. While registered, notice events refresh the badge, a
 * close event finishes the activity, and approval events for this screen show a popup under the
 * toolbar.
 */
package com.norrovel.dating.moments.activity.pisces;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.event.ApprovalEvent;
import com.norrovel.dating.lib.event.CloseUserActivityEvent;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.moments.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_moments")
public class MomentsActivityPisces extends ToolbarActivity implements IntentExtraDataKeyConfig {

    private String mUserid;
    private int mExtraFromVaule = 1;

    /**
     * Set when the options menu is created and null until then, which is why refreshReddot checks
     * it.
     */
    private View redPointView;
    private MenuItem mNotificationMenuItem;
    private String mActivityType;
    private boolean isBlock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From here until onDestroy, the @Subscribe methods below receive posted events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(R.string.activity_all);

    }

    @Override
    protected void initUI() {
        Bundle bundle = new Bundle();
        // The comma-separated type list is handed to the page exactly as written.
        bundle.putString("activity_type", "2,11,12,21,31,46,47,53");
        bundle.putString("activity_profile_id", App.getCurrentUser().getUsr_id());
        bundle.putBoolean("activity_need_menu", false);
        bundle.putBoolean("activity_need_title", true);
        bundle.putInt("EXTRA_FROM_ME", 1);
        bundle.putBoolean("profile_blocked", false);
        bundle.putBoolean("need_footer", true);
        bundle.putBoolean("is_report", true);
        // The fragment is looked up by the page name "Moments" and receives all the options above.
        Fragment mFragment = CorePageManager.getInstance().getPage("Moments", bundle, true);
        // commitAllowingStateLoss still commits after the activity state has been saved, but that
        // transaction can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlRootView, mFragment)
                .commitAllowingStateLoss();

    }

    private boolean isMyProfile() {
        // Returns false when mUserid is empty, there is no current user, or the user has no id.
        // Otherwise it returns true only on an exact id match, so "42" against "42" gives true.
        return TextUtils.isEmpty(mUserid) || App.getCurrentUser() == null || TextUtils.isEmpty(App.getCurrentUser().getUsr_id()) ? false : App.getCurrentUser().getUsr_id().equals(mUserid);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_moment, menu);
        View notice = MenuItemCompat.getActionView(menu.findItem(R.id.action_notice));
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops a repeated tap, so two quick taps open the notification page
                // only once.
                if (ViewUtils.isFastClick())
                    return;
                openPage("Notification");
            }
        });
        // The badge is the first child of the notice action view.
        redPointView = ((ViewGroup) notice).getChildAt(0);
        // Fills the badge from the cached count as soon as the menu exists, without waiting for a
        // notice event.
        refreshReddot();
        // Returning true after inflating lets the menu be shown.
        return true;
    }

    /**
     * Runs on the main thread because it updates a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshReddot();
    }

    protected void refreshReddot() {
        if (redPointView != null) {
            // A count above zero is shown as it is, and any other value is shown as 0. For
            // example, 3 shows 3 and -1 shows 0.
            if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                showNumRedPoint(redPointView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
            } else {
                showNumRedPoint(redPointView, 0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The check means unregister only runs when this activity is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * With no thread mode given, this runs on the thread that posted the event and closes the
     * screen.
     */
    @Subscribe
    public void closeUserActivity(CloseUserActivityEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWait_for_approvalWindow(ApprovalEvent event) {
        if (event != null) {
            // Only approval events tagged for this screen show a popup, and all other tags are
            // ignored.
            if (event.getApprovalTag() == ApprovalEvent.MomentsActivityApproval) {
                String topMsg;
                // needPending picks the "wait for approval" message; otherwise the upload-success
                // message is used.
                if (event.needPending) {
                    topMsg = ViewUtils.getString(R.string.successful_please_wait_for_approval);
                } else {
                    topMsg = ViewUtils.getString(R.string.tips_upload_photo_successful_ins_fb);
                }
                SnackTopPopup topPopup = new SnackTopPopup(this, topMsg);
                topPopup.setContentBackground(R.color.wait_for_approval_color);
                // The popup is anchored just below the toolbar.
                topPopup.showAsDropDown(mToolbar);
            }
        }
    }
}
