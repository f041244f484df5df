/*
 * Keeps all binding from NotificationAdapter and changes only the row layout: each new row
 * inflates item_notification_scoproio and wraps it in NotificationBaseAdapter.ViewHolder for the
 * inherited binding to fill.
 */
package com.norrovel.dating.basic.main.adapter.scopropio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationAdapter;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

public class NotificationAdapterScopropjo extends NotificationAdapter {

    public NotificationAdapterScopropjo(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {
        super(context, notificationLikeBeenList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve against it.
        View itemView = mLayoutInflater.inflate(R.layout.item_notification_scoproio, parent, false);
        return new NotificationBaseAdapter.ViewHolder(itemView);
    }

}
