/*
 * Fixed apart from blogId: the constructor sets the path, topic, text, edit flag and edit bean,
 * while setBlogId lets a receiver replace the id afterwards. The second constructor rebuilds a
 * post from a cached BlogStatusBean.
 */
package com.norrovel.dating.blog.event;

import com.norrovel.dating.blog.model.BlogStatusBean;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.lib.event.BaseEvent;

/**
 * Event carrying a blog to publish (or an edit of one): its app generated id, topic, text and the
 * local path of its picture.
 */
public class BlogPublishEvent implements BaseEvent {
	private String imgPath;
	private String blogId;
	private String topic;
	private String content;
	/**
	 * True only for an edit; editBlogBean then holds the blog being changed, and for a new post it
	 * is null.
	 */
	private boolean fromEdit;
	private EditBlogBean editBlogBean;

	public BlogPublishEvent(String imgPath, String blogId, String topic, String content, boolean fromEdit,
	                        EditBlogBean editBlogBean) {
		this.imgPath = imgPath;
		this.blogId = blogId;
		this.topic = topic;
		this.content = content;
		this.fromEdit = fromEdit;
		this.editBlogBean = editBlogBean;
	}

	/**
	 * A cached blog sent again: a new post, never an edit.
	 */
	public BlogPublishEvent(BlogStatusBean statusBean) {
		// Copies the cached row's image path, id, topic and text; its status, type and progress
		// are not carried over.
		this(statusBean.getImgPath(), statusBean.getId(), statusBean.getTopic(), statusBean.getText(), false, null);
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	public String getTopic() {
		return topic;
	}

	public String getContent() {
		return content;
	}

	public boolean isfromEdit() {
		return fromEdit;
	}

	public EditBlogBean getEditBlogBean() {
		return editBlogBean;
	}
}
