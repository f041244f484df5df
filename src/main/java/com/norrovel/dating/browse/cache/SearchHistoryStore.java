/*
 * Saves, loads and clears a per-user list of UserProfileItemBean search-history entries in an
 * ACache store whose file name is keyed by the current user's id. Stored lists are serialized to
 * bytes, turned into a string, and kept under one "search_history" key. Two helpers also copy the
 * user's match gender into a filter or profile bean when the can_click_seek resource is false.
 */
package com.norrovel.dating.browse.cache;

import android.content.Context;

import com.am.utility.cache.ACache;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.FilterBean;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.utils.ObjectToSerializeUtil;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore {

    public static void store(Context mContext, List<UserProfileItemBean> searchHistoryList) {

        ACache mCache = ACache.get(mContext, getFileName());
        byte[] data = ObjectToSerializeUtil.getBytes(searchHistoryList);
        // ACache stores strings under a key here, so the serialized bytes are converted with
        // bytesToHexString before being put.
        String strData = ObjectToSerializeUtil.bytesToHexString(data);
        mCache.put("search_history", strData);
    }

    public static List<UserProfileItemBean> fetch(Context mContext) {
        ACache mCache = ACache.get(mContext, getFileName());
        String strData = mCache.getAsString("search_history");
        // The cast is unchecked and relies on store having written a List; if getObject yields
        // null, an empty list is returned instead, so fetch never returns null.
        List<UserProfileItemBean> data = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(strData);
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static void clear(Context mContext) {
        ACache mCache = ACache.get(mContext, getFileName());
        // Clears the whole cache opened for this user's file name, not only the "search_history"
        // key.
        mCache.clear();
    }

    /**
     * Needs a current user: the file name starts with usr_id, so each user's history lives in a
     * separate cache file.
     */
    private static String getFileName() {
        return App.getCurrentUser().getUsr_id() + "_search_history";
    }

    /**
     * When can_click_seek is false, the user's own match gender overwrites whatever looking-for
     * value the filter held.
     */
    public static void setSeekFilter(FilterBean mFilterBean) {
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            mFilterBean.setLookingfor(App.getCurrentUser().getMatch_gender());
        }
    }

    public static void setSeekProfileFilter(UserProfileAboutBean profileBean) {
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            profileBean.setMatch_gender(App.getCurrentUser().getMatch_gender());
        }
    }
}
