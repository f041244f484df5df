/*
 * Serializable wrapper for the list of albums, each stored as an FbAlbumDataBean.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;
import java.util.List;

public class FbAlbumBean implements Serializable {
    private List<FbAlbumDataBean> data;

    public List<FbAlbumDataBean> getData() {
        return data;
    }
}
