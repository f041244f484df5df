/*
 * Pairs a blog owner's account details with a photo in a serializable holder.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAccountBean;

import java.io.Serializable;

public class BlogOwnerInfoBean implements Serializable {
    public UserProfileAccountBean account;
    public PictureBean photo;

    public PictureBean getPhoto() {
        return photo;
    }

    public void setPhoto(PictureBean photo) {
        this.photo = photo;
    }

    public UserProfileAccountBean getAccount() {
        // Creates and stores an empty account on first read, so the getter never returns null,
        // though the public field itself can still be read as null.
        if (account == null) {
            account = new UserProfileAccountBean();
        }
        return account;
    }

    public void setAccount(UserProfileAccountBean account) {
        this.account = account;
    }
}
