/*
 * Holds the fields of one blog comment or reply as a BaseBean: its ids and text, the author's id,
 * name and picture, the name and id of the user it answers, and a nested BlogUserItemBean.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;

public class BlogReplyBeanItem extends BaseBean {
    private String comment_id;
    private String text;
    private String usr_id;
    private String username;
    /**
     * replied_username and replied_usr_id are set independently, so callers must keep the pair
     * consistent themselves.
     */
    private String replied_username;
    private String replied_usr_id;
    private PictureBean picture;
    /**
     * Stored and returned as given; nothing here checks that it matches an existing comment_id or
     * differs from this item's own comment_id.
     */
    private String super_comment_id;
    /**
     * Unlike the other fields this one is public, so it can be read or replaced without the
     * accessors; it stays null until set.
     */
    public BlogUserItemBean user_item;

    public String getSuper_comment_id() {
        return super_comment_id;
    }

    public void setSuper_comment_id(String super_comment_id) {
        this.super_comment_id = super_comment_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReplied_usr_id() {
        return replied_usr_id;
    }

    public void setReplied_usr_id(String replied_usr_id) {
        this.replied_usr_id = replied_usr_id;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public String getReplied_username() {
        return replied_username;
    }

    public void setReplied_username(String replied_username) {
        this.replied_username = replied_username;
    }

    public BlogUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(BlogUserItemBean user_item) {
        this.user_item = user_item;
    }
}
