/*
 * When the can_click_seek resource is false, sets the current user's match gender to the first
 * cached match-gender key that differs from the user's own gender. When more than one key differs,
 * the map's iteration order decides which one is used.
 */
package com.norrovel.dating.lib.utils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

import java.util.Map;

public class SeekUtils {
    public static void setMatchGender(){
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            Map<String,String> maps_matchgender = MustacheManager.getInstance().getMatchGender().getCacheDataMap();
            for (Map.Entry<String, String> gener:maps_matchgender.entrySet()){
                if (!gener.getKey().equals(App.getCurrentUser().getGender())){
                    App.getCurrentUser().setMatch_gender(gener.getKey());
                    break;
                }
            }
        }
    }
}
