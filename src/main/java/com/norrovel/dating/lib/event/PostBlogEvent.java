package com.norrovel.dating.lib.event;

/**
 * Posted after a blog was published; isPostEditBlog is true for an edited blog.
 */
public class PostBlogEvent implements BaseEvent {
    public boolean isPostEditBlog;

    public PostBlogEvent(boolean isPostEditBlog) {
        this.isPostEditBlog = isPostEditBlog;
    }
}
