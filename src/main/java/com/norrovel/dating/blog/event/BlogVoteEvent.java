/*
 * Carries just the blog id, in a public field set by the constructor.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event sent when the current user voted for the blog with this id.
 */
public class BlogVoteEvent implements BaseEvent {
	public String blogId;

	public BlogVoteEvent(String blogId) {
		this.blogId = blogId;
	}
}
