/*
 * The constructor stores the three Android resource ids exactly as given, without checking them.
 */
package com.norrovel.dating.payment.model;

/**
 * One page of a payment screen's feature pager: an image and, when above 0, title and text
 * string ids.
 */
public class PageInfo {
    public int imageRes;
    public int textTitle;
    public int textContent;

    public PageInfo(int imageRes, int textTitle, int textContent) {
        this.imageRes = imageRes;
        this.textTitle = textTitle;
        this.textContent = textContent;
    }
}
