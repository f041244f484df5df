/*
 * Wraps a list of OnlineBean entries as a BaseBean, and its getter returns an empty list rather
 * than null.
 */
package com.norrovel.dating.browse.bean;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OnlineListBean extends BaseBean {
	private List<OnlineBean> res = new ArrayList<>();
	
	public List<OnlineBean> getRes() {
		return res == null ? new ArrayList<OnlineBean>() : res;
	}
	
	public void setRes(List<OnlineBean> res) {
		this.res = res;
	}
}
