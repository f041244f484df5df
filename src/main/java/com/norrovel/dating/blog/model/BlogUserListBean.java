/*
 * Pairs a list of BlogBean entries with BlogInfoBean details on top of BaseBean.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;

import java.util.List;

public class BlogUserListBean extends BaseBean {
    public List<BlogBean> res;
    public BlogInfoBean blog_info;

    public BlogInfoBean getBlog_info() {
        // Creates blog_info on first read so the getter never returns null; res has no such
        // default, so callers must null-check it before iterating.
        if (blog_info == null) {
            blog_info = new BlogInfoBean();
        }
        return blog_info;
    }

    public void setBlog_info(BlogInfoBean blog_info) {
        this.blog_info = blog_info;
    }

    public List<BlogBean> getRes() {
        return res;
    }

    public void setRes(List<BlogBean> res) {
        this.res = res;
    }
}
