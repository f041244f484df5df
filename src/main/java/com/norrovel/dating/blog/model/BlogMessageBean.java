/*
 * Serializable holder for one reply in a blog's message thread: its text, picture, author fields,
 * the initiator flag and the sub_reply list of nested replies. getUser_item() is the only getter
 * that does more than return its field, creating an empty user item on demand. sub_reply and the
 * other fields may be null.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;

import java.io.Serializable;
import java.util.List;

public class BlogMessageBean implements Serializable {
	/**
	 * Seven String fields declared together. Each has its own getter and setter below and is null
	 * until set.
	 */
	public String text,blog_pic,username,date_posted,reply_to,comment_id,reply_to_id;
	/**
	 * initiator: 1/blog 发起者（博客的楼主）；0/user普通用户；
	 */
	public int initiator,gender,author_id;
	public PictureBean user_pic;
	public BlogUserItemBean user_item;
	/**
	 * sub_reply :对回帖的回复的列表数组，item 里面包括reply的所有必要信息（user信息，text，msg_id等)，
	 */
	public List<BlogReplyBeanItem> sub_reply;

	/**
	 * Returns null when no list was set. Unlike getUser_item(), it substitutes no empty value.
	 */
	public List<BlogReplyBeanItem> getSub_reply() {
		return sub_reply;
	}

	public void setSub_reply(List<BlogReplyBeanItem> sub_reply) {
		this.sub_reply = sub_reply;
	}

	public String getReply_to_id() {
		return reply_to_id;
	}

	public void setReply_to_id(String reply_to_id) {
		this.reply_to_id = reply_to_id;
	}

	/**
	 * A null user_item is replaced with a new empty BlogUserItemBean and stored, so callers never
	 * get null and repeated calls return that same object.
	 */
	public BlogUserItemBean getUser_item() {
		if(user_item==null || "".equals(user_item)){
			user_item=new BlogUserItemBean();
		}
		return user_item;
	}

	public void setUser_item(BlogUserItemBean user_item) {
		this.user_item = user_item;
	}


	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public int getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(int author_id) {
		this.author_id = author_id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBlog_pic() {
		return blog_pic;
	}

	public void setBlog_pic(String blog_pic) {
		this.blog_pic = blog_pic;
	}

	public PictureBean getUser_pic() {
		return user_pic;
	}

	public void setUser_pic(PictureBean user_pic) {
		this.user_pic = user_pic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDate_posted() {
		return date_posted;
	}

	public void setDate_posted(String date_posted) {
		this.date_posted = date_posted;
	}

	public int getInitiator() {
		return initiator;
	}

	public void setInitiator(int initiator) {
		this.initiator = initiator;
	}

	public String getReply_to() {
		return reply_to;
	}

	public void setReply_to(String reply_to) {
		this.reply_to = reply_to;
	}
}
