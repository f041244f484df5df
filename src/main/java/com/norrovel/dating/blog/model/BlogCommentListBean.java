/*
 * Wraps a res list of BlogCommentBean that starts empty, so getRes() is non-null until
 * setRes(null) is called.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BlogCommentListBean extends BaseBean {
	List<BlogCommentBean> res=new ArrayList<BlogCommentBean>();

	public List<BlogCommentBean> getRes() {
		return res;
	}

	public void setRes(List<BlogCommentBean> res) {
		this.res = res;
	}
}
