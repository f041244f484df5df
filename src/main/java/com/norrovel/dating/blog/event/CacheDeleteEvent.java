/*
 * A read-only holder of one id, given to the constructor and exposed by a getter.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event asking to drop the locally cached, not yet published blog with this id.
 */
public class CacheDeleteEvent implements BaseEvent {
	private String blogId;

	public CacheDeleteEvent(String blogId) {
		this.blogId = blogId;
	}

	public String getBlogId() {
		return blogId;
	}
}
