/*
 * Binds one notification per row for a RecyclerView adapter whose data list, view holder, avatar,
 * red-dot, preview and text helpers all come from NotificationBaseAdapter. Each bind stores the
 * bean and position on the holder and draws the avatar and unread dot. When the bean carries an
 * activity id, it also adds a preview and the moment text. It then writes the line either as plain
 * text or as a two-colour "username message" string.
 */
package com.norrovel.dating.basic.main.adapter.pisces;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class NotificationAdapterPisces extends NotificationBaseAdapter {

    private List<ActivityBlogNotificationBean> notificationBeanList;

    public NotificationAdapterPisces(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {

        super(context, notificationLikeBeenList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityBlogNotificationBean activityBlogNotificationBean = notificationList.get(position);
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.activityBlogNotificationBean = activityBlogNotificationBean;
        holder1.position = position;
        int redCount = getRedCount(activityBlogNotificationBean);

        initHeadPicture(activityBlogNotificationBean, holder1.ivHeader);

        showRedPoint(holder1.ivHeader, redCount);
        String contentActivity = "";
        // Without activity data or an activity id, sePicureVisible is not called and
        // contentActivity stays empty, so the message is built from username and type alone.
        if (activityBlogNotificationBean.getActivity_data() != null && !TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_id())) {
            sePicureVisible(activityBlogNotificationBean, holder1.ivPreview);
            contentActivity = getMomentsContent(activityBlogNotificationBean);

        }

        // getUser_item() is dereferenced without a check, so every bean needs a user item;
        // username and type feed both the message builder and the span offsets below.
        String username = activityBlogNotificationBean.getUser_item().getUsername();
        String type = activityBlogNotificationBean.getNotification_type();

        String content1 = getMomentsTypeString(contentActivity, username, type);

        if (type.equals(NOTIFICATION_NEW_MOMENTS)) {

            holder1.tvContent.setText(content1);

        } else {

            // Example: username "Ann" and content1 "liked your moment" give "Ann liked your
            // moment" (21 chars); the first span colours 0..3 in the theme colour, the second
            // 4..21 in white, and the space at index 3 is left uncoloured.
            String content = username + " " + content1;
            SpannableString spannableString = new SpannableString(content);

            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.text_theme)), 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getColor(R.color.white)), username.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder1.tvContent.setText(spannableString);
        }
    }

}
