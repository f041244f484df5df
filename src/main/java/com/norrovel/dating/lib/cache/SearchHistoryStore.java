/*
 * Keeps a per-user list of profile beans in an ACache file whose name is built from the current
 * user's id, so every call needs a logged-in user and each user has a separate history. store
 * serializes the list to bytes, hex-encodes them and saves the text under the search-history key.
 * fetch reads that text back and deserializes it, and turns a null result into an empty list.
 * clear empties that user's cache.
 */
package com.norrovel.dating.lib.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.config.ACacheKeyConfig;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    /**
     * 存储
     */
    public static void store(Context context, List<UserProfileItemBean> list) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] bytes = ObjectToSerializeUtil.getBytes(list);

        // The bytes are saved as a hex string, which fetch reads back with getAsString and passes
        // to ObjectToSerializeUtil.getObject.
        String data=ObjectToSerializeUtil.bytesToHexString(bytes);
        mCache.put(ACacheKeyConfig.ACACHE_KEY_SEARCH_HISTORY, data);
    }
    /**
     * 取出
     */
    @SuppressWarnings("unchecked")
    public static List<UserProfileItemBean> fetch(Context context) {
        String bytes = ACache.get(context,getFileName()).getAsString(ACacheKeyConfig.ACACHE_KEY_SEARCH_HISTORY);
        // Unchecked cast: whatever was stored under this key is treated as a list of
        // UserProfileItemBean.
        List<UserProfileItemBean> list = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(bytes);
        // A null from getObject becomes a new empty list, so this method never returns null.
        if(list == null) {
            list = new ArrayList<UserProfileItemBean>();
        }
        return list;

    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        mCache.clear();
    }

    private static String getFileName() {
        // For example, user id 42 gives the file name "42_search_history".
        return App.getCurrentUser().getUsr_id() + "_search_history";
    }

}
