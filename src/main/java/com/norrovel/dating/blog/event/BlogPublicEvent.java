/*
 * Event object carrying a published blog bean. A flag tells listeners whether the bean updates an
 * existing post rather than adds a new one.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class BlogPublicEvent implements BaseEvent {
    public BlogBean mBlogBean;
    /**
     * Stays false unless setUpdateBlog is called, so the event reads as a new post by default.
     */
    public boolean updateBlog;

    public BlogPublicEvent(BlogBean blogBean) {
       mBlogBean = blogBean;
    }

    public boolean isUpdateBlog() {
        return updateBlog;
    }

    public void setUpdateBlog(boolean updateBlog) {
        this.updateBlog = updateBlog;
    }
}
