/*
 * Read-only: the id is set once in the constructor, and only a getter exposes it.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event sent once the blog with this (app generated) id is published.
 */
public class BlogPublishSuccessEvent implements BaseEvent {
	private String blogId;

	public BlogPublishSuccessEvent(String blogId) {
		this.blogId = blogId;
	}

	public String getBlogId() {
		return blogId;
	}
}
