/*
 * Holds the badge counters and task state for the signed-in user in one BaseBean. The two
 * CountBean counters each pair a new count with a total and are created up front, so their getters
 * return an object before any value arrives. The other counters are plain ints that default to 0.
 * Several fields are public and also have accessors, so they can be read or written either way.
 * reducePrivateAlbumCount lets a screen lower one badge locally without it going below zero.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The new-item counters (visitors, likes, requests, messages...) and task state shown as badges.
 */
public class NoticeBean extends BaseBean {
    /**
     * Starts as an empty CountBean rather than null. Calling the setter with null replaces it, and
     * callers must then check for null before reading new_count.
     */
    public CountBean interested_count = new CountBean();
    public CountBean viewed_count = new CountBean();
    /**
     * These three counters are public. meet_likes_me_count_total has a setter but no getter, so it
     * can only be read through the field.
     */
    public int new_meet_count;
    public int meet_like_me_count;
    public int meet_likes_me_count_total;
    /**
     * message_count is public with a getter but no setter, so code that updates it must write the
     * field directly.
     */
    public int message_count;
    public int moment_new_notification_count;
    /**
     * new_notification_cnt is private and has only a getter, so code outside cannot change it
     * through this class.
     */
    private int new_notification_cnt;
    private int my_favorites_count;
    private int new_blog_comment_count;
    private int new_gift_count;
    private int new_list;
    private int new_request_my_photo_num;
    private int profile_comments_cnt_new;
    /**
     * requested_private_album_count and friend_request_count are public, and friend_request_count
     * has no accessors at all.
     */
    public int requested_private_album_count;
    public int friend_request_count;
    /**
     * task_status has no initializer and no setter, so getTask_status returns null unless the
     * field is filled from outside.
     */
    private TaskStatusBean task_status;

    public CountBean getInterested_count() {
        return interested_count;
    }

    public void setInterested_count(CountBean interested_count) {
        this.interested_count = interested_count;
    }

    public CountBean getViewed_count() {
        return viewed_count;
    }

    public void setViewed_count(CountBean viewed_count) {
        this.viewed_count = viewed_count;
    }

    public int getNew_meet_count() {
        return new_meet_count;
    }

    public void setNew_meet_count(int new_meet_count) {
        this.new_meet_count = new_meet_count;
    }

    public int getMeet_like_me_count() {
        return meet_like_me_count;
    }

    public void setMeet_like_me_count(int meet_like_me_count) {
        this.meet_like_me_count = meet_like_me_count;
    }

    public void setMeet_likes_me_count_total(int meet_likes_me_count_total) {
        this.meet_likes_me_count_total = meet_likes_me_count_total;
    }

    public int getMessage_count() {
        return message_count;
    }

    public int getMoment_new_notification_count() {
        return moment_new_notification_count;
    }

    public void setMoment_new_notification_count(int moment_new_notification_count) {
        this.moment_new_notification_count = moment_new_notification_count;
    }

    public int getNew_notification_cnt() {
        return new_notification_cnt;
    }

    public int getMy_favorites_count() {
        return my_favorites_count;
    }

    public void setMy_favorites_count(int my_favorites_count) {
        this.my_favorites_count = my_favorites_count;
    }

    public int getNew_blog_comment_count() {
        return new_blog_comment_count;
    }

    public void setNew_blog_comment_count(int new_blog_comment_count) {
        this.new_blog_comment_count = new_blog_comment_count;
    }

    public int getNew_gift_count() {
        return new_gift_count;
    }

    public void setNew_gift_count(int new_gift_count) {
        this.new_gift_count = new_gift_count;
    }

    public int getNew_list() {
        return new_list;
    }

    public void setNew_list(int new_list) {
        this.new_list = new_list;
    }

    public int getNew_request_my_photo_num() {
        return new_request_my_photo_num;
    }

    public void setNew_request_my_photo_num(int new_request_my_photo_num) {
        this.new_request_my_photo_num = new_request_my_photo_num;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public void setProfile_comments_cnt_new(int profile_comments_cnt_new) {
        this.profile_comments_cnt_new = profile_comments_cnt_new;
    }

    public int getRequested_private_album_count() {
        return requested_private_album_count;
    }

    public void setRequested_private_album_count(int requested_private_album_count) {
        this.requested_private_album_count = requested_private_album_count;
    }

    public TaskStatusBean getTask_status() {
        return task_status;
    }

    /**
     * Decrements by one only when the count is positive, so repeated calls stop at 0 instead of
     * going negative: a count of 3 becomes 2, and a count of 0 stays 0. It changes only this
     * object's field.
     */
    public void reducePrivateAlbumCount() {
        if (requested_private_album_count > 0) {
            requested_private_album_count--;
        }
    }

    /**
     * total has only a getter, so new_count is the only value that can change through this class.
     * For example, a badge can be set to zero while its total stays the same.
     */
    public static class CountBean implements Serializable {
        private int new_count;
        private int total;

        public int getNew_count() {
            return new_count;
        }

        public void setNew_count(int new_count) {
            this.new_count = new_count;
        }

        public int getTotal() {
            return total;
        }
    }

    /**
     * basic_tasks stays null when absent, and its getter returns the stored list itself.
     */
    public static class TaskStatusBean implements Serializable {
        private List<BasicTasksBean> basic_tasks;

        public List<BasicTasksBean> getBasic_tasks() {
            return basic_tasks;
        }

        /**
         * Read-only task entry. Every field is an int that defaults to 0, so a missing value
         * cannot be told apart from a real 0.
         */
        public static class BasicTasksBean implements Serializable {
            private int type_id;
            private int free_days;
            private int number;
            private int confirmed_popup_window;
            private int can_add_free;

            public int getType_id() {
                return type_id;
            }

            public int getFree_days() {
                return free_days;
            }

            public int getNumber() {
                return number;
            }

            public int getConfirmed_popup_window() {
                return confirmed_popup_window;
            }

            public int getCan_add_free() {
                return can_add_free;
            }
        }
    }
}
