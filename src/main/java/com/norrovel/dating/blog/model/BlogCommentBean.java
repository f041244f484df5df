/*
 * Serializable record of one blog comment event, joining the commenter's fields with those of the
 * blog and its owner. Its getters and setters only read and write the fields, and isReplyComment()
 * is the one derived check.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.PictureBean;

import java.io.Serializable;

public class BlogCommentBean implements Serializable{
	public int message_id;//评论消息的ID，事件发生ID，如博客的ID，照片ID等
	/**
	 * blog_id and author_id are ints here, while BlogBean keeps its ids as Strings, so values
	 * moved between the two beans need converting.
	 */
	public int blog_id;

	public String text;
	public String username;
	public int gender;
	public int author_id;//评论者的用户ID

	/**
	 * isReplyComment() treats exactly 2 as a reply. This class gives no other value a meaning.
	 */
	public int type;
	public String blog_name;
	public String blog_text;
	public PictureBean picture;
	public String blog_pic;
	public int viewed;
	public String date_posted;
	public String reply_to;//回复谁的消息，存放回复者ID
	/**
	 * string(n)	blog_owner_name
	 * string(n)	blog_owner_id
	 * string(n)	blog_owner_gender
	 * user_item	发布者信息
	 */
	public String blog_owner_name;
	/**
	 * The owner's id and gender are Strings, unlike the commenter's int author_id and gender, so
	 * comparing the two sides needs a conversion.
	 */
	public String blog_owner_id;
	public String blog_owner_gender;
	/**
	 * A BlogOtherUserBean, not the BlogUserItemBean that BlogBean and BlogMessageBean use for
	 * their user_item.
	 */
	public BlogOtherUserBean user_item;

	public BlogOtherUserBean getUser_item() {
		return user_item;
	}

	public void setUser_item(BlogOtherUserBean user_item) {
		this.user_item = user_item;
	}

	public String getBlog_owner_name() {
		return blog_owner_name;
	}

	public void setBlog_owner_name(String blog_owner_name) {
		this.blog_owner_name = blog_owner_name;
	}

	public String getBlog_owner_id() {
		return blog_owner_id;
	}

	public void setBlog_owner_id(String blog_owner_id) {
		this.blog_owner_id = blog_owner_id;
	}

	public String getBlog_owner_gender() {
		return blog_owner_gender;
	}

	public void setBlog_owner_gender(String blog_owner_gender) {
		this.blog_owner_gender = blog_owner_gender;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}


	public int getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(int blog_id) {
		this.blog_id = blog_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBlog_name() {
		return blog_name;
	}

	public void setBlog_name(String blog_name) {
		this.blog_name = blog_name;
	}

	public String getBlog_text() {
		return blog_text;
	}

	public void setBlog_text(String blog_text) {
		this.blog_text = blog_text;
	}

	public PictureBean getPicture() {
		return picture;
	}

	public void setPicture(PictureBean picture) {
		this.picture = picture;
	}

	public String getBlog_pic() {
		return blog_pic;
	}

	public void setBlog_pic(String blog_pic) {
		this.blog_pic = blog_pic;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public String getDate_posted() {
		return date_posted;
	}

	public void setDate_posted(String date_posted) {
		this.date_posted = date_posted;
	}

	/**
	 * True only when type equals 2. 0, 1 and any other value return false.
	 */
	public boolean isReplyComment() {
		return getType() == 2;
	}

	public String getReply_to() {
		return reply_to;
	}

	public void setReply_to(String reply_to) {
		this.reply_to = reply_to;
	}
}
