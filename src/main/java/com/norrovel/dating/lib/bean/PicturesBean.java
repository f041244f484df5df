/*
 * Holds one PictureBean and a posted_enable string beside the error fields.
 */
package com.norrovel.dating.lib.bean;

public class PicturesBean extends BaseBean {
    private String posted_enable;
    private PictureBean picture;

    public String getPosted_enable() {
        return posted_enable;
    }

    public PictureBean getPicture() {
        return picture;
    }
}
