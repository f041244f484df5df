package com.norrovel.dating.blog.interfaces;

import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.blog.model.BlogReplyBeanItem;

/**
 * description: this is a event notification method for reply
 */
public interface onReplyListener {
	void replyMessage(BlogMessageBean blogMessageBean);

	void edit(BlogMessageBean blogMessageBean);

	void replyComment(BlogReplyBeanItem blogReplyBeanItem);

	/**
	 * isMine tells the handler whether the message belongs to the current user.
	 */
	void delete(String blogId, String msgId, boolean isMine);

}
