/*
 * Response for a blog's detail view, carrying its messages, topic info, total count and blog
 * settings.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

//对应：开贴的所有详细信息（包括图片）/api/xxx/5.0/blog_messages

public class  BlogDetailsBean extends BaseBean {
	public List<BlogMessageBean> blog_messages;
	public BlogTopicBean topic_info;
	public int total;
	public BlogSettingBean blog_setting;
	public BlogSettingBean getBlog_setting() {
		return blog_setting;
	}

	public void setBlog_setting(BlogSettingBean blog_setting) {
		this.blog_setting = blog_setting;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public BlogTopicBean getTopic_info() {
		return topic_info;
	}

	public void setTopic_info(BlogTopicBean topic_info) {
		this.topic_info = topic_info;
	}

	/**
	 * A null list is replaced by a new empty ArrayList and stored, so callers never get null and
	 * items they add stay in this bean.
	 */
	public List<BlogMessageBean> getBlog_messages() {
		if(blog_messages==null){
			blog_messages=new ArrayList<>();
		}
		return blog_messages;
	}

	public void setBlog_messages(List<BlogMessageBean> blog_messages) {
		this.blog_messages = blog_messages;
	}
}
