/*
 * Carries one notification as the server sends it: its id and type, a read flag, the user behind
 * it, and a payload in one of two nested classes. All fields are private and have getters only, so
 * their values come from parsing and never from setters. The nested classes implement Serializable
 * like the outer class, so the whole bean can be serialized together with them.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

/**
 * One moment or blog notification; activity_data or blog_data is set by notification_type.
 */
public class ActivityBlogNotificationBean implements Serializable {
    private String notification_id;
    private String notification_type;
    /**
     * Kept as the server's int; callers compare the value themselves.
     */
    private int is_read;
    private UserProfileItemBean user_item;
    private ActivityData activity_data;
    private BlogData blog_data;

    public String getNotification_id() {
        return notification_id;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public int getIs_read() {
        return is_read;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public ActivityData getActivity_data() {
        return activity_data;
    }

    public BlogData getBlog_data() {
        return blog_data;
    }

    /**
     * Payload for moment notifications: the activity id, a comment id, a picture and text.
     */
    public static class ActivityData implements Serializable {
        private String activity_id;
        private String activity_comment_id;
        private String picture;
        private String content;

        public String getActivity_id() {
            return activity_id;
        }

        public String getActivity_comment_id() {
            return activity_comment_id;
        }

        public String getPicture() {
            return picture;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Payload for blog notifications: a topic id, a title and a picture.
     */
    public static class BlogData implements Serializable {
        private String topic_id;
        private String title;
        private String picture;

        public String getTopic_id() {
            return topic_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPicture() {
            return picture;
        }
    }
}
