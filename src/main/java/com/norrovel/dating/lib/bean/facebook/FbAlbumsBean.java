/*
 * Top-level holder whose albums field leads to FbAlbumBean and from there to each album.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

public class FbAlbumsBean implements Serializable {
    private FbAlbumBean albums;

    public FbAlbumBean getAlbums() {
        return albums;
    }
}
