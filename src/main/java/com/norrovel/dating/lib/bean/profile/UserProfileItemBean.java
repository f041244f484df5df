/*
 * Holds one user's row data for list screens as flat fields, mostly Strings and int flags, each
 * with its own accessors. Some relations are stored twice and are never kept in step. Favorite
 * lives in both isFavorited and is_favorite. Profile hiding lives in the boolean profileHidden and
 * in the ints isProfileHiddenInProfileComments and is_profile_hidden. Setting any one of these
 * leaves the others as they were. The int flags isFavorited and isWinked also have boolean views,
 * plus no-argument setters that write only 0 or 1.
 */
package com.norrovel.dating.lib.bean.profile;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the lists show one: identity, place, picture and relation flags.
 */
public class UserProfileItemBean implements Serializable {
    private String usr_id;
    private String username;
    private String real_username;
    private String gender;
    private String age;
    /**
     * These fields are named country and state, while UserProfileAccountBean uses country_name and
     * state_name, so copying between the two beans needs explicit mapping.
     */
    private String country;
    private String state;
    private String city;
    private String headline;
    private UserProfileAboutBean about;
    private String disability;
    private String marital;
    /**
     * Stored as a whole number of miles. It defaults to 0 when never set, which looks the same as
     * a real distance of zero.
     */
    private int distance_miles;
    /**
     * picture is a single PictureBean kept apart from the pictures list. Setting one never updates
     * the other, and both start as null.
     */
    private PictureBean picture;
    private List<PictureBean> pictures;
    private String icon;
    private String income_verify;
    private String photo_verify;
    /**
     * online and online_recently are Strings, not booleans, so callers compare their text.
     * log_time is likewise kept as an unparsed String.
     */
    private String online;
    private String online_recently;
    private String log_time;
    /**
     * isGuest is a String flag, while isFavorited, isFollow and isWinked are ints. Their getters
     * return the raw values, and only isFavorited and isWinked also get boolean views further
     * down.
     */
    private String isGuest;
    /**
     * setFavorite, setIsFavorited and setIsUnFavorited all write only isFavorited, so is_favorite
     * keeps whatever value it was last given through setIs_favorite.
     */
    private int isFavorited;
    private int is_favorite;
    private int isFollow;
    private int isWinked;
    /**
     * can_send_free_gift and added_date have setters but no getters here, so this class stores
     * them but never returns them.
     */
    private int can_send_free_gift;
    private String added_date;
    private int i_like;
    private int is_chatted;
    private int messaged_me;
    private int mutually_like;
    /**
     * like_me and status are public as well as having accessors, so writing the field directly
     * skips the setters.
     */
    public int like_me;
    public int status;
    /**
     * likeType is a String kept apart from the int flags i_like, like_me and mutually_like.
     * Nothing here works out mutually_like from the other two, so each must be set on its own.
     */
    private String likeType;
    private String not_accepting_flirting;
    private String number_of_private_pictures;
    private String number_of_luxury_pictures;
    /**
     * The picture counts are Strings, so they need parsing, for example with Integer.parseInt,
     * before any arithmetic. null means the count was never set.
     */
    private String numberofpictures;
    private String hide_by_me;
    private int user_can_access_my_private_ablum;
    /**
     * org_date, the three sent_date fields and timeStr are separate Strings with no conversion
     * between them, so nothing here keeps them consistent with each other.
     */
    private String org_date;
    private String sent_date;
    private String sent_date_2;
    private String sent_date_utc;
    private String timeStr;
    /**
     * Boolean fields default to false, so an item built without calling these setters reads as not
     * hidden, not golden, not blocked and not seen.
     */
    private boolean profileHidden;
    private boolean photoHidden;
    private boolean golden;
    private boolean blocked;
    private boolean blockMe;
    private boolean seen;
    private int isProfileHiddenInProfileComments;
    private int is_profile_hidden;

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

    public String getReal_username() {
        return real_username;
    }

    public void setReal_username(String real_username) {
        this.real_username = real_username;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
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

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public UserProfileAboutBean getAbout() {
        return about;
    }

    public void setAbout(UserProfileAboutBean about) {
        this.about = about;
    }

    public String getDisability() {
        return disability;
    }

    public void setDisability(String disability) {
        this.disability = disability;
    }

    public String getMarital() {
        return marital;
    }

    public void setMarital(String marital) {
        this.marital = marital;
    }

    public int getDistance_miles() {
        return distance_miles;
    }

    public void setDistance_miles(int distance_miles) {
        this.distance_miles = distance_miles;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public void setPicture(PictureBean picture) {
        this.picture = picture;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureBean> pictures) {
        this.pictures = pictures;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIncome_verify() {
        return income_verify;
    }

    public void setIncome_verify(String income_verify) {
        this.income_verify = income_verify;
    }

    public String getPhoto_verify() {
        return photo_verify;
    }

    public void setPhoto_verify(String photo_verify) {
        this.photo_verify = photo_verify;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOnline_recently() {
        return online_recently;
    }

    public void setOnline_recently(String online_recently) {
        this.online_recently = online_recently;
    }

    public String getLog_time() {
        return log_time;
    }

    public void setLog_time(String log_time) {
        this.log_time = log_time;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public int getIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(int isFavorited) {
        this.isFavorited = isFavorited;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsWinked() {
        return isWinked;
    }

    public void setIsWinked(int isWinked) {
        this.isWinked = isWinked;
    }

    public void setCan_send_free_gift(int can_send_free_gift) {
        this.can_send_free_gift = can_send_free_gift;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public int getI_like() {
        return i_like;
    }

    public void setI_like(int i_like) {
        this.i_like = i_like;
    }

    public int getIs_chatted() {
        return is_chatted;
    }

    public void setIs_chatted(int is_chatted) {
        this.is_chatted = is_chatted;
    }

    public int getMessaged_me() {
        return messaged_me;
    }

    public void setMessaged_me(int messaged_me) {
        this.messaged_me = messaged_me;
    }

    public int getMutually_like() {
        return mutually_like;
    }

    public void setMutually_like(int mutually_like) {
        this.mutually_like = mutually_like;
    }

    public int getLike_me() {
        return like_me;
    }

    public void setLike_me(int like_me) {
        this.like_me = like_me;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getNot_accepting_flirting() {
        return not_accepting_flirting;
    }

    public void setNot_accepting_flirting(String not_accepting_flirting) {
        this.not_accepting_flirting = not_accepting_flirting;
    }

    public String getNumber_of_private_pictures() {
        return number_of_private_pictures;
    }

    public void setNumber_of_private_pictures(String number_of_private_pictures) {
        this.number_of_private_pictures = number_of_private_pictures;
    }

    public String getNumber_of_luxury_pictures() {
        return number_of_luxury_pictures;
    }

    public void setNumber_of_luxury_pictures(String number_of_luxury_pictures) {
        this.number_of_luxury_pictures = number_of_luxury_pictures;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public void setNumberofpictures(String numberofpictures) {
        this.numberofpictures = numberofpictures;
    }

    public String getHide_by_me() {
        return hide_by_me;
    }

    public void setHide_by_me(String hide_by_me) {
        this.hide_by_me = hide_by_me;
    }

    public int getUser_can_access_my_private_ablum() {
        return user_can_access_my_private_ablum;
    }

    public void setUser_can_access_my_private_ablum(int user_can_access_my_private_ablum) {
        this.user_can_access_my_private_ablum = user_can_access_my_private_ablum;
    }

    public String getOrg_date() {
        return org_date;
    }

    public void setOrg_date(String org_date) {
        this.org_date = org_date;
    }

    public String getSent_date() {
        return sent_date;
    }

    public void setSent_date(String sent_date) {
        this.sent_date = sent_date;
    }

    public String getSent_date_2() {
        return sent_date_2;
    }

    public void setSent_date_2(String sent_date_2) {
        this.sent_date_2 = sent_date_2;
    }

    public String getSent_date_utc() {
        return sent_date_utc;
    }

    public void setSent_date_utc(String sent_date_utc) {
        this.sent_date_utc = sent_date_utc;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public boolean getProfileHidden() {
        return profileHidden;
    }

    public void setProfileHidden(boolean profileHidden) {
        this.profileHidden = profileHidden;
    }

    public boolean isPhotoHidden() {
        return photoHidden;
    }

    public void setPhotoHidden(boolean photoHidden) {
        this.photoHidden = photoHidden;
    }

    public boolean isGolden() {
        return golden;
    }

    public void setGolden(boolean golden) {
        this.golden = golden;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlockMe() {
        return blockMe;
    }

    public void setBlockMe(boolean blockMe) {
        this.blockMe = blockMe;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public int getIsProfileHiddenInProfileComments() {
        return isProfileHiddenInProfileComments;
    }

    public void setIsProfileHiddenInProfileComments(int isProfileHiddenInProfileComments) {
        this.isProfileHiddenInProfileComments = isProfileHiddenInProfileComments;
    }

    public int getIs_profile_hidden() {
        return is_profile_hidden;
    }

    public void setIs_profile_hidden(int is_profile_hidden) {
        this.is_profile_hidden = is_profile_hidden;
    }

    /**
     * Returns true only when the stored value is exactly 1. Any other value, such as 2 or -1
     * stored through setIsFavorited(int), reads as false.
     */
    public boolean isFavorited() {
        return isFavorited == 1;
    }

    /**
     * Maps true to 1 and false to 0, so afterwards isFavorited() returns exactly the boolean that
     * was passed.
     */
    public void setFavorite(boolean favorite) {
        isFavorited = favorite ? 1 : 0;
    }

    /**
     * Has the same effect as setFavorite(true). Its counterpart setIsUnFavorited has the same
     * effect as setFavorite(false).
     */
    public void setIsFavorited() {
        isFavorited = 1;
    }

    public void setIsUnFavorited() {
        isFavorited = 0;
    }

    /**
     * Like isFavorited(), this treats only a stored value of 1 as true.
     */
    public boolean isWinked() {
        return isWinked == 1;
    }

    /**
     * Writes 1, so isWinked() becomes true. The setIsWinked(int) overload, by contrast, stores any
     * value and can leave isWinked() false.
     */
    public void setIsWinked() {
        isWinked = 1;
    }

    /**
     * Writes 0, so isWinked() returns false and getIsWinked() returns 0.
     */
    public void setUnWinked() {
        isWinked = 0;
    }
}
