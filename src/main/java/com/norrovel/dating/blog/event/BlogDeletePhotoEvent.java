/*
 * Event with no data; its type alone signals that a blog photo was deleted.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.lib.event.BaseEvent;

public class BlogDeletePhotoEvent implements BaseEvent {


	public BlogDeletePhotoEvent() {

	}
}
