/*
 * Holds a blog's settings and owner information as a serializable object with public fields and
 * matching accessors. Permission values and the total are ints, while the comment and show
 * settings stay as raw strings.
 */
package com.norrovel.dating.blog.model;

import java.io.Serializable;

public class BlogSettingBean implements Serializable {
    public String blog_title;
    /**
     * Unset int fields (can_view_blog, total, can_comment) read as 0, so an absent value cannot be
     * told apart from an explicit zero.
     */
    public int can_view_blog;
    public int total;
    /**
     * Kept as raw text; no accepted values are checked here.
     */
    public String comment_setting;
    /**
     * Unlike BlogOwnerInfoBean.getAccount, getOwner_info creates no default, so it returns null
     * until setOwner_info is called.
     */
    public BlogOwnerInfoBean owner_info;
    public String show_setting;
    public String topic;
    public String blog_description;
    public int can_comment;

    public BlogOwnerInfoBean getOwner_info() {
        return owner_info;
    }

    public void setOwner_info(BlogOwnerInfoBean owner_info) {
        this.owner_info = owner_info;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getBlog_description() {
        return blog_description;
    }

    public void setBlog_description(String blog_description) {
        this.blog_description = blog_description;
    }

    public String getShow_setting() {
        return show_setting;
    }

    public void setShow_setting(String show_setting) {
        this.show_setting = show_setting;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public String getBlog_title() {
        return blog_title;
    }

    public void setBlog_title(String blog_title) {
        this.blog_title = blog_title;
    }

    public int getCan_view_blog() {
        return can_view_blog;
    }

    public void setCan_view_blog(int can_view_blog) {
        this.can_view_blog = can_view_blog;
    }

    public String getComment_setting() {
        return comment_setting;
    }

    public void setComment_setting(String comment_setting) {
        this.comment_setting = comment_setting;
    }
}
