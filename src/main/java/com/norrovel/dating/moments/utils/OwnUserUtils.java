/*
 * Copies the signed-in user's id, gender, username, first picture and age into a new UserItemBean,
 * and works the age out from its parts when no age string is set.
 */
package com.norrovel.dating.moments.utils;

import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.UserItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.Utils;

import java.util.LinkedList;

public class OwnUserUtils {


    /**
     * Builds the current user's list item from App.getCurrentUser(); that user must be non-null.
     */
    public static UserItemBean getOwnUserItem() {
        UserBean userBean = App.getCurrentUser();
        UserItemBean mUserItemBean = new UserItemBean();
        mUserItemBean.setUsr_id(userBean.getUsr_id());
        mUserItemBean.setGender(userBean.getGender());

        // Pictures stay null when the profile has no complete info, so the item then has no
        // picture.
        LinkedList<PictureBean> pictures = null;
        if(userBean.getComplete_profile_info()!=null){
            pictures = userBean.getComplete_profile_info().getPictures();
        }
        // Only the first picture is kept, and an empty list counts the same as a missing one.
        if (pictures == null || pictures.size() == 0) {
            mUserItemBean.setPicture(null);
        } else {
            mUserItemBean.setPicture(pictures.get(0));
        }

        mUserItemBean.setUsername(userBean.getUsername());
        // Age：
        //1. Get age from UserBean directly
        //2. Calculate age from age_year, age_month, age_day
        if (!TextUtils.isEmpty(userBean.getAge())) {
            mUserItemBean.setAge(userBean.getAge());
        } else {
            // Integer.parseInt throws NumberFormatException if any of the three parts is null or
            // not numeric, so this branch needs all three set.
            Integer year = Integer.parseInt(userBean.getAge_year());
            Integer month = Integer.parseInt(userBean.getAge_month());
            Integer day = Integer.parseInt(userBean.getAge_day());
            Integer age = Utils.calculateAge(year, month, day);
            mUserItemBean.setAge(String.valueOf(age));
        }

        return mUserItemBean;
    }

}
