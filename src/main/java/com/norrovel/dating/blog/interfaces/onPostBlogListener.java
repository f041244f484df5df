package com.norrovel.dating.blog.interfaces;

/**
 * description: Posting a blog listener
 */
public interface onPostBlogListener {
	/**
	 * Called when the user asks to post a blog.
	 */
	void onClickPost();
}
