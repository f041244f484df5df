/*
 * The image upload's reply, whose url the chat presenter sends as the photo.
 */
package com.norrovel.dating.message.model;

import com.norrovel.dating.lib.bean.BaseBean;

public class ImageBean extends BaseBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
