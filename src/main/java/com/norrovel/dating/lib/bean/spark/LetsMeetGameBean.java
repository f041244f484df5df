/*
 * Holds one user card of the match game: identity, location, pictures, message state and online
 * flags, all read-only through getters.
 */
package com.norrovel.dating.lib.bean.spark;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;
import java.util.List;

public class LetsMeetGameBean implements Serializable {
    private String usr_id;
    private String username;
    private String gender;
    /**
     * Age, like height, is a string as received; parse it before comparing numerically.
     */
    private String age;
    private String country;
    private String state;
    private String city;
    /**
     * picture is a single PictureBean while pictures is a list; nothing here ties the two
     * together.
     */
    private PictureBean picture;
    private List<PictureBean> pictures;
    private String disability;
    private String height;
    /**
     * Unlike the picture counts, latest_message_status and messaged_me are ints, so an absent
     * value reads as 0.
     */
    private int latest_message_status;
    /**
     * Read through getLike_me rather than isLike_me, which matters to tools that look for
     * bean-style getters.
     */
    private boolean like_me;
    private int messaged_me;
    /**
     * Picture counts are strings, so an absent count reads as null rather than 0.
     */
    private String numberofpictures;
    private String number_of_private_pictures;
    private String number_of_luxury_pictures;
    /**
     * online and online_recently are strings, not booleans; compare their text.
     */
    private String online;
    private String online_recently;

    public String getUsr_id() {
        return usr_id;
    }

    public String getUsername() {
        return username;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public List<PictureBean> getPictures() {
        return pictures;
    }

    public String getDisability() {
        return disability;
    }

    public String getHeight() {
        return height;
    }

    public int getLatest_message_status() {
        return latest_message_status;
    }

    public boolean getLike_me() {
        return like_me;
    }

    public int getMessaged_me() {
        return messaged_me;
    }

    public String getNumberofpictures() {
        return numberofpictures;
    }

    public String getNumber_of_private_pictures() {
        return number_of_private_pictures;
    }

    public String getNumber_of_luxury_pictures() {
        return number_of_luxury_pictures;
    }

    public String getOnline() {
        return online;
    }

    public String getOnline_recently() {
        return online_recently;
    }
}
