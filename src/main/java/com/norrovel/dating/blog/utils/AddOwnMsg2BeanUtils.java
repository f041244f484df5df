/*
 * Builds display-ready author beans so blog items can show who wrote them. addMyMsg attaches the
 * signed-in user from App.getCurrentUser() as the author of a comment. getMyBlogUserMsg converts
 * any given UserBean into a BlogUserItemBean. Both copy name, id and gender and take the first
 * profile picture as the avatar. When no age string is present, both compute the age from separate
 * year, month and day strings.
 */
package com.norrovel.dating.blog.utils;

import android.text.TextUtils;

import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.blog.model.BlogOtherUserBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.Utils;

import java.util.LinkedList;

public class AddOwnMsg2BeanUtils {

    /**
     * Mutates and returns the same commentBean. getComplete_profile_info() is dereferenced without
     * a check, so the current user must have profile info loaded. A null or empty picture list
     * just leaves the picture unset.
     */
    public static BlogCommentBean addMyMsg(BlogCommentBean commentBean) {
        UserBean userBean = App.getCurrentUser();
        BlogOtherUserBean blogOtherUserBean = new BlogOtherUserBean();
        blogOtherUserBean.setUsername(userBean.getUsername());
        blogOtherUserBean.setUsr_id(userBean.getUsr_id());
        blogOtherUserBean.setGender(userBean.getGender());
        LinkedList<PictureBean> pictureList = userBean.getComplete_profile_info().getPictures();
        if (pictureList != null && pictureList.size() > 0) {
            blogOtherUserBean.setPicture(pictureList.get(0));
        }
        if (!TextUtils.isEmpty(userBean.getAge())) {
            blogOtherUserBean.setAge(userBean.getAge());
        } else {
            // On this fallback path the three date parts must be numeric strings, because
            // Integer.parseInt throws NumberFormatException on null or non-digit input.
            Integer year = Integer.parseInt(userBean.getAge_year());
            Integer month = Integer.parseInt(userBean.getAge_month());
            Integer day = Integer.parseInt(userBean.getAge_day());
            Integer age = Utils.calculateAge(year, month, day);
            blogOtherUserBean.setAge(String.valueOf(age));
        }
        commentBean.setUser_item(blogOtherUserBean);
        return commentBean;
    }

    /**
     * Same mapping as addMyMsg, but for the UserBean passed in rather than the signed-in user, and
     * the result is a new BlogUserItemBean instead of a mutated comment.
     */
    public static BlogUserItemBean getMyBlogUserMsg(UserBean userBean) {
        BlogUserItemBean blogUserItemBean = new BlogUserItemBean();
        blogUserItemBean.gender = String.valueOf(userBean.getGender());
        blogUserItemBean.username = userBean.getUsername();
        blogUserItemBean.usr_id = userBean.getUsr_id();
        LinkedList<PictureBean> pictureList = userBean.getComplete_profile_info().getPictures();
        if (pictureList != null && pictureList.size() > 0) {
            blogUserItemBean.setPicture(pictureList.get(0));
        }
        if (!TextUtils.isEmpty(userBean.getAge())) {
            blogUserItemBean.age = userBean.getAge();
        } else {
            Integer year = Integer.parseInt(userBean.getAge_year());
            Integer month = Integer.parseInt(userBean.getAge_month());
            Integer day = Integer.parseInt(userBean.getAge_day());
            Integer age = Utils.calculateAge(year, month, day);
            blogUserItemBean.age = String.valueOf(age);
        }
        return blogUserItemBean;
    }
}
