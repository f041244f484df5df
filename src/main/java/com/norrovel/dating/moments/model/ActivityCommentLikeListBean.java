package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer of the moment comment-likes request.
 */
public class ActivityCommentLikeListBean extends BaseBean {
}
