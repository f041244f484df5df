/*
 * Notification list screen that gives the toolbar a tinted back icon and a centred title, shows
 * the inherited notificationList through NotificationAdapterPisces, and keeps only a fixed set of
 * moment notification types. Top bar setup also registers the screen with the event bus.
 */
package com.norrovel.dating.basic.main.activity.pisces;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.basic.main.adapter.pisces.NotificationAdapterPisces;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivityPisces extends NotificationActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        // The tint is applied only when a navigation icon is present after setting it.
        if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);

        EventUtils.registerEventBus(this);
    }

    @Override
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapterPisces(mContext, notificationList);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> listblognotify) {
        List<ActivityBlogNotificationBean> moments_notifys = null;
        // Null or empty input returns null rather than an empty list. Otherwise only entries whose
        // notification_type is "21", "22" or "31" are kept, in their original order, so a list
        // with types 21, 40, 31 becomes 21, 31.
        if (listblognotify == null || listblognotify.size() < 1) {
            moments_notifys = null;
        } else {
            moments_notifys = new ArrayList<>();
            for (ActivityBlogNotificationBean notifybean : listblognotify) {
                switch (notifybean.getNotification_type()) {
                    case "21":
                    case "22":
                    case "31":
                        moments_notifys.add(notifybean);
                        break;
                    default:
                        break;
                }
            }
        }

        return moments_notifys;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
