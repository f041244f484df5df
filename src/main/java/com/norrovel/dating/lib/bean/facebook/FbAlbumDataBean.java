/*
 * One album, holding its name and an FbPhotosBean that wraps its list of photos.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

public class FbAlbumDataBean implements Serializable {
    private String name;
    private FbPhotosBean photos;

    public String getName() {
        return name;
    }

    public FbPhotosBean getPhotos() {
        return photos;
    }
}
