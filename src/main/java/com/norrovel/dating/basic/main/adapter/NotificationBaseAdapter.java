/*
 * Base adapter for notification rows; subclasses bind each row with the helpers here. getRedCount
 * feeds showRedPoint for the unread dot, initHeadPicture and sePicureVisible fill the two images,
 * and the type-string helpers build the text. Click handlers in ViewHolder read the
 * activityBlogNotificationBean and position fields, so binding has to set both: a tap on the
 * avatar opens the sender's profile, a tap on the row opens the blog post, and a long press is
 * passed to the listener.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.ActivityBlogNotificationBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.List;

/**
 * Rows of the moment and blog notification list: the sender's avatar (with a dot while the
 * notification is unread), the text built by the subclass, and the picture of the moment or post.
 * A long press goes to the OnRecyclerViewListener.
 */
public abstract class NotificationBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Notification types of the server: moment comment, moment comment reply, moment like, a new
     * moment of someone followed, blog comment, a new follower of the blog, blog comment reply,
     * a reply mentioning the user, blog like.
     */
    public static final String NOTIFICATION_MOMENTS_COMMENT = "21";
    public static final String NOTIFICATION_MOMENTS_REPLY = "22";
    public static final String NOTIFICATION_MOMENTS_LIKE = "31";
    public static final String NOTIFICATION_NEW_MOMENTS = "38";
    public static final String NOTIFICATION_BLOG_COMMENT = "9";
    public static final String NOTIFICATION_BLOG_FOLLOWING = "23";
    public static final String NOTIFICATION_BLOG_REPLY = "24";
    public static final String NOTIFICATION_COMMENTS_REPLAY = "25";
    public static final String NOTIFICATION_BLOG_LIKE = "33";

    public interface OnRecyclerViewListener {
        /**
         * Returning true marks the long press as handled.
         */
        boolean onItemLongClick(int position);
    }

    protected Context mContext;
    /**
     * The caller's list is used as given; a null list shows no rows.
     */
    protected List<ActivityBlogNotificationBean> notificationList;
    protected LayoutInflater mLayoutInflater;
    /**
     * May stay null, in which case long presses are not handled.
     */
    private OnRecyclerViewListener onRecyclerViewListener;

    public NotificationBaseAdapter(Context context, List<ActivityBlogNotificationBean> notificationList) {
        mContext = context;
        this.notificationList = notificationList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View itemView = mLayoutInflater.inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return notificationList == null ? 0 : notificationList.size();
    }

    /**
     * 1 while the notification is unread, else 0.
     */
    protected int getRedCount(ActivityBlogNotificationBean bean) {
        // For example, is_read 0 gives 1, so showRedPoint shows the dot; any other value gives 0
        // and hides it.
        return bean.getIs_read() == 0 ? 1 : 0;
    }

    protected void initHeadPicture(ActivityBlogNotificationBean bean, SimpleDraweeView ivHeader) {
        UserProfileItemBean user = bean.getUser_item();
        PictureBean picture = user == null ? null : user.getPicture();
        // Falls back to main_avartar_failed when there is no user, no picture or an empty URL,
        // which also replaces a recycled row's old avatar.
        if (picture != null && !TextUtils.isEmpty(picture.getPicture())) {
            ivHeader.setImageURI(picture.getPicture());
        } else {
            ivHeader.setImageResource(R.drawable.main_avartar_failed);
        }
    }

    protected void showRedPoint(View view, int count) {
        // The badge is cached in the view's tag, so a recycled row reuses one BadgeView; the tag
        // must hold nothing else, or this cast fails.
        BadgeView badgeView = (BadgeView) view.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(mContext, view);
            view.setTag(badgeView);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            // Gives an 8dp square dot in the top-right corner with no margin.
            badgeView.setWidth(ScreenUtils.dip2px(mContext, 8));
            badgeView.setHeight(ScreenUtils.dip2px(mContext, 8));
            badgeView.setBadgeMargin(0, 0);
        }
        // Counts of 0 or less hide the dot, which clears a dot left on a recycled row.
        if (count > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Shows the picture of the moment or of the post, or hides the preview when it has none.
     */
    protected void sePicureVisible(ActivityBlogNotificationBean bean, SimpleDraweeView ivPreview) {
        String url = null;
        // Moment data wins only when it has an activity id. For example, a bean whose moment id is
        // empty and whose blog has a picture shows the blog picture.
        if (bean.getActivity_data() != null && !TextUtils.isEmpty(bean.getActivity_data().getActivity_id())) {
            url = bean.getActivity_data().getPicture();
        } else if (bean.getBlog_data() != null) {
            url = bean.getBlog_data().getPicture();
        }
        if (TextUtils.isEmpty(url)) {
            // Hiding the preview also clears the picture left on a recycled row.
            ivPreview.setVisibility(View.GONE);
        } else {
            ivPreview.setVisibility(View.VISIBLE);
            ivPreview.setImageURI(url);
        }
    }

    protected String getMomentsContent(ActivityBlogNotificationBean bean) {
        // The bean must carry activity data; a null content becomes "".
        String content = bean.getActivity_data().getContent();
        return content == null ? "" : content;
    }

    /**
     * The sentence after the sender's name for a moment notification, e.g. "commented: nice".
     */
    protected String getMomentsTypeString(String content, String username, String type) {
        // Comparing against the constant keeps a null type from failing; an unknown type returns
        // content unchanged.
        if (NOTIFICATION_MOMENTS_COMMENT.equals(type)) {
            return ViewUtils.getString(R.string.notification_moment_comment, content);
        } else if (NOTIFICATION_MOMENTS_REPLY.equals(type)) {
            return ViewUtils.getString(R.string.notification_moment_reply, content);
        } else if (NOTIFICATION_MOMENTS_LIKE.equals(type)) {
            return ViewUtils.getString(R.string.notification_moment_like);
        } else if (NOTIFICATION_NEW_MOMENTS.equals(type)) {
            // A new moment names the user instead of quoting the content.
            return ViewUtils.getString(R.string.notification_new_moment, username);
        }
        return content;
    }

    /**
     * The title of the post, or topContent when it has none.
     */
    protected String getBlogContent(ActivityBlogNotificationBean bean, String topContent) {
        // The bean must carry blog data.
        String title = bean.getBlog_data().getTitle();
        return TextUtils.isEmpty(title) ? topContent : title;
    }

    /**
     * The sentence after the sender's name for a blog notification; for a new follower it is a
     * pattern taking the name.
     */
    protected String getBlogTypeString(ActivityBlogNotificationBean bean, String topContent, String type) {
        if (NOTIFICATION_BLOG_COMMENT.equals(type)) {
            return ViewUtils.getString(R.string.notification_blog_comment, topContent);
        } else if (NOTIFICATION_BLOG_REPLY.equals(type)) {
            return ViewUtils.getString(R.string.notification_blog_reply, topContent);
        } else if (NOTIFICATION_BLOG_LIKE.equals(type)) {
            return ViewUtils.getString(R.string.notification_blog_like, topContent);
        } else if (NOTIFICATION_BLOG_FOLLOWING.equals(type)) {
            // Unlike the other cases, topContent is not passed here; an unknown type returns
            // topContent as it is.
            return ViewUtils.getString(R.string.notification_blog_following);
        }
        return topContent;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public ActivityBlogNotificationBean activityBlogNotificationBean;
        /**
         * Set during binding and passed to onItemLongClick.
         */
        public int position;
        public SimpleDraweeView ivHeader;
        public SimpleDraweeView ivPreview;
        public TextView tvContent;
        public View vDivideLine;
        public View vDivideLineNoMargin;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHeader = (SimpleDraweeView) itemView.findViewById(R.id.ivHeader);
            ivPreview = (SimpleDraweeView) itemView.findViewById(R.id.ivPreview);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            vDivideLine = itemView.findViewById(R.id.vDivideLine);
            vDivideLineNoMargin = itemView.findViewById(R.id.vDivideLineNoMargin);
            // The avatar has its own listener, so a tap on it opens the profile rather than the
            // post.
            ivHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile();
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPost();
                }
            });
            itemView.setOnLongClickListener(this);
        }

        /** Opens the blog post that the notification names (its details page). */
        public void openPost() {
            ActivityBlogNotificationBean.BlogData blog = activityBlogNotificationBean == null ? null
                    : activityBlogNotificationBean.getBlog_data();
            // Does nothing when there is no blog data or topic id, as with moment-only
            // notifications.
            if (blog != null && !TextUtils.isEmpty(blog.getTopic_id())) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_blog_id", blog.getTopic_id());
                ActivityUtils.getInstance().openPage(mContext, ActivityIntentConfig.ACTIVITY_INTENT_BLOG_DETAILS, bundle);
            }
        }

        public void openUserProfile() {
            if (activityBlogNotificationBean != null && activityBlogNotificationBean.getUser_item() != null) {
                IntentUtils.toUserProfile(mContext, activityBlogNotificationBean.getUser_item());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false when no listener is set, so the press is left unhandled.
            return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
        }
    }
}
