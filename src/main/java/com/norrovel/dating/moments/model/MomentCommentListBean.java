package com.norrovel.dating.moments.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer of the moment comments request.
 */
public class MomentCommentListBean extends BaseBean {
}
