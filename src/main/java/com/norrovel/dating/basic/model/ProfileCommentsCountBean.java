package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * Answer of a comment vote (the vote toggles; the app keeps its own count).
 */
public class ProfileCommentsCountBean extends BaseBean {
}
