package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

/**
 * The server's answer to a store receipt it verified.
 */
public class GooglePlayResult extends BaseBean {
}
