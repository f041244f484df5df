/*
 * Holds one activity entry: its id, title, type and pictures, the poster's profile fields, and
 * like and comment counts and lists. Most counts and flags are kept as strings and returned
 * unchanged, so callers must allow for null; getLike_cnt alone normalizes its value. Being
 * Serializable, an instance can be written with Java serialization, for example into a Bundle.
 */
package com.norrovel.dating.lib.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ActivityItemBean implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible edits; changing this value
     * makes older copies fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8855301832072281219L;
    private String activity_id;// 活动ID
    /**
     * An int flag, unlike most flags here, which are strings; it is 0 when not set.
     */
    private int hide_profile = 0; // 是否隐藏资料
    private PictureBean picture; // 图片

    private String gender;// 性别
    private String usr_id;// 用户id
    private String username;// 昵称
    private String age; // 年龄
    private String online; // 是否在线的标示
    private String state; // 州
    private String city;
    private String headline; // 签名
    private String country;
    private String income_verify;
    private String isGuest;
    private String state_id;// 州ID
    private String liked;// 是否点赞
    /**
     * Public and also exposed through getIsFavorited and setIsFavorited, so either route changes
     * the same value.
     */
    public String isFavorited;// 是否加关注
    /**
     * A primitive boolean, so it reads false until set, whereas the string flags read null.
     */
    private boolean commented;// 是否评论
    private String timestamp;// 发布的时间戳

    private String activity_title;// 活动标题
    private String activity_type;
    private String activity_comment_id;
    /**
     * These lists, like the PictureBean field, must hold serializable objects for this bean to
     * serialize; otherwise writing it throws NotSerializableException.
     */
    private List<PictureBean> new_images;
    /**
     * Public with no accessor methods, so it is read and written directly.
     */
    public String address;

    private String viewd_times; // 活动被浏览次数
    private String activity_desc;
    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    private String like_cnt;//  点赞数量
    /**
     * Both lists are null until set, so check them before iterating.
     */
    private List<MomentCommentBean> comment_list; // 评论列表
    private List<MomentLikeBean> like_list; //点赞列表
    private String comment_cnt; // 评论数
    private String numberofpictures; // 图片数量
    /**
     * Defaults to 0 until setPictureIndex is called.
     */
    private int pictureIndex;

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    public String getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(String isFavorited) {
        this.isFavorited = isFavorited;
    }

    public String getViewd_times() {
        return viewd_times;
    }

    public void setViewd_times(String viewd_times) {
        this.viewd_times = viewd_times;
    }

    public String getActivity_desc() {
        return activity_desc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activity_desc = activity_desc;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Count kept as a string, separate from the size of new_images; nothing here keeps the two in
     * step.
     */
    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Kept as a string exactly as set; no format is checked.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public List<PictureBean> getNew_images() {
        return new_images;
    }

    public void setNew_images(List<PictureBean> new_images) {
        this.new_images = new_images;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Online flag as a string; its values are not checked here.
     */
    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public void setUsr_id(String usr_id) {
        this.usr_id = usr_id;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Returns "0" when the stored value is null, empty, only whitespace or the text null;
     * otherwise it returns the value untrimmed, so " 12 " comes back as " 12 " and "   " as "0".
     */
    public String getLike_cnt() {
        return (!TextUtils.isEmpty(like_cnt)&&!TextUtils.isEmpty(like_cnt.trim()) && !"null".equals(like_cnt))?like_cnt:"0";
    }

    public void setLike_cnt(String like_cnt) {
        this.like_cnt = like_cnt;
    }

    public List<MomentCommentBean> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<MomentCommentBean> comment_list) {
        this.comment_list = comment_list;
    }

    public List<MomentLikeBean> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<MomentLikeBean> like_list) {
        this.like_list = like_list;
    }

    /**
     * Returned as stored, with no normalization of its string form.
     */
    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    /**
     * Returned as stored, so it can be null or empty, unlike getLike_cnt, which substitutes 0.
     */
    public String getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(String comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public int getHide_profile() {
        return hide_profile;
    }

    public void setHide_profile(int hide_profile) {
        this.hide_profile = hide_profile;
    }

    public String getActivity_comment_id() {
        return activity_comment_id;
    }

    public void setActivity_comment_id(String activity_comment_id) {
        this.activity_comment_id = activity_comment_id;
    }

}
