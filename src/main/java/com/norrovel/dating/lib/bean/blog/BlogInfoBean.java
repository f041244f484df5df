/*
 * Serializable summary of a blog: its title and description, a picture, and the author as a
 * BlogUserItemBean.
 */
package com.norrovel.dating.lib.bean.blog;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogInfoBean implements Serializable {
    /**
     * Title and description are public as well as having getters, so other code can also write
     * them directly.
     */
    public String blog_title;
    public String blog_descr;
    private PictureBean picture;
    private BlogUserItemBean user_item;

    public String getBlog_title() {
        return blog_title;
    }

    public String getBlog_descr() {
        return blog_descr;
    }

    public PictureBean getPicture() {
        return picture;
    }

    public BlogUserItemBean getUser_item() {
        return user_item;
    }
}
