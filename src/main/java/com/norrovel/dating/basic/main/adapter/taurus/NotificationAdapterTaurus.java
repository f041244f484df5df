/*
 * Binds one notification per row for an adapter whose data list, holder and drawing helpers come
 * from NotificationBaseAdapter. Each bind stores the bean and position on the holder and draws the
 * avatar and unread dot. When the bean has blog data with a topic id, it also adds a preview and
 * blog text. It then writes the message as a formatted string or as a styled "username message"
 * line, and finally picks which of the two divider lines the row shows.
 */
package com.norrovel.dating.basic.main.adapter.taurus;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.adapter.NotificationBaseAdapter;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;

import java.util.List;

public class NotificationAdapterTaurus extends NotificationBaseAdapter {


    public NotificationAdapterTaurus(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {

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
        // contentBlog starts empty and is passed into getBlogContent; the result replaces it only
        // when the bean has blog data with a non-empty topic id.
        String contentBlog = "";
        if (activityBlogNotificationBean.getBlog_data() != null && !TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic_id())) {
            sePicureVisible(activityBlogNotificationBean, holder1.ivPreview);
            contentBlog = getBlogContent(activityBlogNotificationBean, contentBlog);

        }

        String username = activityBlogNotificationBean.getUser_item().getUsername();
        String type = activityBlogNotificationBean.getNotification_type();

        String content1 = getBlogTypeString(activityBlogNotificationBean, contentBlog, type);

        // For the following type, content1 is used as a format pattern and the username is
        // inserted by String.format instead of being prefixed.
        if (type.equals(NOTIFICATION_BLOG_FOLLOWING)) {

            holder1.tvContent.setText(String.format(content1, username));

        } else {

            // Example: "Bo" with "commented" gives "Bo commented"; Theme_TitleText styles 0..2,
            // Theme_TextView styles 3..12, and the space at index 2 keeps the view's default
            // style.
            String content = username + " " + content1;
            SpannableString spannableString = new SpannableString(content);

            spannableString.setSpan(
                    new TextAppearanceSpan(mContext, R.style.Theme_TitleText),
                    0,
                    username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Theme_TextView), username.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder1.tvContent.setText(spannableString);
        }

        // Both dividers are set on every bind because holders are recycled. The last row (position
        // size-1) shows the margin-less line and every other row shows the inset one; a one-item
        // list gets only the margin-less line.
        if (position == notificationList.size() - 1) {
            holder1.vDivideLineNoMargin.setVisibility(View.VISIBLE);
            holder1.vDivideLine.setVisibility(View.GONE);
        } else {
            holder1.vDivideLineNoMargin.setVisibility(View.GONE);
            holder1.vDivideLine.setVisibility(View.VISIBLE);
        }
    }
}
