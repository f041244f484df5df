/*
 * Wraps a res list of BlogLikeBean that starts empty, so getRes() is non-null until setRes(null)
 * is called.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BlogLikeListBean extends BaseBean {
	List<BlogLikeBean> res=new ArrayList<BlogLikeBean>();

	public List<BlogLikeBean> getRes() {
		return res;
	}

	public void setRes(List<BlogLikeBean> res) {
		this.res = res;
	}
}
