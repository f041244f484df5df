/*
 * Names the four kinds of floating choice; the constants carry no data.
 */
package com.norrovel.dating.moments.fragment.scorpio;

/**
 * Where a floating choice takes its photo from.
 */
public enum FloatingType {
    FACE_BOOK, INSTAGRAM, LIB, TAKE_PHOTO
}
