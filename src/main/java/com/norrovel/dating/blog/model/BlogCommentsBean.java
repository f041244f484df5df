package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer of the blog comments request.
 */
public class BlogCommentsBean extends BaseBean {
}
