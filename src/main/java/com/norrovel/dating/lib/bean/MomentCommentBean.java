/*
 * Holds one comment on a moment: its id and text, the commenting user, the moment's id, a
 * hidden-profile flag and like data. Only like_cnt and liked have setters, so only the like fields
 * can change after parsing.
 */
package com.norrovel.dating.lib.bean;

import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;

import java.io.Serializable;

public class MomentCommentBean implements Serializable {
    private String id;
    private String text;
    /**
     * The count is a string, so any arithmetic on it must parse it first.
     */
    private String like_cnt;
    private String liked;
    /**
     * A boolean read through getProfileHidden; it has no setter.
     */
    private boolean profileHidden;
    private UserProfileItemBean user_item;
    private String activity_id;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public boolean getProfileHidden() {
        return profileHidden;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public String getActivity_id() {
        return activity_id;
    }
}
