/*
 * Carries only the blog id, in a public field that can be changed; DetailsActivity posts it after
 * a successful comment.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event sent when a comment was posted on the blog with this id.
 */
public class BlogCommentEvent implements BaseEvent {
	public String blogId;

	public BlogCommentEvent(String blogId) {
		this.blogId = blogId;
	}
}
