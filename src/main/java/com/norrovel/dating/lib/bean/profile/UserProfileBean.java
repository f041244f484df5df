/*
 * Gathers the section beans of one profile into a single object and keeps the public picture list
 * in order, on top of whatever BaseBean adds. Only pictures is created up front. The section
 * beans, the other picture collections and the gift and comment lists start as null until
 * something sets them. addPictures and addPicturesStackFromMain change the same list that
 * getPictures hands out, so every holder of that list sees the new order.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.question.QuestionResBean;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A user's whole profile: account, about, details, status, privacy and pictures.
 */
public class UserProfileBean extends BaseBean {
    private UserProfileAccountBean account;
    private UserProfileAboutBean about;
    private UserProfileDetailBean detail;
    private UserProfileStatusBean status;
    private UserProfilePrivacyBean privacy;
    private VerifyStatus verify_status;
    private PictureBean photo;
    /**
     * Starts as an empty list so both add methods work on a new object. setPictures replaces the
     * whole list, and if it is given null, both add methods then throw NullPointerException.
     */
    private LinkedList<PictureBean> pictures = new LinkedList<>();
    /**
     * The private, deleted and extra picture collections have no initial value, so their getters
     * return null until set. deleted_pictures has no setter in this class at all.
     */
    private LinkedList<PictureBean> private_pictures;
    private LinkedList<PictureBean> deleted_pictures;
    /**
     * Holds lists of pictures grouped under String keys. setExtra_pictures stores the map
     * reference as given, so later changes the caller makes to that map show up here.
     */
    private Map<String, LinkedList<PictureBean>> extra_pictures;
    private List<GiftBean> received_gift;
    private int coins;
    private int rate;
    private int has_blog;
    private String expireDays;
    private int profile_comments_cnt_new;
    /**
     * Both fields are public, so code can read and write them directly and skip the accessors.
     * can_trial_subscription has no accessor at all.
     */
    public int can_trial_subscription;
    public QuestionResBean question;
    /**
     * Some counts here are Strings (answer_question_cnt, public_photo_request_num) while others
     * are ints (profile_comments_cnt, profile_comments_cnt_new), so each kind must be handled
     * differently when compared or shown.
     */
    private String answer_question_cnt;
    private List<ProfileCommentBean> profile_comments;
    private int profile_comments_cnt;
    private int can_send_free_gift;
    private int user_suspended;
    private String public_photo_request_num;

    public UserProfileAccountBean getAccount() {
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public UserProfileDetailBean getDetail() {
        return detail;
    }

    public void setDetail(UserProfileDetailBean detail) {
        this.detail = detail;
    }

    public UserProfileStatusBean getStatus() {
        return status;
    }

    public UserProfilePrivacyBean getPrivacy() {
        return privacy;
    }

    public VerifyStatus getVerify_status() {
        return verify_status;
    }

    public PictureBean getPhoto() {
        return photo;
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes alters this profile's
     * picture order.
     */
    public LinkedList<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(LinkedList<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public LinkedList<PictureBean> getPrivate_pictures() {
        return private_pictures;
    }

    public void setPrivate_pictures(LinkedList<PictureBean> private_pictures) {
        this.private_pictures = private_pictures;
    }

    public LinkedList<PictureBean> getDeleted_pictures() {
        return deleted_pictures;
    }

    public Map<String, LinkedList<PictureBean>> getExtra_pictures() {
        return extra_pictures;
    }

    public void setExtra_pictures(Map<String, LinkedList<PictureBean>> extra_pictures) {
        this.extra_pictures = extra_pictures;
    }

    public List<GiftBean> getReceived_gift() {
        return received_gift;
    }

    public void setReceived_gift(List<GiftBean> received_gift) {
        this.received_gift = received_gift;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getRate() {
        return rate;
    }

    public int getHas_blog() {
        return has_blog;
    }

    public String getExpireDays() {
        return expireDays;
    }

    public int getProfile_comments_cnt_new() {
        return profile_comments_cnt_new;
    }

    public QuestionResBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionResBean question) {
        this.question = question;
    }

    public String getAnswer_question_cnt() {
        return answer_question_cnt;
    }

    public void setAnswer_question_cnt(String answer_question_cnt) {
        this.answer_question_cnt = answer_question_cnt;
    }

    public List<ProfileCommentBean> getProfile_comments() {
        return profile_comments;
    }

    public int getProfile_comments_cnt() {
        return profile_comments_cnt;
    }

    public void setProfile_comments_cnt(int profile_comments_cnt) {
        this.profile_comments_cnt = profile_comments_cnt;
    }

    public int getCan_send_free_gift() {
        return can_send_free_gift;
    }

    public void setCan_send_free_gift(int can_send_free_gift) {
        this.can_send_free_gift = can_send_free_gift;
    }

    public int getUser_suspended() {
        return user_suspended;
    }

    public void setPublic_photo_request_num(String public_photo_request_num) {
        this.public_photo_request_num = public_photo_request_num;
    }

    /**
     * Inserts at the given index and shifts later pictures one place right. LinkedList.add throws
     * IndexOutOfBoundsException for an index below 0 or above size(), so 0 to size() is the valid
     * range.
     */
    public void addPictures(int index, PictureBean picture) {
        pictures.add(index, picture);
    }

    /**
     * Puts the picture right behind the main (first) picture.
     */
    public void addPicturesStackFromMain(PictureBean picture) {
        // On an empty list, index 1 would be out of range, so the picture goes in at 0 and becomes
        // the first. Otherwise, adding C to [A, B] gives [A, C, B].
        pictures.add(pictures.isEmpty() ? 0 : 1, picture);
    }
}
