/*
 * Stores relation and state flags for a profile, such as online state, blocks, favorites, winks,
 * likes, chat and private album access, mostly as Strings. The types are mixed: golden is a
 * boolean, is_chatted and pending are ints, and can_reply is a boxed Integer, so each needs its
 * own kind of check.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileStatusBean implements Serializable {
    private String online;
    /**
     * Here isFavorite and isWinked are Strings, while UserProfileItemBean stores the same flags as
     * ints. Nothing converts between the two forms.
     */
    private boolean golden;
    private String isGuest;
    private String isBlocked;
    private String isFavorite;
    private String isWinked;
    private String like;
    private String like_me;
    private String mutually_like;
    private int is_chatted;
    /**
     * This String field has the same name as an int field in UserProfileItemBean, so values must
     * be converted to move between the two beans.
     */
    private String user_can_access_my_private_ablum;
    private String requested_private_album_approved;
    private String requsted_private_album;
    private int pending;
    /**
     * Declared as Integer rather than int, so getCan_reply returns null when never set, and
     * unboxing that null into an int throws NullPointerException.
     */
    private Integer can_reply;
    private String block_by_user;
    private String income_verify;
    /**
     * less_like has a setter but no getter, so this class stores it but never returns it.
     */
    private String less_like;

    public String getOnline() {
        return online;
    }

    public boolean isGolden() {
        return golden;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(String isWinked) {
        this.isWinked = isWinked;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getLike_me() {
        return like_me;
    }

    public String getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(String mutually_like) {
        this.mutually_like = mutually_like;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public String getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(String user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getRequested_private_album_approved() {
        return requested_private_album_approved;
    }

    public String getRequsted_private_album() {
        return requsted_private_album;
    }

    public void setRequsted_private_album(String requsted_private_album) {
        this.requsted_private_album = requsted_private_album;
    }

    public int getPending() {
        return pending;
    }

    public Integer getCan_reply() {
        return can_reply;
    }

    public String getBlock_by_user() {
        return block_by_user;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setLess_like(String less_like) {
        this.less_like = less_like;
    }
}
