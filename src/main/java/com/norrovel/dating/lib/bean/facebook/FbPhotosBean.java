/*
 * Serializable wrapper for one album's photos, held as a list of FbPictureInfoBean.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;
import java.util.List;

public class FbPhotosBean implements Serializable {
    private List<FbPictureInfoBean> data;

    public List<FbPictureInfoBean> getData() {
        return data;
    }
}
