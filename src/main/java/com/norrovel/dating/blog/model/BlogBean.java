/*
 * Mutable model of one blog post, with public fields and getter/setter pairs. The vote state is an
 * int used as a 0/1 flag, with boolean helpers that convert both ways. clone() builds a new bean
 * that copies only some of the fields.
 */
package com.norrovel.dating.blog.model;

import android.graphics.Bitmap;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;

import java.io.Serializable;
import java.util.List;

public class BlogBean extends BaseBean implements Cloneable, Serializable {
	public String author_id;
	public int comments;
	public String date_posted;
	public String blog_id;
	public String topic;
	public BlogUserItemBean user_item;
	public String text;
	public int views;
	/**
	 * Starts at 0 explicitly, the same value an int field gets by default.
	 */
	public int vote_cnt = 0;
	/**
	 * isVoted() is true only for exactly 1, so 0 and any other value read as not voted.
	 */
	public int voted;
	public int can_cmment;
	public String posted_date;
	public String posted_enable;
	public String comment_id;
	public boolean commented;
	/**
	 * Private, unlike most fields here, so it is reached only through its getter and setter.
	 * clone() carries neither this list nor comment_list over.
	 */
	private List<BlogLikeBean> voter_list;
	private List<BlogCommentBean> comment_list;
	public String blog_pic;
	public String ix;
	public String iy;
	/**
	 * clone() shares this same Bitmap object rather than a copy.
	 */
	public Bitmap bitmap;
	public String imgPath;

	public boolean getCommented() {
		return commented;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getIx() {
		return ix;
	}

	public void setIx(String ix) {
		this.ix = ix;
	}

	public String getIy() {
		return iy;
	}

	public void setIy(String iy) {
		this.iy = iy;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public List<BlogCommentBean> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<BlogCommentBean> comment_list) {
		this.comment_list = comment_list;
	}

	public List<BlogLikeBean> getVoter_list() {
		return voter_list;
	}

	public void setVoter_list(List<BlogLikeBean> voter_list) {
		this.voter_list = voter_list;
	}

	public String getAuthor_id() {
		return author_id;
	}

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public BlogUserItemBean getUser_item() {
		return user_item;
	}

	public void setUser_item(BlogUserItemBean user_item) {
		this.user_item = user_item;
	}


	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getDate_posted() {
		return date_posted;
	}

	public void setDate_posted(String date_posted) {
		this.date_posted = date_posted;
	}

	public int getVote_cnt() {
		return vote_cnt;
	}

	public void setVote_cnt(int vote_cnt) {
		this.vote_cnt = vote_cnt;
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

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getVoted() {
		return this.voted;
	}

	public void setVoted(int voted) {
		this.voted = voted;
	}

	/**
	 * Maps true to 1 and false to 0. An int argument such as setVoted(1) picks the int overload
	 * instead.
	 */
	public void setVoted(boolean like) {
		if (like) {
			this.setVoted(1);
		} else {
			this.setVoted(0);
		}
	}

	public boolean isVoted() {
		return this.getVoted() == 1;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getCan_cmment() {
		return can_cmment;
	}

	public void setCan_cmment(int can_cmment) {
		this.can_cmment = can_cmment;
	}

	public String getPosted_date() {
		return posted_date;
	}

	public void setPosted_date(String posted_date) {
		this.posted_date = posted_date;
	}

	public String getPosted_enable() {
		return posted_enable;
	}

	public void setPosted_enable(String posted_enable) {
		this.posted_enable = posted_enable;
	}

	/**
	 * Builds a new bean through setters instead of Object.clone, so it does not actually throw
	 * CloneNotSupportedException. comment_id, commented, voter_list, comment_list, ix, iy and
	 * imgPath are not copied, so a clone has commented false and null for the others. user_item
	 * and bitmap are the same objects as in the source, so a change made through them shows in
	 * both beans.
	 */
	@Override
	public BlogBean clone() throws CloneNotSupportedException {
		BlogBean blogBean=new BlogBean();
		blogBean.setBlog_id(blog_id);
		blogBean.setAuthor_id(author_id);
		blogBean.setTopic(topic);
		blogBean.setViews(views);
		blogBean.setUser_item(user_item);
		blogBean.setComments(comments);
		blogBean.setDate_posted(date_posted);
		blogBean.setVote_cnt(vote_cnt);
		blogBean.setText(text);
		blogBean.setVoted(voted);
		blogBean.setBlog_id(blog_id);
		blogBean.setBlog_pic(blog_pic);
		blogBean.setBitmap(bitmap);
		blogBean.setCan_cmment(can_cmment);
		blogBean.setPosted_date(posted_date);
		blogBean.setPosted_enable(posted_enable);
		return blogBean;
	}
}
