/*
 * One photo described by two strings, source and picture, both read-only through getters.
 */
package com.norrovel.dating.lib.bean.facebook;

import java.io.Serializable;

public class FbPictureInfoBean implements Serializable {
    private String source;
    private String picture;

    public String getSource() {
        return source;
    }

    public String getPicture() {
        return picture;
    }
}
