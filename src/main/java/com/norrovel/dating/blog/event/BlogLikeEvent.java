/*
 * Event object wrapping one blog like bean, so listeners can apply the like change it describes.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.lib.event.BaseEvent;

public class BlogLikeEvent implements BaseEvent {

	public BlogLikeBean likeBean;

	public BlogLikeEvent(BlogLikeBean likeBean) {
		this.likeBean = likeBean;
	}
}
