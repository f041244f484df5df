/*
 * Server response that carries the history list in res, on top of BaseBean's fields.
 */
package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.ArrayList;

/**
 * The user's purchase history, newest first.
 */
public class PurchaseInfo extends BaseBean {
    public ArrayList<PurchaseItem> res;
}
