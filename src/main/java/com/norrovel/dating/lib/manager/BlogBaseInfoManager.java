/*
 * notifyAllBlogInfo overwrites the fields of one shared bean in place, so every caller holding the
 * getBlogInfo result sees the new values.
 */
package com.norrovel.dating.lib.manager;

import com.norrovel.dating.lib.bean.blog.BlogInfoBean;

/**
 * Holds the title and description of the own blog, as last loaded or saved.
 */
public class BlogBaseInfoManager {
    private static final BlogInfoBean blogInfo = new BlogInfoBean();

    /**
     * Never null; title and description stay null until the blog info is known.
     */
    public static BlogInfoBean getBlogInfo() {
        return blogInfo;
    }

    public static void notifyAllBlogInfo(String blogTitle, String blogDescr) {
        blogInfo.blog_title = blogTitle;
        blogInfo.blog_descr = blogDescr;
    }
}
