/*
 * Wraps a list of PictureBean entries under the error fields.
 */
package com.norrovel.dating.lib.bean;

import java.util.List;

public class NewAllPhotosBean extends BaseBean {
    private List<PictureBean> picture;

    public List<PictureBean> getPicture() {
        return picture;
    }
}
