/*
 * Paged blog list response holding the posts in res, the page's record count, a new-comment count
 * and the blog info, each with a getter/setter pair.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;

import java.util.List;

/**
 * blog list, when request successfully, the server return this bean
 */
public class BlogListBean extends BaseBean {
	public int page_record_count;
	public int new_comment_cnt;
	public BlogInfoBean blog_info;
	public List<BlogBean> res;

	public int getPage_record_count() {
		return page_record_count;
	}

	public void setPage_record_count(int page_record_count) {
		this.page_record_count = page_record_count;
	}

	/**
	 * May return null, because res has no initial value and, unlike BlogDetailsBean, this getter
	 * does not substitute an empty list.
	 */
	public List<BlogBean> getRes() {
		return res;
	}

	public void setRes(List<BlogBean> res) {
		this.res = res;
	}

	public int getNew_comment_cnt() {
		return new_comment_cnt;
	}

	public void setNew_comment_cnt(int new_comment_cnt) {
		this.new_comment_cnt = new_comment_cnt;
	}

	public BlogInfoBean getBlog_info() {
		return blog_info;
	}

	public void setBlog_info(BlogInfoBean blog_info) {
		this.blog_info = blog_info;
	}
}
