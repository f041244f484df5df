/*
 * Event object holding only the id of the blog that was deleted.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class BlogDeleteEvent implements BaseEvent {
	public String blogId;

	public BlogDeleteEvent(String blogId) {
		this.blogId = blogId;
	}
}
