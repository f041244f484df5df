/*
 * Notification screen variant that centres its title, registers for bus events when the top bar is
 * built, and filters the moments list down to three notification types.
 */
package com.norrovel.dating.basic.main.activity.aries;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.EventUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivityAries extends NotificationActivity {

    @Override
    protected void initTopBar() {
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);
        // Registration happens during top-bar setup, so event delivery starts from that point.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> listblognotify) {
        List<ActivityBlogNotificationBean> moments_notifys = null;
        // Null or empty input returns null rather than an empty list; a non-empty list with no
        // matching types returns an empty list.
        if (listblognotify != null && listblognotify.size() >= 1) {
            moments_notifys = new ArrayList<>();
            for (ActivityBlogNotificationBean notifybean : listblognotify) {

                String type = notifybean.getNotification_type();
                switch (type) {
                    // 21：Comment；22：Reply；31：Like
                    case "21":
                    case "22":
                    case "31":
                        moments_notifys.add(notifybean);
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
