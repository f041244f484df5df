/*
 * Adds nothing of its own: the constructor hands context, isSelf and listener straight to
 * AllAlbumAries, so all behaviour comes from there.
 */
package com.norrovel.dating.basic.profile.album;

import android.content.Context;

import com.norrovel.dating.basic.profile.album.aries.AllAlbumAries;

/**
 * Another user's album (public, luxury and private photos, the private access request and the
 * online state) as the profile screens build it into a container.
 */
public class AllAlbum extends AllAlbumAries {

    public AllAlbum(Context context, boolean isSelf, AlbumListener listener) {
        super(context, isSelf, listener);
    }
}
