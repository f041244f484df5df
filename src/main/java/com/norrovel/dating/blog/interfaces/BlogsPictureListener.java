package com.norrovel.dating.blog.interfaces;

/**
 * Callbacks for actions on a shown picture.
 */
public interface BlogsPictureListener {

	/**
	 * like image
	 */
	public void likePic();

	/**
	 * report image
	 */
	public void reportPic();

	/**
	 * comment image
	 */
	public void commentPic();
}
