/*
 * Shows the notification screen with a back button tinted with color_nav_activity and a centered
 * title, and supplies NotificationAdapterTaurus as the list adapter. The top-bar setup also
 * registers the screen on the event bus. Blog notifications are narrowed to a fixed set of type
 * codes before use.
 */
package com.norrovel.dating.basic.main.activity.taurus;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.activity.NotificationActivity;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.basic.main.adapter.taurus.NotificationAdapterTaurus;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import java.util.ArrayList;
import java.util.List;

@BindLayoutById(layoutId = "activity_notification_taurus")
public class NotificationActivityTaurus extends NotificationActivity{
    
    @Override
    protected void initTopBar() {
        // The back icon is set before the tint, so the null check on the next line finds a
        // drawable.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        setCenterTitle(R.string.Activity_notification_title);
        // Registration happens here, so it repeats each time initTopBar runs.
        EventUtils.registerEventBus(this);
    }

    @Override
    protected NotificationBaseAdapter getAdapter() {
        return new NotificationAdapterTaurus(mContext,notificationList);
    }

    /**
     * 过滤moments消息数据
     *
     * @param listblognotify
     * @return
     */
    @Override
    protected List<ActivityBlogNotificationBean> filterMomentsData(List<ActivityBlogNotificationBean> listblognotify) {
        // Returns null for a null or empty input. Otherwise it returns a new list that keeps, in
        // their original order, only the entries whose type is "9", "23", "24", "25", "33" or
        // "38"; this may be empty.
        List<ActivityBlogNotificationBean> blog_notifys = null;
        if (listblognotify == null || listblognotify.size() < 1) {
            return blog_notifys;
        }
        blog_notifys = new ArrayList<ActivityBlogNotificationBean>();
        for (ActivityBlogNotificationBean notifybean : listblognotify) {
            String type = notifybean.getNotification_type();
            switch (type) {
                case "9":
                case "23":
                case "24":
                case "25":
                case "33":
                case "38":
                    blog_notifys.add(notifybean);
                    break;
            }
        }
        return blog_notifys;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
