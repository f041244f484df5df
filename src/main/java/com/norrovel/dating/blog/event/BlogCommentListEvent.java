/*
 * Event object holding one blog comment bean, handed to whatever code reacts to a comment-list
 * change.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.blog.model.BlogCommentBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class BlogCommentListEvent  implements BaseEvent{
    public BlogCommentBean commentBean;

    public BlogCommentListEvent(BlogCommentBean commentBean){
        this.commentBean=commentBean;
    }
}
