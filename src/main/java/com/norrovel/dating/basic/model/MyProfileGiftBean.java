/*
 * Copies only the type and count from a GiftBean, leaving its other fields at their defaults;
 * resourceName stays null until setResourceName is called.
 */
package com.norrovel.dating.basic.model;

import com.norrovel.dating.lib.bean.gift.GiftBean;

/**
 * A received gift (type and count) joined with the name of its catalogue picture.
 */
public class MyProfileGiftBean extends GiftBean {
    private String resourceName;

    public MyProfileGiftBean(GiftBean giftBean) {
        setType_id(giftBean.getType_id());
        setCnt(giftBean.getCnt());
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }
}
