/*
 * Lists the chat message kinds and their lower-case wire names.
 */
package com.norrovel.dating.lib.constant.im;

import java.util.Locale;

/**
 * Kinds of chat message. A message stores its kind as TYPE.X.toString(): the lower-case name,
 * the same word the chat server's messages carry (e.g. "image", "email", "retracted").
 */
public class MsgType {

    public enum TYPE {
        CHAT, IMAGE, WINK, WINK_BEEN_DELETED, EMAIL, SYSINFO, RETRACTED,
        ALBUM_REQUEST, ALBUM_ACCEPT, ALBUM_REJECT, MATCH_SUCCESS,
        ADD_FREE_MEMBERSHIP, LOCAL_GC_CREATE_INFO;

        @Override
        public String toString() {
            // Locale.US keeps the result the same under every device locale; WINK_BEEN_DELETED
            // gives "wink_been_deleted", and valueOf needs the upper-case name back.
            return name().toLowerCase(Locale.US);
        }
    }
}
