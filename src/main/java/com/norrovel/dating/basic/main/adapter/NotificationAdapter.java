/*
 * Binds notification rows, building each row's text from the notification type and the attached
 * moment or blog data. It draws on state and helpers inherited from NotificationBaseAdapter:
 * notificationList, the type constants, the avatar and red-dot setup, and the content and
 * type-string builders. The text goes through up to three steps, activity data, then blog data,
 * then a comment-reply override, before it is styled by type. When a resource flag is set, the
 * username inside the text becomes a tappable link that calls the holder's openUserProfile.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.List;

public class NotificationAdapter extends NotificationBaseAdapter {
  public NotificationAdapter(Context context, List<ActivityBlogNotificationBean> notificationLikeBeenList) {
    super(context, notificationLikeBeenList);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    ActivityBlogNotificationBean activityBlogNotificationBean = notificationList.get(position);
    final ViewHolder holder = (ViewHolder) viewHolder;
    // The bean and position are kept on the holder for the handlers it runs later.
    holder.activityBlogNotificationBean = activityBlogNotificationBean;
    holder.position = position;

    int redCount = getRedCount(activityBlogNotificationBean);
    // 设置图片
    initHeadPicture(activityBlogNotificationBean, holder.ivHeader);
    showRedPoint(holder.ivHeader, redCount);

    // If no data block and no override applies, content stays empty and the default branch shows
    // just the username followed by a space.
    String content = "";

    String username = activityBlogNotificationBean.getUser_item().getUsername();

    String type = activityBlogNotificationBean.getNotification_type();
    if (activityBlogNotificationBean.getActivity_data() != null
            && !TextUtils.isEmpty(activityBlogNotificationBean.getActivity_data().getActivity_id())) {
      sePicureVisible(activityBlogNotificationBean, holder.ivPreview);
      content  = getMomentsContent(activityBlogNotificationBean);
      content = getMomentsTypeString(content, username, type);

    }

    String topContent = "";
    // This block runs after the activity block, so when both ids are present the blog text
    // replaces the activity text.
    if (activityBlogNotificationBean.getBlog_data() != null
            && !TextUtils.isEmpty(activityBlogNotificationBean.getBlog_data().getTopic_id())) {
      sePicureVisible(activityBlogNotificationBean, holder.ivPreview);
      topContent = getBlogContent(activityBlogNotificationBean, topContent);
      content = getBlogTypeString(activityBlogNotificationBean, topContent, type);
    }


    // Comment-reply notifications ignore any text built above and always use this fixed string.
    if (type.equals(NOTIFICATION_COMMENTS_REPLAY)) { // @我的
      content = ViewUtils.getString(R.string.at_you_on_comments_reply) + ".";
    }

    // For following notifications, content is a format string that takes the username. New-moments
    // text is shown as built. Every other type gets the username in front and two styles applied:
    // for username "Ann" and content "liked", the text is "Ann liked", with the title style on 0–3
    // and the body style on 4–9.
    if (type.equals(NOTIFICATION_BLOG_FOLLOWING)){
      holder.tvContent.setText(String.format(content, username));
    }else if(type.equals(NOTIFICATION_NEW_MOMENTS)){
      holder.tvContent.setText(content);
    }else{
      content = username + " " + content;
      SpannableString spannableString = new SpannableString(content);
      spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Moments_Notification_ContentTitle), 0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new TextAppearanceSpan(mContext, R.style.Moments_Notification_ContentTextView), username.length() + 1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      holder.tvContent.setText(spannableString);
    }

    // The last row gets the no-margin divider; every other row gets the regular one.
    if (position == notificationList.size() - 1) {
      holder.vDivideLineNoMargin.setVisibility(View.VISIBLE);
      holder.vDivideLine.setVisibility(View.GONE);
    } else {
      holder.vDivideLineNoMargin.setVisibility(View.GONE);
      holder.vDivideLine.setVisibility(View.VISIBLE);
    }

    if (ViewUtils.getBoolean(R.bool.is_notification_need_jump_user_profile)) {

      // The plain string is read back from the view, so the rebuilt text below carries only the
      // spans added here and not the appearance spans set earlier.
      String contentStr = holder.tvContent.getText().toString();
      if (!TextUtils.isEmpty(contentStr)
              && contentStr.contains(username)) {
        // Only the first occurrence of the username is made clickable.
        int target = contentStr.indexOf(username);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(contentStr);
        style.setSpan(new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            // 打开user profile
            holder.openUserProfile();
          }
        }, target, target + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Draws the clickable name in the view's current text color with no underline, instead of
        // the usual link look.
        style.setSpan(new UnderlineSpan() {
          @Override
          public void updateDrawState(TextPaint ds) {
            ds.setColor(holder.tvContent.getCurrentTextColor());
            ds.setUnderlineText(false);  //设置下划线为false
          }
        }, target, target + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on the text to the ClickableSpan; without it the
        // span never fires.
        holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvContent.setText(style);
      }
    }
  }
}
