/*
 * Three callbacks for actions on a picture; reportPic passes its isBlock flag straight to the
 * handler.
 */
package com.norrovel.dating.moments.interfaces;

/**
 * Actions offered on a moment's picture in the gallery: report it, like it, comment on it.
 */
public interface MomentsPictureListener {
    void reportPic(boolean isBlock);

    void likePic();

    void commentPic();
}
