/*
 * Event object naming a blog and a message id, so a listener can remove that comment from that
 * blog.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class BlogDeleteCommentEvent implements BaseEvent {
	public String blogId;
	public String message_id;

	public BlogDeleteCommentEvent(String blogId,String message_id) {
		this.blogId = blogId;
		this.message_id=message_id;

	}
}
