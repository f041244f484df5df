/*
 * Bundles a posted blog's fields for the publish screen and is Serializable so it can go in an
 * Intent extra. There is no constructor taking fields, so every value is null until its setter
 * runs.
 */
package com.norrovel.dating.blog.model;

import java.io.Serializable;

/**
 * A posted blog handed to the publish screen for editing: its ids, topic, text, date and the local
 * path of its picture.
 */
public class EditBlogBean implements Serializable {
	private String blog_id;
	private String comment_id;
	private String imgPath;
	private String text;
	private String topic;
	/**
	 * Kept as text and not parsed here; a date in the server's form can go through
	 * PostBlogDateUtil.getPostDate for display.
	 */
	private String date_posted;

	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getDate_posted() {
		return date_posted;
	}

	public void setDate_posted(String date_posted) {
		this.date_posted = date_posted;
	}
}
