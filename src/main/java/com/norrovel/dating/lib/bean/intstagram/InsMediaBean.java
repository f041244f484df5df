/*
 * One carousel entry: a type string and images in the same InsDataBean.InsImagesBean shape as a
 * top-level item, so the same reading code can extract a url from either.
 */
package com.norrovel.dating.lib.bean.intstagram;

import java.io.Serializable;

public class InsMediaBean implements Serializable {
    private String type;
    private InsDataBean.InsImagesBean images;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public InsDataBean.InsImagesBean getImages() {
        return images;
    }

    public void setImages(InsDataBean.InsImagesBean images) {
        this.images = images;
    }
}
